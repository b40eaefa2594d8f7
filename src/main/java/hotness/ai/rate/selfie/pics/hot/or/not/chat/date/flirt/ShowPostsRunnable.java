/*
 * Switches a feed to its grid and redraws the items; handleAction code 5 posts it to the progress
 * bar.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

final class ShowPostsRunnable implements Runnable {
	final FeedFragment feed;

	ShowPostsRunnable(FeedFragment feed) {
		this.feed = feed;
	}

	@Override
	public void run() {
		feed.showState(ViewState.POST);
		feed.adapter.notifyDataSetChanged();
	}
}
