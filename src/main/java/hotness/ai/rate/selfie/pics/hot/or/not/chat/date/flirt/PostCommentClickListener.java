/*
 * Forwards a tap on the post screen's comment control to that screen's postComment.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class PostCommentClickListener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	PostCommentClickListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// The clicked view is ignored; the activity does all the posting work.
		activity.postComment();
	}
}
