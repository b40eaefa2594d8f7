/*
 * Routes the reply to a status request either into the local post store and the event bus, or into
 * the shared error path of ApiClient.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;

/**
 * Success saves the parsed messages and posts STATUS_SUCCESS. Any other result posts STATUS_FAILED
 * before the shared error handling. Transport errors go to reportNetworkError with statusListener.
 */
class StatusResponseHandler implements ResponseListener {
    final ApiClient client;

    StatusResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        this.client.reportNetworkError(request, name, this.client.statusListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // isResultOk reads the result field, so a response that lacks it throws out of onResponse
        // before any event is posted.
        if (Packet.isResultOk(response)) {
            // The save finishes before the event is posted, so the store already holds the parsed
            // messages when STATUS_SUCCESS goes out.
            LocalPostStore.getInstance().save(MessageParser.parseMessages(response));
            EventBus.getInstance().post(response, EventFlags.STATUS_SUCCESS);
            return;
        }
        EventBus.getInstance().post(response, EventFlags.STATUS_FAILED);
        this.client.handleError(request, response, name, this.client.statusListener);
    }
}
