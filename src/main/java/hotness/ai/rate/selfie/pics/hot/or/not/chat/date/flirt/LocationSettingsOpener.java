/*
 * Click handler that opens the system location source settings from the post view and waits for a
 * result under request code 3.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class LocationSettingsOpener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	LocationSettingsOpener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent nextScreen = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(nextScreen, 3);
	}
}
