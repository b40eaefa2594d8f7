/*
 * Receives the new RefreshState when a refresh container changes state.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

public interface StateListener {
	public void onStateChanged(RefreshState state);
}
