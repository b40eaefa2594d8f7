package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

/**
 * Handler that posts no events. Success is ignored, and failures only go through the shared error
 * and network-error reporting with pushTokenListener.
 */
class SilentResponseHandler implements ResponseListener {
    final ApiClient client;

    SilentResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        this.client.reportNetworkError(request, name, this.client.pushTokenListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        if (Packet.isResultOk(response)) {
            return;
        }
        this.client.handleError(request, response, name, this.client.pushTokenListener);
    }
}
