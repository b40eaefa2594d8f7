/*
 * Handles the reply to a vote request. It copies id and vote from the request into the response,
 * then posts VOTE_SUCCESS when the result is 1. Otherwise it may record a local vote for error
 * codes 4 and 3 and posts VOTE_FAILED before the shared error handling; transport errors go to
 * reportNetworkError with voteListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;

class VoteResponseHandler implements ResponseListener {
    final ApiClient client;

    VoteResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        this.client.reportNetworkError(request, name, this.client.voteListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // The copy gives event subscribers the id and vote on the response; if the request lacks
        // either key, the exception is only printed and the result check still runs.
        try {
            response.putInt("id", request.getInt("id"));
            response.putInt("vote", request.getInt("vote"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Packet.isResultOk(response)) {
            EventBus.getInstance().post(response, EventFlags.VOTE_SUCCESS);
            return;
        }
        // The has check keeps getInt from throwing on a reply without an error code; other codes
        // record nothing.
        if (response.has("errorCode")) {
            try {
                int errorCode = response.getInt("errorCode");
                if (errorCode == 4) {
                    // Exceptions from recording are ignored, so VOTE_FAILED and handleError still
                    // run.
                    LocalPostStore.getInstance().recordVote(request.getInt("id"), 1);
                } else if (errorCode == 3) {
                    LocalPostStore.getInstance().recordVote(request.getInt("id"), 0);
                }
            } catch (Exception ignored) {
            }
        }
        EventBus.getInstance().post(response, EventFlags.VOTE_FAILED);
        this.client.handleError(request, response, name, this.client.voteListener);
    }
}
