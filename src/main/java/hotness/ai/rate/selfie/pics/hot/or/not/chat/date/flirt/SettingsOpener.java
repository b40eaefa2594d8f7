/*
 * Click handler that starts the settings screen from the post view with plain startActivity, so no
 * result comes back to it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class SettingsOpener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	SettingsOpener(ActivityViewPost a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent nextScreen = new Intent(activity, ActivitySettings.class);
		activity.startActivity(nextScreen);
	}
}
