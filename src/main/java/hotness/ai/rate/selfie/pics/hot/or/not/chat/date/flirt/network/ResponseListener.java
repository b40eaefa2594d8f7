package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

/**
 * Receives the outcome of a request posted by ApiClient. The method name and request are handed
 * back so a handler can resend or report the same request.
 */
public interface ResponseListener {

	/**
	 * Called when the RPC completes and a response was read
	 * 
	 * @param method the API method that was called
	 * @param request the request that was sent
	 * @param response the response read from the server
	 */
	public void onResponse(String method, Packet request, Packet response);

	/**
	 * Called if the RPC could not be sent (or some other related error that can not be recovered from)
	 * 
	 * @param method the API method that was called
	 * @param request the request that was sent
	 */
	public void onError(String method, Packet request);
}
