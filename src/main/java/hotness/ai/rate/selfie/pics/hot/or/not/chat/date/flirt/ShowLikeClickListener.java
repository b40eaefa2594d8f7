package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ShowLikeClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	ShowLikeClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Passes true; HideLikeClickListener passes false to the same method.
		activity.setFeedMode(true);
	}
	
}
