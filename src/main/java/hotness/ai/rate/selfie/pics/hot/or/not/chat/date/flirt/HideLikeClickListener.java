package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class HideLikeClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	HideLikeClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Counterpart of ShowLikeClickListener, passing false to the same handler.
		activity.setFeedMode(false);
	}
	
}
