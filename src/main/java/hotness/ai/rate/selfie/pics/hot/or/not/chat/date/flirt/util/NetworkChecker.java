/*
 * Asks the system ConnectivityManager on every call whether the active network is connected,
 * keeping no state between calls.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null from getActiveNetworkInfo means no active network, which is reported as
		// disconnected.
		return info != null && info.isConnected();
	}
}
