/*
 * Handles DeleteLocation replies: a success does nothing further, a failed reply goes to
 * handleError with this listener so that any resend reports back here, and a network failure goes
 * to reportNetworkError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

class DeleteLocationCallback implements ResponseListener
{

	final ApiClient client;

	DeleteLocationCallback(ApiClient client) {
		this.client = client;
	}

	@Override
	public void onError(String method, Packet request) {
		client.reportNetworkError(request, method, client.deleteLocationListener);
	}

	@Override
	public void onResponse(String method, Packet request, Packet response) {
		if (!Packet.isResultOk(response)) {
			client.handleError(request, response, method,
					client.deleteLocationListener);
		}
	}
}
