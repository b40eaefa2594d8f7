/*
 * Re-applies the feed tab colours on the welcome screen from the stored gender setting each time
 * it is run.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class FeedGenderRestorer implements Runnable
{
	final ActivityWelcome welcome;
	
	FeedGenderRestorer(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void run()
	{
		// Only a gender value of exactly 2 (female) gives true; every other value gives false.
		boolean female = AppSettings.getInstance().getGender() == 2;
		welcome.updateTabColors(female);
	}
}
