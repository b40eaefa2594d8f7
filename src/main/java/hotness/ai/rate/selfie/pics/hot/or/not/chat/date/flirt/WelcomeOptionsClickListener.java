/*
 * Click handler that shows the welcome activity's power dialog; DismissPopupListener closes it
 * again.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class WelcomeOptionsClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	WelcomeOptionsClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		welcome.showPowerDialog();
	}
}
