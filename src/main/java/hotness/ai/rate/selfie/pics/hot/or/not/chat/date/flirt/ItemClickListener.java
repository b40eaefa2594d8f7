/*
 * Opens the tapped grid post in ActivityViewPost with its payload bytes, and records the position
 * so that later vote updates and removals check that post first.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FeedFragment feed;

	ItemClickListener(FeedFragment feed) {
		this.feed = feed;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Message item = feed.adapter.getItem(position);
		feed.selectedIndex = position;

		Intent intent = new Intent(feed.getActivity(), ActivityViewPost.class);
		intent.putExtra("message", item.toPayloadBytes());
		// Started from the activity with request code 4, so the outcome goes to the activity's
		// result handler.
		feed.getActivity().startActivityForResult(intent, 4);
	}
}
