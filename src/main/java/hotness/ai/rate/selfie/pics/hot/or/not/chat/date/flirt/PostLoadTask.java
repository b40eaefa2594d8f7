/*
 * Run on the UI thread by PostLoadListener; calls refreshMessage(false) on the post view.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostLoadTask implements Runnable
{
	final PostLoadListener owner;
	
	PostLoadTask(PostLoadListener p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		owner.activity.refreshMessage(false);
	}
}
