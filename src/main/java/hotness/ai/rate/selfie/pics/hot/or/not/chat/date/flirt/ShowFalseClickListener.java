package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;

class ShowFalseClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	ShowFalseClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Same handler as ShowTrueClickListener, with false.
		welcome.updateTabColors(false);
	}
	
}
