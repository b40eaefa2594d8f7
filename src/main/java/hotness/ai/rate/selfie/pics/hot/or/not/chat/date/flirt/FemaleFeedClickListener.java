/*
 * Tap handler that switches the welcome screen's feed tabs to the female side, whichever view it
 * is attached to.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class FemaleFeedClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	FemaleFeedClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Passes true; MaleFeedClickListener passes false to the same method.
		welcome.updateTabColors(true);
	}
	
}
