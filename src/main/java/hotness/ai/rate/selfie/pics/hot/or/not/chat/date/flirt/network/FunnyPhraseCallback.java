/*
 * Receives replies for ApiClient.getFunnyPhrases. A network failure goes to reportNetworkError,
 * and handleError is given this same listener so that a request resent after a token error reports
 * back here.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

/**
 * Handles GetFunnyPhrase replies. Success posts the whole response with FLAG_FUNNY_PHRASE_RECEIVED. Failures go to
 * handleError without an event.
 */
class FunnyPhraseCallback implements ResponseListener
{

	final ApiClient client;

	FunnyPhraseCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.funnyPhraseListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (Packet.isResultOk(response)) {
			// The response is posted unchanged; reading the phrases out of it is left to event
			// subscribers.
			EventBus.getInstance().post(response, EventFlags.FLAG_FUNNY_PHRASE_RECEIVED);
		} else {
			client.handleError(request, response, method,
					client.funnyPhraseListener);
		}
	}
}
