/*
 * Wraps the post screen's loading dialog call in a Runnable that the post event handler can
 * schedule.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

/**
 * When run, it only asks the handler's owner to show its loading dialog.
 */
class PostLoadingDialogRunnable implements Runnable
{
	final PostEventHandler owner;
	
	PostLoadingDialogRunnable(PostEventHandler p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		owner.owner.showLoadingDialog();
	}
}
