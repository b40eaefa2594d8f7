/*
 * Receives replies to ApiClient.saveLocation and turns them into events, while a network failure
 * goes to reportNetworkError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

/**
 * Handles SaveLocation replies. Success posts FLAG_LOCATION_SAVED.
 */
class SaveLocationCallback implements ResponseListener
{

	final ApiClient client;

	SaveLocationCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.saveLocationListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			EventBus.getInstance()
					.post(response, EventFlags.FLAG_LOCATION_SAVED);
		} else {
			try {
				// Error code 22 gets its own event, posted before handleError. Any other code
				// posts no event, and a reply with no readable errorCode is only logged.
				int errorCode = response.getInt("errorCode");
				if (errorCode == 22) {
					EventBus.getInstance().post(response,
							EventFlags.FLAG_268435456);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs for every failed reply, including code 22.
			client.handleError(request, response, method,
					client.saveLocationListener);
		}
	}
}
