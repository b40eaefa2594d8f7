/*
 * Opens the post whose view was clicked in ActivityViewPost, finding it through the grid, which
 * counts header views ahead of the adapter's items.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

class PostClickListener implements View.OnClickListener {
	final FeedFragment feed;

	PostClickListener(FeedFragment feed) {
		this.feed = feed;
	}

	@Override
	public void onClick(View view) {
		int position = feed.gridView.getPositionForView(view);
		// The grid position includes header views, so their count is subtracted to get the adapter
		// index; for example, position 3 with one header is item 2.
		Message item = feed.adapter.getItem(position - feed.gridView.getHeaderViewCount());

		feed.selectedIndex = position;

		Intent intent = new Intent(feed.getActivity(), ActivityViewPost.class);
		intent.putExtra("message", item.toPayloadBytes());
		feed.getActivity().startActivityForResult(intent, 4);
	}
}
