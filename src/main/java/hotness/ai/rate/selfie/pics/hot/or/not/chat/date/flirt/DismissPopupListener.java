/*
 * Click handler that closes the welcome activity's powerDialog, whichever view was clicked.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class DismissPopupListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	DismissPopupListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		welcome.powerDialog.dismiss();
	}
}
