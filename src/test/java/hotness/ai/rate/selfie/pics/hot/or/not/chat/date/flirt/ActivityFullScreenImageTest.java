/*
 * Robolectric tests of the full-screen picture screen, run against the BackendServer that
 * TestSupport.reset returns. One test posts a picture to the server, opens the screen with its
 * media URL and title, and waits for the bitmap. It then pinches outward with two-finger events
 * and checks that the scale of the image matrix grew. The other test opens the screen without a
 * URL and expects an error toast and the screen finishing.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityFullScreenImageTest {

    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityFullScreenImage.class);
    }

    /**
     * Reads the horizontal scale from the view's image matrix; zoom is measured against the fitted
     * scale taken before the pinch.
     */
    static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Builds a two-pointer event with both fingers on y 200, mirrored about x 160; spread 100 puts
     * them at 60 and 260, 200 apart.
     */
    static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 160 + (i == 0 ? -spread : spread);
            at[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // The pointer-array form of obtain: pointerCount 2, meta and button state 0, x and y
        // precision 1, then device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsThePictureOfTheUrlPinchZoomable() {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        ActivityFullScreenImage activity = Robolectric.buildActivity(ActivityFullScreenImage.class,
                intent().putExtra("url", BackendServer.BASE + "/media/" + id + ".jpg").putExtra("title", "Look")).setup().get();
        assertEquals("Look", ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.abCenterText)).getText().toString());
        TouchImageView view = activity.findViewById(R.id.viewImageImageView);
        // The picture loads asynchronously, so the test waits until a BitmapDrawable is set.
        TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(640, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        float fitted = scale(view);

        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100));
        // The second finger's down carries pointer index 1 in the action's index bits.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // Ten moves widen the gap from 220 to 400 pixels, double the starting 200, so the scale
        // should pass 1.5 times the fit.
        for (int spread = 110; spread <= 200; spread += 10) {
            view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spread));
        }
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        assertTrue(scale(view) > fitted * 1.5f);
    }

    @Test
    public void withoutUrlSaysSoAndCloses() {
        ActivityFullScreenImage activity = Robolectric.buildActivity(ActivityFullScreenImage.class, intent()).setup().get();
        assertEquals(activity.getString(R.string.error_null_picture), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
