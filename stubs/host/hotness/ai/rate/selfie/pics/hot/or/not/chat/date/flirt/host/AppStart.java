/*
 * The host-side start of the app (run: mvn -B -q test -Dtest=AppStart
 * -Dsurefire.failIfNoSpecifiedTests=false). Under Robolectric as the device, it starts the
 * replacement server with a few posts by other users, launches ActivityWelcome as the launcher
 * intent does, gives it a location fix as the device would, lets the splash pass, waits for the
 * feed, prints the texts the screen shows and writes a picture of it to target/start.png.
 * Its name does not end in Test, so a plain `mvn test` leaves it out.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ActivityWelcome;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // start returns the running server if this JVM already has one, so reset drops earlier
        // posts and the ids begin at 1 again.
        server.reset();
        String[] titles = {"Sunny smile", "Lovely lady", "Cute couple", "Charming guy"};
        for (int i = 0; i < titles.length; i++) {
            // The fourth post gets gender 1, the others 2: the codes the server uses for men and
            // women.
            server.addPost("user-" + i, face(i), i == 3 ? 1 : 2, titles[i]);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Native graphics set up their JNI buffer classes on first use, unsafely across threads: do it here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        GridView grid = welcome.findViewById(R.id.pull_refresh_list);
        long end = System.currentTimeMillis() + 20000;
        while (!feedShown(grid, 3)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the feed did not load its thumbnails (the app decodes them"
                        + " from files: Robolectric's native graphics needs --add-opens java.base/java.io=ALL-UNNAMED)");
            }
            // A fix is simulated only while the app has a location listener registered, and again
            // on each pass while it does.
            if (!shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty()) {
                Location fix = new Location(LocationManager.NETWORK_PROVIDER);
                fix.setLatitude(40.7);
                fix.setLongitude(-74.0);
                fix.setTime(System.currentTimeMillis());
                shadowOf(locationManager).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Idling the main looper runs its tasks on Robolectric's clock; the real sleep lets
            // the server and the app's worker threads progress.
            Thread.sleep(20);
        }

        View screen = welcome.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("Screen shows:" + texts);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File(System.getProperty("user.dir") + "/target/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file);
    }

    /** The grid shows its posts and the first cells have their thumbnails. */
    private static boolean feedShown(GridView grid, int cells) {
        // With fewer than cells children, getChildAt below would return null.
        if (grid.getAdapter() == null || grid.getAdapter().getCount() == 0 || grid.getChildCount() < cells) {
            return false;
        }
        for (int i = 0; i < cells; i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.viewPostImageView)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown leaves out texts of hidden views.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A camera-like JPEG of one face: a skin-coloured oval with eyes and a smile. */
    private static byte[] face(int n) {
        int[] grounds = {Color.rgb(70, 130, 180), Color.rgb(120, 160, 90), Color.rgb(180, 110, 140), Color.rgb(200, 160, 80)};
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(grounds[n % grounds.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(224, 172, 140));
        canvas.drawOval(new RectF(140, 90, 340, 370), paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(205, 200, 14, paint);
        canvas.drawCircle(275, 200, 14, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawArc(new RectF(195, 240, 285, 310), 20, 140, false, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
