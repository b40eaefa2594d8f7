/*
 * Applies a result packet to a feed on the UI thread, with forceReset set so that an empty result
 * also triggers a karma request.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

final class SetResultRunnable implements Runnable {
	final FeedFragment feed;

	private final Packet post;

	SetResultRunnable(FeedFragment feed, Packet post) {
		this.feed = feed;
		this.post = post;
	}

	@Override
	public void run() {
		// Goes through postResult, so the refresh-delay wait in LoadPostsRunnable still applies.
		feed.postResult(post, true);
	}
}
