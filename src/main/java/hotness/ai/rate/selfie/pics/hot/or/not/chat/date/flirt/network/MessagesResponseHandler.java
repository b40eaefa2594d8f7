/*
 * Handles the reply to a messages query. A good reply updates the stored karma and is posted as
 * MESSAGES_LOADED, and error 16 is posted as an empty result. Every failure ends in the client's
 * shared error handling with messagesListener. Network failures skip the events entirely.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class MessagesResponseHandler implements ResponseListener {
    final ApiClient client;

    MessagesResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        // Called when no reply arrived. No MESSAGES_LOADED is posted, so waiting screens learn of
        // it only through the error report.
        this.client.reportNetworkError(request, name, this.client.messagesListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // On success the karma is saved, then the request's latitude, longitude and category are
        // copied onto the response, so MESSAGES_LOADED subscribers know which query it answers.
        if (Packet.isResultOk(response)) {
            // A missing or unreadable karma field is only logged. The event is still posted.
            try {
                // Karma is saved before the event is posted, so anything that reads AppSettings on
                // MESSAGES_LOADED sees the new value.
                AppSettings.getInstance().setKarma(response.getInt("karma"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            response.putString("latitude", request.getString("latitude"));
            response.putString("longitude", request.getString("longitude"));
            response.putString("category", request.getString("category"));
            EventBus.getInstance().post(response, EventFlags.MESSAGES_LOADED);
            return;
        }
        try {
            // Error code 16 is still posted as MESSAGES_LOADED with an empty messages array, and
            // then also goes through the shared error handling. If errorCode is missing, getInt
            // throws and the post is silently skipped.
            if (response.getInt("errorCode") == 16) {
                // The empty PacketValue lets subscribers treat code 16 the same way as a reply
                // with zero messages.
                response.put("messages", new PacketValue());
                response.putString("latitude", request.getString("latitude"));
                response.putString("longitude", request.getString("longitude"));
                response.putString("category", request.getString("category"));
                EventBus.getInstance().post(response, EventFlags.MESSAGES_LOADED);
            }
        } catch (Exception ignored) {
        }
        // Reached for every non-OK result, including 16 after its event has been posted.
        this.client.handleError(request, response, name, this.client.messagesListener);
    }
}
