/*
 * TrackerBackend built on Google Play services classes. getAnalytics creates one library object
 * from the AppContext on first use. getTracker creates one tracker per TrackerId on first request
 * and caches it in a map. sendEvent and setScreenName both use APP_TRACKER.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics;

import com.google.android.gms.b.f;
import com.google.android.gms.b.g;
import com.google.android.gms.b.l;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

import java.util.HashMap;

public class GoogleTrackerBackend implements TrackerBackend {

    com.google.android.gms.b.c analytics;
    /**
     * Raw map from TrackerId to tracker, filled lazily by getTracker.
     */
    HashMap trackers = new HashMap();

    public GoogleTrackerBackend() {
    }

    @Override
    public void dispatch()
    {
        getAnalytics().e();
    }
    @Override
    public void sendEvent(String category, String action, String label, long value) {
        getTracker(TrackerId.APP_TRACKER).a((new g(category, action)).c(label).a(value).a());
    }

    /**
     * Synchronized so that two threads asking for the same id at once cannot each create and store
     * a tracker. APP_TRACKER is built from the id string, and any other id from the global_tracker
     * XML resource.
     */
    synchronized l getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            l tracker = trackerId == TrackerId.APP_TRACKER
                    ? getAnalytics().a("UA-XXXXXXXX-X")
                    : getAnalytics().a(R.xml.global_tracker);
            trackers.put(trackerId, tracker);

        }
        return (l) trackers.get(trackerId);
    }


    /**
     * Synchronized lazy creation, so only one library object is built even with concurrent first
     * calls.
     */
    private synchronized com.google.android.gms.b.c getAnalytics() {
        if (analytics == null) {
            analytics = com.google.android.gms.b.c.a(AppContext.getContext());
        }
        return analytics;
    }

    @Override
    public void setScreenName(String name) {
        l tracker = getTracker(TrackerId.APP_TRACKER);
        tracker.a(name);

        tracker.a(new f().a());
    }
}
