/*
 * Redraws the RefreshLayout and posts itself again while the header is ready and the state is
 * refreshing, which gives a frame-by-frame loop.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

class RefreshAnimator implements Runnable {
	final RefreshLayout refreshLayout;

	RefreshAnimator(RefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	@Override
	public void run() {
		if (refreshLayout.indicator.isReady()
				&& refreshLayout.state == RefreshState.refreshing) {
			refreshLayout.invalidate();
			refreshLayout.post(this);
		}
	}
}
