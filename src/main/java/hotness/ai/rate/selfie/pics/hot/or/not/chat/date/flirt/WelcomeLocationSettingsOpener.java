/*
 * Click handler on the welcome screen that opens the system location source settings under request
 * code 1, while the post view's opener uses 3.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class WelcomeLocationSettingsOpener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	WelcomeLocationSettingsOpener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent nextScreen = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		welcome.startActivityForResult(nextScreen, 1);
	}
}
