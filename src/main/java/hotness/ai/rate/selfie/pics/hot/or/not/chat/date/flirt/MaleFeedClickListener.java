/*
 * Tap handler that moves the welcome screen's feed tabs to the male side.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class MaleFeedClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	MaleFeedClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Same handler as FemaleFeedClickListener, with false.
		welcome.updateTabColors(false);
	}
	
}
