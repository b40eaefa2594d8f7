package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class PostStateResetter implements Runnable
{
	final PostEventHandler owner;
	
	PostStateResetter(PostEventHandler p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		// Reaches through the handler to its owner and refreshes with false.
		owner.owner.refreshMessage(false);
	}
}
