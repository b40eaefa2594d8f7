/*
 * Opens the settings screen and reads, through reflection, the hits held by the Analytics
 * singleton's GoogleTrackerBackend, checking first the screen-view hit and then the event hit made
 * by tapping the profanity-filter row. The map keys are Google Analytics Measurement Protocol
 * parameters: &t hit type, &cd screen name, and &ec, &ea, &ev event category, action and value.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ActivitySettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.TestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenViewAndEventReachTheTracker() {
        // reset forgets any earlier Analytics instance, so the hits read here come from this
        // screen only.
        TestSupport.reset();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        GoogleTrackerBackend backend = ReflectionHelpers.getField(Analytics.getInstance(), "tracker");
        List<Map<String, String>> hits = backend.getTracker(TrackerId.APP_TRACKER).hits;
        // Hits are appended, so the last one is the newest.
        Map<String, String> screen = hits.get(hits.size() - 1);
        assertEquals("appview", screen.get("&t"));
        assertEquals("Settings", screen.get("&cd"));

        ListView list = settings.getListView();
        // The row's view is built from the adapter and clicked at position 3 with id 3; the newest
        // hit is then the event for enabling the filter, carrying value "1".
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3); // profanity filter
        Map<String, String> event = hits.get(hits.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals("Settings", event.get("&ec"));
        assertEquals("Enabled Profanity Filter", event.get("&ea"));
        assertEquals("1", event.get("&ev"));
        assertEquals("Settings", event.get("&cd"));
    }
}
