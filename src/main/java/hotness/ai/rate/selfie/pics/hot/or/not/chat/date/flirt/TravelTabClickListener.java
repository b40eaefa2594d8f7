/*
 * Click handler that, when canClick allows it, switches the welcome screen to tab 2, shows the
 * travel footer marker, hides the home one, and records a travel view in Analytics.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.View;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;

class TravelTabClickListener implements View.OnClickListener
{
	final ActivityWelcome welcome;
	
	TravelTabClickListener(ActivityWelcome a)
	{
		welcome = a;
	}
	
	@Override
	public void onClick(View v)
	{
		if(welcome.canClick())
		{
			// Tab 2 is the counterpart of HomeTabClickListener's tab 0.
			welcome.showTab(2);
			((ImageView)welcome.homeButton.findViewById(R.id.homeFooter)).setVisibility(View.INVISIBLE);
			((ImageView)welcome.travelButton.findViewById(R.id.travelFooter)).setVisibility(View.VISIBLE);
			// Tracked only when canClick allowed the switch, never on an ignored click.
			Analytics.getInstance().trackTravelViewed();
		}
	}
}
