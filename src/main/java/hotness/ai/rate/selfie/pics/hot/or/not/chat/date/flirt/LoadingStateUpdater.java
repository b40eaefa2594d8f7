package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class LoadingStateUpdater implements Runnable
{
	final ActivityWelcome welcome;
	
	LoadingStateUpdater(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void run()
	{
		// Only a gender value of exactly 2 gives true; every other value gives false.
		boolean isMan = AppSettings.getInstance().getGender() == 2;
		welcome.updateTabColors(isMan);
	}
}
