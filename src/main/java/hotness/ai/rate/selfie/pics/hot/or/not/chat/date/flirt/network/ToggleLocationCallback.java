/*
 * Handles location-list replies whose request carries a type field. Type 1 and every other type
 * are stored in LocalPostStore with different flags and announced with different events, both on
 * success and for error code 20; every failure then goes to handleError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

class ToggleLocationCallback implements ResponseListener
{

	final ApiClient client;

	ToggleLocationCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.toggleLocationListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		// Defaults to -1 when the request has no readable type, which takes the non-1 branches
		// below.
		int type = -1;
		try {
			type = request.getInt("type");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (Packet.isResultOk(response)) {
			if (type == 1) {
				// Type 1 stores the list with true; any other type, including the default -1,
				// stores it with false. Each then posts its own event.
				LocalPostStore.getInstance().setLocations(response, true);
				EventBus.getInstance().post(response, EventFlags.FLAG_16777216);
			} else {
				LocalPostStore.getInstance().setLocations(response, false);
				EventBus.getInstance()
						.post(response, EventFlags.FLAG_67108864);
			}
		} else {
			if (response.has("errorCode")) {
				try {
					int errorCode = response.getInt("errorCode");
					// Only error 20 posts an event, chosen by type as on success. Other codes post
					// nothing, and a missing or unreadable code is ignored silently.
					if (errorCode == 20) {
						if (type == 1) {
							EventBus.getInstance().post(response,
									EventFlags.FLAG_33554432);
						} else {
							EventBus.getInstance().post(response,
									EventFlags.FLAG_134217728);
						}
					}
				} catch (Exception ex) {
				}
			}
			client.handleError(request, response, method,
					client.toggleLocationListener);
		}
	}
}
