package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ShowTrueClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	ShowTrueClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Passes true; ShowFalseClickListener passes false to the same method.
		welcome.updateTabColors(true);
	}
	
}
