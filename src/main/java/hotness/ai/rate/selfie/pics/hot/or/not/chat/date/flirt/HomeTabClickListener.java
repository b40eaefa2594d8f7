package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.ImageView;

class HomeTabClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	HomeTabClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks are ignored while canSwitchTabs is false.
		if(welcome.canSwitchTabs())
		{
			// Footer markers follow the tab: home shown, travel hidden.
			welcome.selectTab(0);
			((ImageView)welcome.homeTab.findViewById(R.id.homeFooter)).setVisibility(View.VISIBLE);
			((ImageView)welcome.travelTab.findViewById(R.id.travelFooter)).setVisibility(View.INVISIBLE);
		}
	}
}
