/*
 * Set on the settings icon by the Global action bar; it opens ActivitySettings from the feed's
 * activity with request code 0.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final FeedFragment feed;

	SettingsClickListener(FeedFragment feed) {
		this.feed = feed;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(feed.getActivity(), ActivitySettings.class);
		feed.getActivity().startActivityForResult(intent, 0);
	}
}
