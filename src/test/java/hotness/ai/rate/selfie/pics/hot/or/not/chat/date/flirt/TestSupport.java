/*
 * Builds the start state the job tests rely on, plus helpers that move the app forward. reset
 * nulls each listed singleton's static "instance" field, re-initialises AppContext with the test's
 * application, sets ANDROID_ID and turns on the network provider. It returns a started, emptied
 * BackendServer. waitFor and the location helpers alternate between running the paused main looper
 * and passing real time, so the app's worker threads, the server and main-thread callbacks can
 * interleave. pullToRefresh and faceJpeg supply touch input and image bytes.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.ImageViewRequestPool;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.IncomingHandler;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.PrefetchQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.DatabaseQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.LocationFinder;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.PendingShare;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the job tests: a fresh app process state for each test, the replacement server, a
 * location fix as the device gives it, and waiting for the app's own threads.
 */
public final class TestSupport {

    /** The device's ANDROID_ID, which the app sends as its uid. */
    public static final String DEVICE_ID = "device-under-test";

    private TestSupport() {
    }

    /**
     * Forgets the app's process-wide singletons, as a new process would, empties the server and
     * leaves the device's network location on.
     */
    public static BackendServer reset() {
        // Every class listed must declare a static field named "instance"; ReflectionHelpers fails
        // on a class without one.
        Class<?>[] singletons = {AppSettings.class, ApiClient.class, LocalPostStore.class, EventBus.class,
                PrefetchQueue.class, LocationFinder.class, DatabaseQueue.class, BitmapCache.class,
                Analytics.class, IncomingHandler.class, PendingShare.class, ImageViewRequestPool.class};
        for (Class<?> c : singletons) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The stored time of the last toast goes back to 0, so a toast shown in an earlier test
        // has no bearing on this one.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastToastTime", 0L);
        // Robolectric gives each test a new application object, so AppContext is pointed at the
        // current one.
        AppContext.init(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Only the network provider is switched on here; a test that needs location off turns it
        // off after reset.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds; the app's workers and the server run meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second real-time deadline; past it the wait fails with "timed out" instead of
        // hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs main-thread tasks that worker threads have posted, then sleeps 10 ms so those
            // threads and the server get real time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so tasks posted just as it became true run
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Gives the fix the device's network provider would. */
    public static void giveLocation(double latitude, double longitude) {
        LocationManager manager = locationManager();
        // Idle first so a listener registration still queued on the main thread is in place before
        // the fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow hands the location to every registered listener; the idle after it runs the
        // main-thread work their callbacks post.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device gives a fix whenever the app asks for one; always true. The app asks from a
     * worker thread, so a fix given once may come before anyone listens.
     */
    public static boolean fixIfAsked() {
        // A fix is sent only while some listener is registered; returning true lets this sit first
        // in an && chain and run on every poll.
        if (!shadowOf(locationManager()).getRequestLocationUpdateListeners().isEmpty()) {
            giveLocation(40.7, -74.0);
        }
        return true;
    }

    /** A finger pulls the view down from its top edge and lets go, as for pull-to-refresh. */
    public static void pullToRefresh(View view) {
        // A drag at x 100 from y 10 down to y 400 in two moves, then release at 400: 390 px in
        // all.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
    }

    private static void touch(View view, int action, float y) {
        // Down time 0 and event time now; the last argument is the meta state, here none.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of one skin-coloured face (an oval) on a blue ground, as a camera would give. */
    public static byte[] faceJpeg(int faces) {
        // A 640 by 480 bitmap with a blue ground. Oval i spans x 40+200i to 200+200i and y 100 to
        // 300, so with 1 it covers x 40 to 200; with 3 the last ends at x 600, inside the width.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(224, 172, 140));
        for (int i = 0; i < faces; i++) {
            canvas.drawOval(new RectF(40 + i * 200, 100, 200 + i * 200, 300), paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90 into memory; the bytes are what the server and the app
        // receive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
