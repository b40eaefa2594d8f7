/*
 * Compares the first visible grid position between scroll callbacks to tell the scroll direction,
 * and calls the fragment's hide or show method only when the direction flips, not on every
 * callback.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.widget.AbsListView;

class FeedScrollListener implements AbsListView.OnScrollListener {

	final FeedFragment feed;
	int firstVisibleItem = 0;
	boolean scrollingDown = false;

	FeedScrollListener(FeedFragment feed) {
		this.feed = feed;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// An unchanged first position keeps the previous direction, a higher one means down and a
		// lower one means up; for example, 3 then 5 is down, and 5 then 4 is up.
		boolean isDown = false;
		if (this.firstVisibleItem == firstVisibleItem)
			isDown = scrollingDown;
		else if (this.firstVisibleItem < firstVisibleItem)
			isDown = true;

		this.firstVisibleItem = firstVisibleItem;

		if (isDown != scrollingDown) {
			if (isDown)
				feed.hideActionBar();
			else
				feed.showActionBar();
		}

		scrollingDown = isDown;
	}
}
