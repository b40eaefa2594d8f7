/*
 * Runnable that sends one API request. When run, it passes the stored path, parameter packet and
 * response listener to ApiClient.postRequest, with the api_push_base string resource as the base.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

class ApiRequestTask implements Runnable {
    final ApiClient client;
    private final String path;
    private final Packet params;
    private final ResponseListener handler;

    ApiRequestTask(ApiClient client, String path, Packet params, ResponseListener handler) {
        this.client = client;
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The base string is read from resources each time run executes, not when the task is
        // built.
        this.client.postRequest(AppContext.getContext().getString(R.string.api_push_base), this.path, this.params, this.handler);
    }
}
