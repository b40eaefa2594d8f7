package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;

/**
 * Success saves the parsed messages and posts STATUS_SUCCESS. Any other result posts STATUS_FAILED
 * before the shared error handling. Transport errors clear the session with unusedListener.
 */
class StatusResponseHandler implements Client.ResponseListener {
    final Client client;

    StatusResponseHandler(Client client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Client.ResponseListener
    public void onError(String name, Packet request) {
        Client.clearSession(this.client, request, name, this.client.unusedListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Client.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        if (Packet.isResultOk(response)) {
            LocalPostStore.getInstance().save(MessageParser.parse(response));
            EventBus.getInstance().post(response, EventFlags.STATUS_SUCCESS);
            return;
        }
        EventBus.getInstance().post(response, EventFlags.STATUS_FAILED);
        Client.handleError(this.client, request, response, name, this.client.unusedListener);
    }
}
