/*
 * Handles the reply to a flag request by posting FLAG_SUCCESS or FLAG_FAILED. Failures are also
 * sent through the client's error routines with flagListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

class FlagResponseHandler implements ResponseListener {
    final ApiClient client;

    FlagResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        // When no reply arrives, no event is posted, so FLAG_FAILED subscribers hear nothing and
        // only the network error report runs.
        this.client.reportNetworkError(request, name, this.client.flagListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // Success only posts FLAG_SUCCESS. Any other result posts FLAG_FAILED and then runs the
        // shared error handling with flagListener.
        if (Packet.isResultOk(response)) {
            EventBus.getInstance().post(response, EventFlags.FLAG_SUCCESS);
            return;
        }
        // FLAG_FAILED is posted before the error handling, so subscribers learn of the failure
        // first.
        EventBus.getInstance().post(response, EventFlags.FLAG_FAILED);
        this.client.handleError(request, response, name, this.client.flagListener);
    }
}
