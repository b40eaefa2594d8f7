/*
 * Checks that a FavoriteListener on a star image turns a place into a favourite and back. The
 * first click swaps in the favourite drawable and sends SaveLocation with the place's own fields.
 * The second click opens a confirmation dialog, and once that is confirmed it restores the plain
 * drawable and sends DeleteLocation with the place id. Requests reach the BackendServer from other
 * threads, so the test polls its request counts instead of checking them at once.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.TestSupport;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Place;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListenerTest {

    @Test
    public void starSavesPlaceThenConfirmedTapDeletesIt() {
        BackendServer server = TestSupport.reset();
        // A place as the feed's location list carries it, not yet a favourite.
        Packet packet = new Packet();
        packet.putInt("id", 1);
        packet.putString("name", "Central Park");
        packet.putString("latitude", "40.7829");
        packet.putString("longitude", "-73.9654");
        packet.putInt("type", 0);
        packet.putInt("timestamp", 1700000000);
        Place place = Place.parse(packet);
        // The star as FeedFragment sets it up on the action bar.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView star = new ImageView(activity);
        star.setImageResource(R.drawable.not_favorite);
        // The listener starts from whatever isFlagged() reports for the parsed packet, and the
        // first click below is expected to save, not delete.
        star.setOnClickListener(new FavoriteListener(place, place.isFlagged()));

        star.performClick();
        assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        // A location is handed over on every poll because an API call without a session token
        // waits for a fix before anything is sent.
        TestSupport.waitFor(() -> {
            TestSupport.giveLocation(40.78, -73.96);
            return server.requestCount("SaveLocation") == 1;
        });
        Packet saved = server.lastRequest("SaveLocation");
        // The saved name and coordinates are the place's own strings, so the fix given above
        // (40.78, -73.96) does not replace them.
        assertEquals("Central Park", saved.getString("name"));
        assertEquals("40.7829", saved.getString("latitude"));
        assertEquals("-73.9654", saved.getString("longitude"));

        star.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Central Park from your favorites?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so that whatever the positive button set off is applied
        // before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.not_favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        TestSupport.waitFor(() -> server.requestCount("DeleteLocation") == 1);
        // The id is the 1 that the packet gave the place.
        assertEquals(1, server.lastRequest("DeleteLocation").getInt("id"));
    }
}
