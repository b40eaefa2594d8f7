/*
 * Click handler on the post view that starts the picture-taking screen without waiting for a
 * result and without any canClick check.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Intent;
import android.view.View;

class TakePictureOpener implements View.OnClickListener
{
	final ActivityViewPost activity;
	
	TakePictureOpener(ActivityViewPost activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent nextScreen = new Intent(activity, ActivityTakePicture.class);
		activity.startActivity(nextScreen);
	}
}
