package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * ScrollBackTask only advances in scroll_back. RefreshAnimator only advances in refreshing.
 */
public enum RefreshState {
	/**
	 * The container is idle and currently not doing anything related to
	 * pull-to-refresh.
	 */
	idle,
	/**
	 * The user is currently dragging the container.
	 */
	dragging,
	/**
	 * The container has been released and is currently returning to its
	 * position before pulling.
	 */
	scroll_back,
	/**
	 * The refresh event has been dispatched and the container is currently
	 * waiting for the application to complete the refresh.
	 */
	refreshing,
}
