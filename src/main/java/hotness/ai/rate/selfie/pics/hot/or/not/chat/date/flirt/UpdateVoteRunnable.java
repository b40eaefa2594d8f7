/*
 * Sets the vote and hot score on posts matching a message id, run on the UI thread after
 * handleAction code 13 has read the packet.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

final class UpdateVoteRunnable implements Runnable {
	final FeedFragment feed;
	private final int messageId;
	private final int vote;
	private final String hotScore;

	UpdateVoteRunnable(FeedFragment feed, int messageId, int vote,
			String hotScore) {
		this.feed = feed;
		this.messageId = messageId;
		this.vote = vote;
		this.hotScore = hotScore;
	}

	@Override
	public void run() {
		// The last opened post is updated first; the scan below reaches it again and sets the same
		// values.
		if (feed.selectedIndex > -1) {
			Message item = feed.adapter.getItem(feed.selectedIndex);
			if (item.id == messageId) {
				item.setVote(vote);
				item.hotScore = Float.parseFloat(hotScore);
				feed.adapter.notifyDataSetChanged();
			}
		}

		// Unlike removal, the scan does not stop at the first match, so every post with this id is
		// updated.
		for (int i = 0; i < feed.adapter.getCount(); i++) {
			Message item = feed.adapter.getItem(i);
			if (item.id == messageId) {
				item.setVote(vote);
				item.hotScore = Float.parseFloat(hotScore);
				feed.adapter.notifyDataSetChanged();
			}
		}
	}
}
