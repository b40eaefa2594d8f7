/*
 * Runnable that ApiClient.requestSessionToken hands to ThreadPool. When run, it posts the prepared
 * packet as GetSessionToken to the base URL from the app's string resources, without any token
 * check, and reports to sessionListener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

class SessionTokenTask implements Runnable {

	final ApiClient owner;
	private final Packet params;

	SessionTokenTask(ApiClient client, Packet params) {
		this.owner = client;
		this.params = params;
	}

	@Override
	public void run() {
		owner.postRequest(AppContext.getContext().getString(R.string.api_base), "GetSessionToken", params, owner.sessionListener);
	}
}
