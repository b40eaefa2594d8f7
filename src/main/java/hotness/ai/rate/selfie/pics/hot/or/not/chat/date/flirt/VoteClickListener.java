/*
 * Tap handler that submits its stored vote value to the post screen. Several listeners can serve
 * one screen, each with its own value.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class VoteClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	/**
	 * Fixed at construction and handed to submitVote on every click.
	 */
	int vote;
	
	public VoteClickListener(ActivityViewPost a, int vote)
	{
		activity = a;
		this.vote = vote;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.submitVote(vote);
	}
	
}
