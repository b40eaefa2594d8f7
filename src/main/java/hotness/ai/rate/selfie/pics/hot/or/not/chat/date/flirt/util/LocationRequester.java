/*
 * Runs on the main thread when posted by LocationFinder. It registers one listener for updates
 * from both the network and GPS providers, with zero minimum time and zero minimum distance.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

class LocationRequester implements Runnable {

    final LocationFinder locator;

    LocationRequester(LocationFinder locationFinder) {
        locator = locationFinder;
    }

    @Override
    public void run() {
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationUpdateListener(this, locationManager);
        // Each provider is tried separately, so a failure such as a missing permission or an
        // unknown provider only logs, and the other provider is still requested.
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F,
                    listener);
        } catch (Exception e) {
            Logger.logDebug("DEBUG", "Failed to get network location");
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F,
                    listener);
        } catch (Exception e) {
            Logger.logDebug("DEBUG", "Failed to get GPS location");
        }
    }
}
