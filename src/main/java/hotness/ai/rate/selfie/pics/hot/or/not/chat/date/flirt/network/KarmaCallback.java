/*
 * Receives replies for ApiClient.getKarma and keeps the latest karma in AppSettings, while a
 * network failure goes to reportNetworkError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

/**
 * Handles GetKarma replies. Success only stores the karma value and posts no event. Failure posts
 * FLAG_SHARE_FAILED.
 */
class KarmaCallback implements ResponseListener
{
	final ApiClient client;
	KarmaCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.karmaListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			try {
				// A success reply without a readable karma field is only logged, and the stored
				// karma keeps its old value.
				int karma = response.getInt("karma");
				AppSettings.getInstance().setKarma(karma);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// The failure event is posted before handleError, so subscribers see it even when
			// handleError resends the request after a token error.
			EventBus.getInstance().post(response, EventFlags.FLAG_SHARE_FAILED);
			client.handleError(request, response, method, client.karmaListener);
		}
	}
}
