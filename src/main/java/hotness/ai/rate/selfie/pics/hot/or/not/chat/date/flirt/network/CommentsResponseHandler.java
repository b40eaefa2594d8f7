/*
 * Handles replies to a comments request. A good reply is tagged with the request's id and posted
 * as COMMENTS_LOADED. Network failures and bad results go to the client's shared error routines
 * with commentsListener. The copied id lets subscribers match each reply to the request that asked
 * for it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

class CommentsResponseHandler implements ResponseListener {
    final ApiClient client;

    CommentsResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        // A request that got no reply is reported with the same listener that the failure path
        // uses.
        this.client.reportNetworkError(request, name, this.client.commentsListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // On success the request id is copied onto the response for COMMENTS_LOADED subscribers.
        // If the request has no id, nothing is posted and the error handling is skipped as well.
        if (Packet.isResultOk(response)) {
            try {
                response.putInt("id", request.getInt("id"));
                EventBus.getInstance().post(response, EventFlags.COMMENTS_LOADED);
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        try {
            // Error code 15 is posted as COMMENTS_LOADED with an empty messages array for the same
            // id. It is then still passed to the shared error handling.
            if (response.getInt("errorCode") == 15) {
                response.putInt("id", request.getInt("id"));
                response.put("messages", new PacketValue());
                EventBus.getInstance().post(response, EventFlags.COMMENTS_LOADED);
            }
        } catch (Exception ignored) {
        }
        // Runs for every non-OK result, so code 15 both clears the comment list and gets the usual
        // error handling.
        this.client.handleError(request, response, name, this.client.commentsListener);
    }
}
