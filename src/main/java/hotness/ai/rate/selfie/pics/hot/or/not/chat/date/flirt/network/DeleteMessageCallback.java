/*
 * Handles DeleteMessage replies. On success, the message is removed from LocalPostStore and its id
 * is copied from the request into the response before FLAG_DELETE_SUCCEEDED is posted, so
 * subscribers know which message went. On failure, FLAG_DELETE_FAILED is posted before handleError
 * runs.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

class DeleteMessageCallback implements ResponseListener {

	final ApiClient client;

	DeleteMessageCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.deleteListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			// If the request holds no readable id, the removal and id copy are skipped, but the
			// success event is still posted.
			try {
				LocalPostStore.getInstance().deleteMessage(request.getInt("id"));
				response.putInt("id", request.getInt("id"));
			} catch (Exception ex) {
				// ok to ignore
			}
			EventBus.getInstance().post(response, EventFlags.FLAG_DELETE_SUCCEEDED);
		} else {
			EventBus.getInstance().post(response, EventFlags.FLAG_DELETE_FAILED);
			client.handleError(request, response, method, client.deleteListener);
		}
	}
}
