/*
 * When loading completes, schedules a PostLoadTask on the activity's UI thread, which then
 * refreshes the post's message.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.CompletionCallback;

class PostLoadListener implements CompletionCallback
{
	final ActivityViewPost activity;
	
	PostLoadListener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onComplete()
	{
		activity.runOnUiThread(new PostLoadTask(this));
	}

}
