/*
 * Holds a request's parameter packet and the listener for its reply, together with an ApiClient
 * reference.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

class PendingRequest {
    public Packet params;
    public ResponseListener handler;
    final ApiClient client;

    public PendingRequest(ApiClient client, Packet params, ResponseListener handler) {
        this.client = client;
        this.params = params;
        this.handler = handler;
    }
}
