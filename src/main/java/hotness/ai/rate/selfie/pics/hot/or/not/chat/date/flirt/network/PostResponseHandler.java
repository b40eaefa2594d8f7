/*
 * Handles the reply to a post request. A good reply is parsed and stored locally, the first
 * message is kept as the last post for image posts, success is tracked, and POST_SUCCESS is
 * posted. A bad reply may post POST_FAILED, and it always reaches the client's shared error
 * handling with postListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class PostResponseHandler implements ResponseListener {
    final ApiClient client;

    PostResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        // When no reply arrives, only the network error is reported, and neither the post event
        // nor analytics runs.
        this.client.reportNetworkError(request, name, this.client.postListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // The parsed messages are stored locally before POST_SUCCESS is posted.
        if (Packet.isResultOk(response)) {
            LocalPostStore.getInstance().save(MessageParser.parseMessages(response));
            // For an image post, the first returned message is saved as the last post. If the
            // messages array is empty, get(0) throws.
            if (request.has("imageData")) {
                // The request's imageData is only checked for presence. The saved post comes from
                // the server's reply.
                AppSettings.getInstance().saveLastPost((Packet) response.getVector("messages").get(0));
            }
            // When the request carried no score, success is tracked with an empty string.
            if (request.has("score")) {
                Analytics.getInstance().trackPostSuccess(request.getString("score"));
            } else {
                Analytics.getInstance().trackPostSuccess("");
            }
            // POST_SUCCESS is posted last, so subscribers find the local store and the last post
            // already updated.
            EventBus.getInstance().post(response, EventFlags.POST_SUCCESS);
            return;
        }
        // POST_FAILED and failure tracking happen only when isInvalidToken is false. The shared error
        // handling runs either way.
        if (!this.client.isInvalidToken(response)) {
            EventBus.getInstance().post(response, EventFlags.POST_FAILED);
            Analytics.getInstance().trackPostFailed(this.client.getErrorCode(response));
        }
        this.client.handleError(request, response, name, this.client.postListener);
    }
}
