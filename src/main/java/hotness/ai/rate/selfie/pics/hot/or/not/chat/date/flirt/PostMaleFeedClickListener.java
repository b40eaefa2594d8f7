/*
 * Tap handler that sets the post screen's feed mode to the male side.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostMaleFeedClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	PostMaleFeedClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Counterpart of PostFemaleFeedClickListener, passing false to the same handler.
		activity.setFeedMode(false);
	}
	
}
