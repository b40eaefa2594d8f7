/*
 * Click handler that switches the welcome screen to tab 0 and moves the footer marker from the
 * travel button to the home button.
 */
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
		// Clicks are ignored while canClick is false.
		if(welcome.canClick())
		{
			// Tab 0 pairs with the home marker, as TravelTabClickListener pairs tab 2 with the
			// travel one.
			welcome.showTab(0);
			((ImageView)welcome.homeButton.findViewById(R.id.homeFooter)).setVisibility(View.VISIBLE);
			((ImageView)welcome.travelButton.findViewById(R.id.travelFooter)).setVisibility(View.INVISIBLE);
		}
	}
}
