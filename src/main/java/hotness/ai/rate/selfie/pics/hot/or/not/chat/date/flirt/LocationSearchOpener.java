/*
 * Click handler that opens the location search screen from the welcome activity and waits for its
 * result under request code 3.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class LocationSearchOpener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	LocationSearchOpener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent nextScreen = new Intent(welcome, ActivityLocationSearch.class);
		welcome.startActivityForResult(nextScreen, 3);
	}
}
