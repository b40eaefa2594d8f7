/*
 * Robolectric tests of the settings list, with static helpers that other tests reuse to reach
 * settings from the main feed. startFeed runs the welcome screen past its splash and waits for a
 * location fix and a session token. openSettings taps the settings icon and builds the activity
 * from the intent that was started. row, title and tap idle the main looper first so list rows
 * exist. One test posts a picture through ApiClient, then checks the last-post row, the option
 * titles, the terms link and the my-selfies feed; the other turns on the profanity filter and
 * checks that a comment is masked under my comments.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    /** The main screen's feed after the splash, with a location fix and a session. */
    static ActivityWelcome startFeed() {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        // 2100 ms of looper time lets the splash delay pass before the wait on the feed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Waits until TestSupport has given a location fix and AppSettings holds a token.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && AppSettings.getInstance().getToken() != null);
        return welcome;
    }

    /** Taps the feed's settings icon and starts what it asked for, with request 0. */
    static ActivitySettings openSettings(ActivityWelcome welcome) {
        welcome.getActionBar().getCustomView().findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        return Robolectric.buildActivity(ActivitySettings.class, started.intent).setup().get();
    }

    static View row(ActivitySettings settings, int position) {
        // Idling runs pending layout so getChildAt returns laid-out rows.
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getListView().getChildAt(position);
    }

    static String title(ActivitySettings settings, int position) {
        return ((TextView) row(settings, position).findViewById(R.id.settingTitle)).getText().toString();
    }

    static Intent tap(ActivitySettings settings, int position) {
        ListView list = settings.getListView();
        // The position doubles as the row id; the started intent is returned for the caller to
        // inspect or launch.
        list.performItemClick(row(settings, position), position, position);
        return shadowOf(settings).getNextStartedActivity();
    }

    static FeedFragment feedOf(Intent intent) {
        ActivityViewForeignFeed activity = Robolectric.buildActivity(ActivityViewForeignFeed.class, intent).setup().get();
        // fragments[0] is the feed page of the foreign-feed screen; the helper returns once its
        // adapter has items.
        FeedFragment feed = (FeedFragment) activity.fragments[0];
        TestSupport.waitFor(() -> feed.adapter.getCount() > 0);
        return feed;
    }

    @Test
    public void listShowsLastPostOptionsAndTermsThenMySelfies() {
        // The server rates a new post as the app scored it.
        server.replyHook = (method, reply) -> {
            if (method.equals("PostPictureMessage")) {
                // Overwrites hotScore of the first returned message with 7.5, the score posted
                // below, and writes the list back into the reply.
                Packet message = (Packet) reply.getVector("messages").get(0);
                message.putString("hotScore", "7.5");
                reply.put("messages", Packet.wrapAll(new Packet[]{message}));
            }
        };
        ActivityWelcome welcome = startFeed();
        // Posts through the client directly rather than the camera screen; the reply's message
        // becomes AppSettings' last post.
        ApiClient.getInstance().postPicture("-", "40.7", "-74.0", "me", 2, "7.5", TestSupport.faceJpeg(1),
                "image/jpeg", 0, 0);
        TestSupport.waitFor(() -> AppSettings.getInstance().getLastPost() != null);
        // The server's id for the post, compared later with the item in my selfies.
        int postId = AppSettings.getInstance().getLastPost().getInt("id");

        ActivitySettings settings = openSettings(welcome);
        ImageView thumbnail = (ImageView) row(settings, 0).findViewById(R.id.lastPictureImageView);
        TestSupport.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals("7.5", ((TextView) row(settings, 0).findViewById(R.id.lastPictureScoreTextView)).getText().toString());
        assertEquals("my selfies", title(settings, 1));
        assertEquals("my comments", title(settings, 2));
        assertEquals("profanity filter is off", title(settings, 3));
        assertEquals("privacy / terms", title(settings, 4));

        // Row 4 opens the terms page with an ACTION_VIEW intent for its URL.
        Intent terms = tap(settings, 4);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse("http://www.rating-app.example/tos"), terms.getData());

        FeedFragment mySelfies = feedOf(tap(settings, 1));
        // My selfies queries GetMessages with mode 1, and only the post made above comes back.
        assertEquals(1, server.lastRequest("GetMessages").getInt("mode"));
        assertEquals(1, mySelfies.adapter.getCount());
        assertEquals(postId, mySelfies.adapter.getItem(0).id);
    }

    @Test
    public void filterTapMasksMyCommentsPost() {
        // A post by someone else, commented on by this device with a word the filter masks.
        int postId = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        server.addComment(TestSupport.DEVICE_ID, postId, "damn nice");
        ActivitySettings settings = openSettings(startFeed());

        // Tapping row 3 toggles the filter, and its title updates in place.
        tap(settings, 3);
        assertEquals("profanity filter is on", title(settings, 3));

        FeedFragment myComments = feedOf(tap(settings, 2));
        // My comments queries with mode 2 and lists the post that was commented on.
        assertEquals(2, server.lastRequest("GetMessages").getInt("mode"));
        myComments.gridView.performItemClick(myComments.gridView.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(myComments.getActivity()).getNextStartedActivityForResult();
        // Opening a post from the feed uses request code 4.
        assertEquals(4, opened.requestCode);
        ActivityViewPost post = Robolectric.buildActivity(ActivityViewPost.class, opened.intent).setup().get();
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);
        assertEquals(postId, post.message.id);
        // 100 ms lets the comment list lay out its row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the filter on, "damn nice" shows as "d**n nice".
        assertEquals("d**n nice", ((TextView) post.commentsList.getChildAt(0).findViewById(R.id.postText)).getText().toString());
    }
}
