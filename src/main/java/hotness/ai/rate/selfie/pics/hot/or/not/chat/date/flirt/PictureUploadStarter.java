package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.PictureUploader;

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
		// Reached through runOnUiThread, so PictureUploader starts on the UI thread.
		PictureUploader.getInstance().start(owner.welcome);
	}
}
