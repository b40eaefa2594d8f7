/*
 * Replaces a feed's posts with those parsed from a result packet, then ends the refresh animation
 * and shows either the grid or the empty text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.util.ArrayList;

final class LoadPostsRunnable implements Runnable {
	final FeedFragment feed;

	private final Packet message;
	private final boolean force;

	LoadPostsRunnable(FeedFragment feed, Packet message, boolean force) {
		this.feed = feed;
		this.message = message;
		this.force = force;
	}

	@Override
	public void run() {
		// wait until the refresh delay has passed since the last pull to refresh
		if ((System.currentTimeMillis() - feed.lastRefreshTime) < AppSettings
				.getInstance().getRefreshDelay()) {
			// Reposting to the same view retries on a later pass of the UI loop, so the wait does
			// not block the thread.
			feed.refreshLayout.post(this);
			return;
		}

		ArrayList<Message> items = MessageParser.parseMessages(message);
		// A forced result with no posts also asks ApiClient for karma.
		if (force && (items == null || items.size() == 0)) {
			ApiClient.getInstance().getKarma();
		}

		// Clearing first makes the result replace the grid's contents rather than append to them.
		feed.adapter.clear();

		for (int i = 0; i < items.size(); i++) {
			feed.adapter.add(items.get(i));
		}

		feed.adapter.notifyDataSetChanged();
		feed.refreshLayout.finishRefresh();
		// An empty list shows the grid with the no-posts text; otherwise the grid alone is shown.
		if (items.isEmpty())
			feed.showState(ViewState.NO_POST);
		else {
			feed.showState(ViewState.POST);
		}
	}
}
