/*
 * The token check always comes first, so a request is queued only after a stale token has been
 * dealt with. It runs on whatever thread executes it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

/**
 * Refreshes the token if it is stale, then holds the request in the client until a token comes.
 */
class QueueRequestTask implements Runnable {
    /**
     * Chosen at construction. When true, a run ends right after the token refresh.
     */
    private final boolean retry;
    final ApiClient client;
    private final String name;
    private final Packet params;
    private final ResponseListener handler;

    QueueRequestTask(ApiClient client, boolean retry, String name, Packet params, ResponseListener handler) {
        this.client = client;
        this.retry = retry;
        this.name = name;
        this.params = params;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppSettings.getInstance().refreshTokenIfStale();
        // When retry is set, the task stops after the token refresh and sends nothing.
        if (this.retry) {
            return;
        }
        // queueRequest receives the same handler, so the reply reaches the listener given here.
        this.client.queueRequest(this.name, this.params, this.handler);
    }
}
