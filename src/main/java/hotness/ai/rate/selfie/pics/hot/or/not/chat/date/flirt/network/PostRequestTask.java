/*
 * Sends one request when run. The method name, params and listener are fixed at construction, and
 * the base address is read from the app's string resources on each run.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

/**
 * Posts params to the v2 API once, with the given listener. It does no retrying itself.
 */
class PostRequestTask implements Runnable {

	final ApiClient owner;
	private final ResponseListener listener;
	private final Packet params;
	private final String method;

	PostRequestTask(ApiClient owner, String method, Packet params, ResponseListener listener) {
		this.owner = owner;
		this.method = method;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
		// AppContext must hold a context by the time this runs, or the resource lookup cannot
		// happen.
		owner.postRequest(AppContext.getContext().getString(R.string.api_base), method, params, listener);
	}
}
