package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.PendingShare;

class PictureUploadStarter implements Runnable
{
	final WelcomeEventListener owner;
	
	PictureUploadStarter(WelcomeEventListener p)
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
