/*
 * Forwards a tap on the post screen's owner action control to handleOwnerAction.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostDeleteClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	PostDeleteClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// All handling of the click is left to the activity.
		activity.handleOwnerAction();
	}
	
}
