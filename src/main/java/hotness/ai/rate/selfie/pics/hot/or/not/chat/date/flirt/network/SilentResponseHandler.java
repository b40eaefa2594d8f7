package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

/**
 * Handler that posts no events. Success is ignored, and failures only go through the shared error
 * and session handling with pushTokenListener.
 */
class SilentResponseHandler implements Client.ResponseListener {
    final Client client;

    SilentResponseHandler(Client client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Client.ResponseListener
    public void onError(String name, Packet request) {
        Client.clearSession(this.client, request, name, this.client.pushTokenListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Client.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        if (Packet.isResultOk(response)) {
            return;
        }
        Client.handleError(this.client, request, response, name, this.client.pushTokenListener);
    }
}
