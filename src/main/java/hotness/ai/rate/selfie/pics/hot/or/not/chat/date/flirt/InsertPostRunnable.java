/*
 * Puts a new post at the top of a feed's grid, run on the UI thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

final class InsertPostRunnable implements Runnable {
	final FeedFragment feed;
	private final Message item;

	InsertPostRunnable(FeedFragment feed, Message item) {
		this.feed = feed;
		this.item = item;
	}

	@Override
	public void run() {
		feed.adapter.insert(item, 0);
		// A count of 1 means the grid was empty before, so the view switches from the empty or
		// loading state to the grid.
		if (feed.adapter.getCount() == 1)
			feed.showState(ViewState.POST);
	}
}
