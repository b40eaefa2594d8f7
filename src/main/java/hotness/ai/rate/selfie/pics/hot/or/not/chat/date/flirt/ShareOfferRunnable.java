/*
 * Hands the welcome screen to the pending share holder so that it can offer its picture for
 * sharing.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.PendingShare;

class ShareOfferRunnable implements Runnable
{
	final WelcomeEventListener owner;
	
	ShareOfferRunnable(WelcomeEventListener p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Reached through runOnUiThread, so PendingShare offers its picture on the UI thread.
		PendingShare.getInstance().offer(owner.welcome);
	}
}
