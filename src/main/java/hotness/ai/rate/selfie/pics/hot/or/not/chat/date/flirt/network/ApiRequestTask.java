package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

/**
 * Runnable that posts the request to the fixed v2 API base URL plus the given path, so the call
 * can be handed to another thread.
 */
class ApiRequestTask implements Runnable {
    final Client client;
    private final String path;
    private final Packet params;
    private final Client.ResponseListener handler;

    ApiRequestTask(Client client, String path, Packet params, Client.ResponseListener handler) {
        this.client = client;
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        Client.postRequest(this.client, "https://api.example/api/v2/", this.path, this.params, this.handler);
    }
}
