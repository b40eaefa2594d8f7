/*
 * Process-wide singleton that starts a one-shot device location request and reports failure.
 * startLocating schedules a slow-progress toast after 10 s and a no-op callback after 25 s on the
 * main looper, then posts a LocationRequester. The listener that LocationRequester registers
 * either reports a fix or calls finishLocating, and both paths cancel the pending callbacks. The
 * requesting flag, shared with that listener, stops overlapping requests from starting.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.os.Handler;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class LocationFinder {

    private static LocationFinder instance;
    Handler handler;
    long lastFixTime;
    /**
     * True from startLocating until a fix, an enabled provider or an accepted finishLocating
     * clears it; while it is true, startLocating does nothing.
     */
    boolean requesting;
    Runnable slowNotifyRunnable;
    Runnable timeoutRunnable;

    private LocationFinder() {
        requesting = false;
        // Main-looper handler, so the delayed callbacks and the location request run on the main
        // thread.
        handler = new Handler(AppContext.getContext().getMainLooper());
        slowNotifyRunnable = new SlowLocationNotifier();
        timeoutRunnable = new NoOpRunnable();
    }

    public static LocationFinder getInstance() {
        if (instance == null) {
            instance = new LocationFinder();
        }
        return instance;
    }

    public void startLocating() {
        if (!requesting) {
            requesting = true;
            handler.postDelayed(slowNotifyRunnable, 10000L); // 10s
            handler.postDelayed(timeoutRunnable, 25000L); // 25s
            handler.post(new LocationRequester(this));
        }
    }

    final synchronized boolean finishLocating() {
        boolean accepted = true;
        // A failure within 2 s of the previous accepted one is rejected and returns false, so a
        // burst of provider-disabled calls reports only once. Example: with lastFixTime 1000, now
        // 2500 gives false; now 3500 gives true and sets lastFixTime to 3500.
        if (System.currentTimeMillis() > (lastFixTime + 2000L)) {
            lastFixTime = System.currentTimeMillis();
            cancelTimeouts();
            requesting = false;
            // An empty packet with FLAG_LOCATION_UNAVAILABLE signals that no location is available.
            EventBus.getInstance().post(new Packet(), EventFlags.FLAG_LOCATION_UNAVAILABLE);
            AppSettings.getInstance().onStart();
            Analytics.getInstance().trackLocationUnavailable();
        } else {
            accepted = false;
        }
        return accepted;
    }

    final void cancelTimeouts() {
        handler.removeCallbacks(slowNotifyRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }
}
