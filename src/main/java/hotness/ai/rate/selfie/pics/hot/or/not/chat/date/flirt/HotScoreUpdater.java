/*
 * When run, writes the owning activity's message hotScore into scoreView as text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class HotScoreUpdater implements Runnable
{
	final PostEventHandler owner;
	
	HotScoreUpdater(PostEventHandler p)
	{
		owner = p;
	}
	
	@Override
	public void run()
	{
		owner.owner.scoreView.setText("" + owner.owner.message.hotScore);
	}
	
}
