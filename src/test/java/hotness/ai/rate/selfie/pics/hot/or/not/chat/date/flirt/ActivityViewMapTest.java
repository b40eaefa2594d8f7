/*
 * Robolectric test that opens the map screen with a latitude and a longitude passed as string
 * extras. It checks the action bar's centre title, then waits for the map image to load and checks
 * the requested URL's centre and the bitmap's size.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewMapTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsStaticMapOfThePointUnderMapTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewMap.class);
        intent.putExtra("lat", "48.8584");
        intent.putExtra("lng", "2.2945");
        ActivityViewMap map = Robolectric.buildActivity(ActivityViewMap.class, intent).setup().get();
        assertEquals(map.getString(R.string.view_map),
                ((TextView) map.getActionBar().getCustomView().findViewById(R.id.abCenterText)).getText().toString());
        // The image arrives after setup returns, so the test waits until the view holds a
        // BitmapDrawable before reading its tag or bitmap.
        TestSupport.waitFor(() -> map.mapImage.getDrawable() instanceof BitmapDrawable);
        // The map the service drew for that centre, 640x640 at scale 2.
        assertTrue(String.valueOf(map.mapImage.getTag(R.id.bitmapCacheSetUrl)).contains("center=48.8584,2.2945&"));
        Bitmap bitmap = ((BitmapDrawable) map.mapImage.getDrawable()).getBitmap();
        // Width 1280 is the 640 pixel size times scale 2.
        assertEquals(1280, bitmap.getWidth());
    }
}
