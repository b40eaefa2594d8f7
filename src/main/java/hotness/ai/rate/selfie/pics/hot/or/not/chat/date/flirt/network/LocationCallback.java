package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

/**
 * Handles location replies. On success the locations are cached in LocalPostStore before
 * FLAG_CATEGORIES_LOADED is posted, so event listeners find the cache filled.
 */
class LocationCallback implements ResponseListener
{

	final ApiClient client;

	LocationCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.locationListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			LocalPostStore.getInstance().setCategories(response);
			EventBus.getInstance().post(response, EventFlags.FLAG_CATEGORIES_LOADED);
		} else {
			EventBus.getInstance()
					.post(response, EventFlags.FLAG_CATEGORIES_FAILED);
			client.handleError(request, response, method,
					client.locationListener);
		}
	}
}
