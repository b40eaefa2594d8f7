/*
 * Tap handler that sets the post screen's feed mode to the female side.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostFemaleFeedClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	PostFemaleFeedClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Passes true; PostMaleFeedClickListener passes false to the same method.
		activity.setFeedMode(true);
	}
	
}
