/*
 * Click handler on the welcome screen that opens the picture-taking screen only when canClick
 * allows it, and waits for a result under request code 2.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class TakePictureTabListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	TakePictureTabListener(ActivityWelcome welcome)
	{
		this.welcome = welcome;
	}
	
	@Override
	public void onClick(View v)
	{
		if(welcome.canClick())
		{
			Intent nextScreen = new Intent(welcome, ActivityTakePicture.class);
			welcome.startActivityForResult(nextScreen, 2);
		}
	}
}
