/*
 * Refreshes the welcome screen's karma label, reached through the event listener's welcome field.
 * It touches a view, so it has to run on the UI thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class KarmaTextUpdater implements Runnable
{
	final WelcomeEventListener owner;
	
	KarmaTextUpdater(WelcomeEventListener p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Shows the karma from AppSettings, not a value carried by the event.
		owner.welcome.karmaText.setText("" + AppSettings.getInstance().getKarma());
	}
}
