/*
 * Shows a static map image for the coordinates passed as "lat" and "lng" string extras, under an
 * action bar with a back button. The image URL is built from a base string resource plus fixed
 * query parameters and loaded into the ImageView through the BitmapCache singleton. The screen
 * closes at once if either extra is missing.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class ActivityViewMap extends Activity {

	ImageView mapImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_map);
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");
		if (lat == null || lng == null) {
			finish();
			// Returning stops the URL from being built with a null coordinate and skips the view
			// setup.
			return;
		}
		mapImage = (ImageView) findViewById(R.id.mapImage);
		String mapUrl = buildMapUrl(lat, lng, 640, 640);
		BitmapCache.getInstance().load(mapImage, mapUrl);
		setupActionBar();
	}

	public String buildMapUrl(String lat, String lng, int width, int height) {

		// The coordinates are appended as given; for example lat "40.1", lng "-3.2" and a size of
		// 640 by 640 add "40.1,-3.2&zoom=14&size=640x640&scale=2&sensor=false" to the base string.
		return getString(R.string.static_map_url)
				+ lat
				+ ","
				+ lng
				+ "&zoom=14&size="
				+ width
				+ "x"
				+ height + "&scale=2&sensor=false";
	}

	private void setupActionBar() {
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_view_map);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(AppSettings.getInstance().getColor()));
		((TextView) (getActionBar().getCustomView()
				.findViewById(R.id.abCenterText))).setText(R.string.view_map);
		getActionBar().getCustomView().findViewById(R.id.backButton)
				.setOnClickListener(new MapBackClickListener(this));
	}

}
