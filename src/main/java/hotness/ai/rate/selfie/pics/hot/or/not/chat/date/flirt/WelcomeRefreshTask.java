package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class WelcomeRefreshTask implements Runnable
{
	final WelcomeEventListener owner;
	
	WelcomeRefreshTask(WelcomeEventListener p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Posted via karmaView, so the refresh runs on the UI thread.
		owner.welcome.showLoadingDialog();
	}
}
