/*
 * Runnable that makes the post screen refresh its message, reaching that screen through the post
 * event handler.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostRefreshRunnable implements Runnable
{
	final PostEventHandler owner;
	
	PostRefreshRunnable(PostEventHandler p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Reaches through the handler to its owner and refreshes with false.
		owner.owner.refreshMessage(false);
	}
}
