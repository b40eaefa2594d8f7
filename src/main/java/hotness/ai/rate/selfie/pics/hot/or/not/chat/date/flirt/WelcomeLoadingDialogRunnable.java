/*
 * Runnable that shows the welcome screen's loading dialog, reached through the welcome event
 * listener's welcome field.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class WelcomeLoadingDialogRunnable implements Runnable
{
	final WelcomeEventListener owner;
	
	WelcomeLoadingDialogRunnable(WelcomeEventListener p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Posted via karmaText, so the dialog is shown on the UI thread.
		owner.welcome.showLoadingDialog();
	}
}
