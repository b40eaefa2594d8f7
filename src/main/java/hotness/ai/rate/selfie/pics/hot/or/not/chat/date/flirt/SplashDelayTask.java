/*
 * Sleeps 1500 ms, then posts an empty packet with FLAG_SPLASH_DELAY_ELAPSED, which
 * WelcomeEventListener answers by running ShareOfferRunnable on the UI thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

class SplashDelayTask implements Runnable
{
	final ActivityWelcome welcome;
	
	SplashDelayTask(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void run()
	{
		// An interrupt or other exception only ends the wait early; the event is still posted.
		try { Thread.sleep(1500); } catch(Exception ee) { /* intentionally empty */ }
		EventBus.getInstance().post(new Packet(), EventFlags.FLAG_SPLASH_DELAY_ELAPSED);
	}
}
