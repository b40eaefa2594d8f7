/*
 * Robolectric test of the colour picker, reached from the main screen through the settings list.
 * It starts the feed, opens settings, taps the first row and builds the picker from the intent
 * that was started. A tapped swatch must turn to the front of the ring and tint the preview and
 * action bar, and the colour must pass back through each screen's result to the welcome screen and
 * survive a fresh AppSettings instance. The helpers read private view state by reflection, so they
 * depend on field names in the picker and in the platform action bar.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseColorTest {

    /**
     * Finds the platform action bar container by its android resource id and reads the colour from
     * the View's mBackground field, which must hold a ColorDrawable.
     */
    static int barColor(Activity activity) {
        View container = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    /** Where the picker has drawn swatch i, as {x, y}. */
    static int[] swatchAt(View picker, int i) {
        // The picker's swatches array is indexed by colour; the x and y fields of each entry unbox
        // into the result.
        Object swatch = ((Object[]) ReflectionHelpers.getField(picker, "swatches"))[i];
        return new int[]{ReflectionHelpers.getField(swatch, "x"), ReflectionHelpers.getField(swatch, "y")};
    }

    @Test
    public void swatchTintsPreviewAndBarsAndBackStoresColourForSettingsMainScreenAndRestart() {
        TestSupport.reset();
        ActivityWelcome welcome = ActivitySettingsTest.startFeed();
        ActivitySettings settings = ActivitySettingsTest.openSettings(welcome);
        settings.getListView().performItemClick(ActivitySettingsTest.row(settings, 0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        ActivityChooseColor choose = Robolectric.buildActivity(ActivityChooseColor.class, started.intent).setup().get();

        // The stored colour (index 1 until one is chosen) sits at the front of the ring.
        View picker = choose.colorPicker;
        int[] front = swatchAt(picker, 1);
        int[] tapped = swatchAt(picker, 3);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tapped[0], tapped[1], 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, tapped[0], tapped[1], 0));
        // Lets 500 ms of main-looper time pass so the ring has moved the tapped swatch before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Swatch 3 must now stand where swatch 1 stood, within one pixel on each axis.
        assertEquals(front[0], swatchAt(picker, 3)[0], 1);
        assertEquals(front[1], swatchAt(picker, 3)[1], 1);
        int colour = choose.getResources().getColor(R.color.user_color_3);
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                choose.previewView.getDrawable().getColorFilter());
        assertEquals(colour, barColor(choose));

        choose.onBackPressed();
        // Results are handed back by hand, first from the picker to settings and then from
        // settings to the welcome screen, and each bar is checked after its own result.
        shadowOf(settings).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(colour, barColor(settings));
        settings.onBackPressed();
        shadowOf(welcome).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(colour, barColor(welcome));
        assertEquals(colour, ((ColorDrawable) welcome.actionBarContainer.getBackground()).getColor());

        // Dropping the singleton makes the next getInstance rebuild it, so the colour must come
        // from stored settings, as after a restart.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        assertEquals(colour, AppSettings.getInstance().getColor());
    }
}
