/*
 * Single listener registered for both providers by LocationRequester; it ends the request held by
 * the shared LocationFinder in one of three ways. A fix publishes the coordinates. A provider
 * being enabled only clears the request state. A provider being disabled reports the location as
 * unavailable through finishLocating.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

class LocationUpdateListener implements LocationListener {

    private final LocationManager locationManager;
    /**
     * Gives access to the LocationFinder whose requesting flag and timeouts this listener changes.
     */
    final LocationRequester requester;

    LocationUpdateListener(LocationRequester requester, LocationManager locationManager) {
        this.requester = requester;
        this.locationManager = locationManager;
    }

    /**
     * The first fix from either provider clears the request state and posts lat/lon as strings
     * with FLAG_LOCATION_FOUND. It then unregisters from both providers.
     */
    public void onLocationChanged(Location location) {
        requester.locator.requesting = false;
        requester.locator.cancelTimeouts();
        Packet updateLocationPacket = new Packet();
        updateLocationPacket.putString("latitude", Double.toString(location.getLatitude()));
        updateLocationPacket.putString("longitude", Double.toString(location.getLongitude()));
        EventBus.getInstance().post(updateLocationPacket, EventFlags.FLAG_LOCATION_FOUND);
        locationManager.removeUpdates(this);
        Analytics.getInstance().trackLocationAvailable();
    }

    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public void onProviderEnabled(String s) {
        // Clears the request state and timeouts but leaves this listener registered, so a later
        // fix still arrives in onLocationChanged.
        requester.locator.requesting = false;
        requester.locator.cancelTimeouts();
    }

    public void onProviderDisabled(String s) {
        // Unregisters only when finishLocating accepts the failure; if the failure is rejected
        // within its 2 s window, the listener stays registered.
        if (requester.locator.finishLocating()) {
            locationManager.removeUpdates(this);
        }
    }
}
