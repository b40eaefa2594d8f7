/*
 * Handles replies for ApiClient.createShare. A success posts FLAG_SHARE_CREATED with the response;
 * a failure posts the failure event and then calls handleError with this listener. A network
 * failure goes to reportNetworkError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

class ShareCallback implements ResponseListener {

	final ApiClient client;

	ShareCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.shareListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			EventBus.getInstance().post(response, EventFlags.FLAG_SHARE_CREATED);
		} else {
			// FLAG_SHARE_FAILED is also posted by KarmaCallback for its failures.
			EventBus.getInstance()
					.post(response, EventFlags.FLAG_SHARE_FAILED);
			client.handleError(request, response, method, client.shareListener);
		}
	}
}
