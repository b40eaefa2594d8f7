package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

class ScrollBackTask implements Runnable {
	final RefreshLayout refreshLayout;
	long startTime;
	int targetOffset;
	RefreshState endState;

	public ScrollBackTask(RefreshLayout refreshLayout, int targetOffset,
							  RefreshState endState) {
			this.refreshLayout = refreshLayout;
			startTime = System.currentTimeMillis();
			this.targetOffset = targetOffset;
			this.endState = endState;
		}

		/**
		 * Reposts itself until dragOffset reaches targetOffset, then switches to endState. It
		 * stops silently if the state leaves scroll_back.
		 */
		@Override
		public void run() {
			if (refreshLayout.state == RefreshState.scroll_back) {
				float dt = (System.currentTimeMillis() - startTime) / 1000f;
				// Resetting startTime makes each step use only the time since the previous run.
				// For example, 100 ms gives 0.05 of the height, kept as a float: in whole pixels the
				// short step between runs rounds to 0 and the offset never moves.
				startTime = System.currentTimeMillis();
				refreshLayout.dragOffset -= refreshLayout
						.getHeight() * dt * 0.5f;
				// Clamping stops the offset from passing the target.
				refreshLayout.dragOffset = Math.max(targetOffset,
						refreshLayout.dragOffset);
				refreshLayout.redraw();
				if (refreshLayout.dragOffset == targetOffset) {
					refreshLayout.setState(endState);
				} else {
					refreshLayout.post(this);
				}
			}
		}
	}
