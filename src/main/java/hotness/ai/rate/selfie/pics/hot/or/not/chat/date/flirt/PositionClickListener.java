package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PositionClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	/**
	 * Fixed at construction and handed to submitVote on every click.
	 */
	int position;
	
	public PositionClickListener(ActivityViewPost a, int pos)
	{
		activity = a;
		position = pos;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.submitVote(position);
	}
	
}
