/*
 * Handles the reply to a stickers request. A good reply goes to IncomingHandler, which parses it
 * and saves it for later. Any failure goes to the client's error routines with stickersListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.IncomingHandler;

class StickersResponseHandler implements ResponseListener {
    final ApiClient client;

    StickersResponseHandler(ApiClient client) {
        this.client = client;
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onError(String name, Packet request) {
        this.client.reportNetworkError(request, name, this.client.stickersListener);
    }

    @Override // hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ResponseListener
    public void onResponse(String name, Packet request, Packet response) {
        // A successful response is passed to IncomingHandler with false, and no event is posted
        // here. Failures use stickersListener for the shared error handling.
        if (Packet.isResultOk(response)) {
            // false marks the packet as freshly fetched, so IncomingHandler also queues it to be
            // saved.
            IncomingHandler.getInstance().process(response, false);
        } else {
            this.client.handleError(request, response, name, this.client.stickersListener);
        }
    }
}
