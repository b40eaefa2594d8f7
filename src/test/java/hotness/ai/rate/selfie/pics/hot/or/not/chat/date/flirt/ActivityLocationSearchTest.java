/*
 * Robolectric tests of the place search screen over stored places. setUp saves ten places through
 * AppSettings and drops the singleton, so the screen reads them back from storage. The tests check
 * that saved places list newest first, and that a search replaces the list with results whose
 * icons load. They also check that Done returns the picked place and puts it at the front of a
 * list capped at ten, and that a search with no results keeps the list. The last test checks that
 * a stored list which fails to parse does not block saving a new pick.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocationItem;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityLocationSearchTest {

    ActivityLocationSearch activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Ten places picked earlier, as Done saved them.
        for (int i = 0; i < 10; i++) {
            LocationItem item = new LocationItem();
            item.name = "Saved " + i;
            item.description = "Street " + i;
            item.thumbnail = "";
            item.latLng = new LatLng(i, i);
            AppSettings.getInstance().addLocation(item.toPacket());
        }
        // Clearing the static instance makes the next getInstance load from shared preferences
        // rather than from memory.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        activity = Robolectric.buildActivity(ActivityLocationSearch.class).setup().get();
    }

    private void search(String query) {
        activity.searchBar.setText(query);
        // Runs the same path as the keyboard's search key.
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String rowText(int position, int id) {
        return ((TextView) activity.getListView().getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void savedPlacesFirstThenSearchDoneSavesPlaceAndReturnsIt() {
        ListView list = activity.getListView();
        assertEquals(10, list.getCount());
        assertEquals("Saved 9", rowText(0, R.id.primaryName));

        search("park");
        // Waits for the five results and for more than one row laid out, because rows are read by
        // child index.
        TestSupport.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 1);
        assertEquals("Central Park", rowText(0, R.id.primaryName));
        assertEquals("New York, NY 10018, United States", rowText(1, R.id.secondaryName));
        // Row 1 is the second result; its icon loads asynchronously.
        ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.locationIcon);
        TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        // Selecting row 1 and then pressing Done returns Bryant Park, so that place is the second
        // result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Bryant Park", result.getStringExtra("name"));
        // Coordinates are compared within 1e-9, so they must pass through unrounded.
        assertEquals(40.7536, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-73.9832, result.getDoubleExtra("lng", 0), 1e-9);
        assertTrue(activity.isFinishing());

        // Kept across a restart: the newest first, ten at most.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ArrayList<?> saved = AppSettings.getInstance().getLocations();
        assertEquals(10, saved.size());
        LocationItem first = LocationItem.parse((Packet) saved.get(0));
        assertEquals("Bryant Park", first.name);
        assertEquals("New York, NY 10018, United States", first.description);
        assertEquals("Saved 1", LocationItem.parse((Packet) saved.get(9)).name);
    }

    @Test
    public void searchWithNoResultToastsAndKeepsTheList() {
        search("nowhere at all");
        // Waits for any toast, then checks that it is the not-found message.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        // The adapter still holds the ten saved places.
        assertEquals(10, activity.adapter.getCount());
    }

    @Test
    public void aPickIsSavedOverAStoredListThatCannotBeRead() {
        // Writes a value under the locations key that does not decode to a saved list; commit
        // stores it before the singleton reloads.
        RuntimeEnvironment.getApplication().getSharedPreferences("talkzsettings", Context.MODE_PRIVATE).edit()
                .putString("locations", "AAAA").commit();
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        LocationItem item = new LocationItem();
        item.name = "Picked";
        item.description = "Street";
        item.thumbnail = "";
        item.latLng = new LatLng(1, 2);
        AppSettings.getInstance().addLocation(item.toPacket()); // as Done does after a search
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // The new pick must be first in the reloaded list even though the earlier stored value
        // could not be read.
        assertEquals("Picked", LocationItem.parse((Packet) AppSettings.getInstance().getLocations().get(0)).name);
    }
}
