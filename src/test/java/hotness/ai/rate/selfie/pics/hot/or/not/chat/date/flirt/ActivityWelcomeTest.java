/*
 * Drives ActivityWelcome under Robolectric against the in-process BackendServer that
 * TestSupport.reset empties before every test. Each test seeds posts, comments or reply hooks on
 * the server and launches the activity through start or openFeed. It then lets the splash delay
 * pass on the paused main looper and polls with TestSupport.waitFor while the app's worker threads
 * and the server answer. Checks read the activity's and fragments' package-visible fields
 * (currentFragment, fragments, adapter, gridView) and Robolectric shadows for started activities,
 * dialogs, toasts and notifications. Results from other screens are handed back with receiveResult
 * instead of running those screens.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {

    /**
     * Replaced in setUp before every test, and again by a test that calls reset itself for a
     * second launch.
     */
    BackendServer server;
    /**
     * Set by start, so a test can later recreate, pause, stop or resume the same activity; the
     * first test keeps its own locals instead.
     */
    ActivityController<ActivityWelcome> controller;
    ActivityWelcome welcome;

    @Before
    public void setUp() {
        // Each test starts from cleared app singletons and an emptied server, so nothing from an
        // earlier test's process state leaks in.
        server = TestSupport.reset();
    }

    @Test
    public void startShowsSplashThenHotPostsAfterLocationFix() {
        // Posts added with 2 as the third argument are the ones the default feed shows;
        // genderTabsHighlightTheChoiceStoreItAndReload shows that posts added with 1 appear only
        // after the gender is switched to 1.
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "one");
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "two");
        // setup() runs the activity through create, start and resume; this launch uses no launcher
        // intent, unlike start().
        ActivityController<ActivityWelcome> controller = Robolectric.buildActivity(ActivityWelcome.class).setup();
        ActivityWelcome welcome = controller.get();
        assertTrue(welcome.currentFragment instanceof SplashFragment);
        // The main looper is paused, so the splash's delayed switch happens only when its clock is
        // advanced; 2100 ms is enough for the feed to replace the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(welcome.currentFragment instanceof FeedFragment);
        FeedFragment feed = (FeedFragment) welcome.currentFragment;
        // fixIfAsked keeps supplying a location fix on every poll once the app has registered for
        // one; the feed fills only after a fix, so the wait would otherwise time out.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && feed.adapter.getCount() == 2);
        assertEquals(2, ((GridView) feed.gridView).getCount());
    }

    /** Launches the app as the launcher does and lets the splash pass; returns the home feed. */
    FeedFragment start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent the home screen sends, so the activity
        // sees a normal app start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(ActivityWelcome.class, launcher).setup();
        welcome = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // fragments[0] is the home feed; it is returned by index rather than through
        // currentFragment.
        return (FeedFragment) welcome.fragments[0];
    }

    /**
     * start() plus waiting until the home feed has finished loading and holds exactly the given
     * number of posts.
     */
    FeedFragment openFeed(int posts) {
        FeedFragment feed = start();
        waitForFeed(feed, posts);
        return feed;
    }

    static void waitForFeed(FeedFragment feed, int posts) {
        // The progress-bar check matters for a count of 0: the adapter is empty before the load
        // too, so the count alone would pass too early.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && feed.progressBar.getVisibility() == View.GONE
                && feed.adapter.getCount() == posts);
    }

    /** The cell at a position once the grid is laid out. */
    static View cell(FeedFragment feed, int position) {
        // Advancing the looper 50 ms runs the pending layout, so the grid's children exist.
        // getChildAt counts visible children, so it matches the adapter position only while the
        // grid is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return feed.gridView.getChildAt(position);
    }

    static String label(FeedFragment feed, int position) {
        return ((TextView) cell(feed, position).findViewById(R.id.scoreTextView)).getText().toString();
    }

    /** A user's taps are more than the app's 400 ms click debounce apart. */
    static void tap(View view) {
        try {
            // Thread.sleep passes real time, not the looper's clock; 410 ms leaves a 10 ms margin
            // over the 400 ms debounce.
            Thread.sleep(410);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs whatever the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View actionBarView(int id) {
        // The gender tabs (topFeedClick, newFeedClick) live in the action bar's custom view, not
        // in the activity's content view.
        return welcome.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void gridCellsShowThumbnailAndLabelAndScrollingTogglesTheBars() {
        // Twelve posts give the grid enough content to scroll 600 px, which the bar checks below
        // need.
        for (int i = 0; i < 12; i++) {
            server.addPost("someone", TestSupport.faceJpeg(1), 2, "post " + i);
        }
        FeedFragment feed = openFeed(12);
        // A post by someone else that has not been voted on reads "rate me"; the other tests show
        // "voted" after a vote and "your post" for the device's own post.
        assertEquals("rate me", label(feed, 0));

        // Checked as the scroll happens: Robolectric's window is not in touch mode, so its next
        // layout brings the grid's keyboard selection (the first cell) back into view.
        feed.gridView.scrollListBy(600);
        // Scrolling down hides both the bottom bar and the action bar; scrolling back up brings
        // both back.
        assertEquals(View.GONE, welcome.bottomBar.getVisibility());
        assertFalse(welcome.getActionBar().isShowing());
        feed.gridView.scrollListBy(-600);
        // Showing the bars again is checked only after an idle, so whatever the scroll-up posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, welcome.bottomBar.getVisibility());
        assertTrue(welcome.getActionBar().isShowing());
        // Looked for once the grid is bound again: in the start's burst of layouts BitmapCache may
        // drop the first cell's too long waiting list. Looked up anew, as a layout may swap views.
        TestSupport.waitFor(() -> ((ImageView) cell(feed, 0).findViewById(R.id.viewPostImageView))
                .getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyFeedShowsItsTextAndPullToRefreshReloads() {
        // No posts were added, so the feed finishes empty and shows its empty-state text.
        FeedFragment feed = openFeed(0);
        assertEquals(View.VISIBLE, feed.noPostsView.getVisibility());
        assertEquals("No posts yet", feed.noPostsView.getText().toString());

        server.addPost("someone", TestSupport.faceJpeg(1), 2, "new");
        // The post is added to the server before the pull, so only the refresh can bring it into
        // the feed.
        TestSupport.pullToRefresh(feed.refreshLayout);
        TestSupport.waitFor(() -> feed.adapter.getCount() == 1);
        assertEquals(View.GONE, feed.noPostsView.getVisibility());
    }

    @Test
    public void genderTabsHighlightTheChoiceStoreItAndReload() {
        // "her" is added with 2 and "him" with 1; the default feed shows only "her", hence
        // openFeed(1).
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "her");
        server.addPost("other", TestSupport.faceJpeg(1), 1, "him");
        FeedFragment feed = openFeed(1);
        assertEquals("her", feed.adapter.getItem(0).title);

        // Choosing the top-feed tab sets gender 1. The code stores it in AppSettings, sends it as
        // "gender" in GetHotMessages, reloads the feed, and tints this tab male-active and the
        // other female-inactive.
        actionBarView(R.id.topFeedClick).performClick();
        TestSupport.waitFor(() -> "him".equals(feed.adapter.getItem(0).title));
        assertEquals(1, AppSettings.getInstance().getGender());
        assertEquals(1, server.lastRequest("GetHotMessages").getInt("gender"));
        assertEquals(tint(R.color.accent_male_active), welcome.topFeedText.getBackground().getColorFilter());
        assertEquals(tint(R.color.accent_female_inactive), welcome.newFeedText.getBackground().getColorFilter());

        // The new-feed tab switches back to gender 2 and swaps the tints.
        actionBarView(R.id.newFeedClick).performClick();
        TestSupport.waitFor(() -> "her".equals(feed.adapter.getItem(0).title));
        assertEquals(2, AppSettings.getInstance().getGender());
        assertEquals(tint(R.color.accent_female_active), welcome.newFeedText.getBackground().getColorFilter());
    }

    /**
     * Builds the filter expected on a tab's background; the assertEquals checks against it hold
     * only if the activity applied the same resource colour with SRC_ATOP.
     */
    PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(welcome.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void tappedPostOpensAndTheVoteOrDeleteMadeThereComesBack() {
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "one");
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "two");
        FeedFragment feed = openFeed(2);
        // The feed lists the later post first, so position 1 holds "one", and after it is deleted
        // only "two" is left at position 0.
        Message tapped = feed.adapter.getItem(1);
        cell(feed, 1).performClick();
        IntentForResult opened = shadowOf(welcome).getNextStartedActivityForResult();
        // Request code 4 starts ActivityViewPost, which receives the whole post serialized as a
        // Packet in the "message" extra; parsing it back confirms the id.
        assertEquals(4, opened.requestCode);
        assertEquals(ActivityViewPost.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(tapped.id, Message.parse(Packet.fromBytes(opened.intent.getByteArrayExtra("message"))).id);

        // Rated 8 there: the post screen records the vote. The feed's screen is not paused here, so
        // the vote's reply updates the post too (with the rating as its vote); that lands first.
        LocalPostStore.getInstance().setVoteAndHotVote(tapped.id, 1, 8);
        // Waits until the vote reply has set the post's vote to 8 before the screen's result
        // arrives, so the result is seen to overwrite it.
        TestSupport.waitFor(() -> tapped.getVote() == 8);
        // Back hands the vote over.
        shadowOf(welcome).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("messageId", tapped.id).putExtra("vote", 1).putExtra("hotScore", "8.0"));
        // The result carries vote 1 and hotScore as the string "8.0"; the cell's label changes to
        // "voted", the vote is replaced by 1 and the score is parsed to 8f.
        assertEquals("voted", label(feed, 1));
        assertEquals(1, tapped.getVote());
        assertEquals(8f, tapped.hotScore, 0);

        // Deleted there.
        shadowOf(welcome).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("messageId", tapped.id).putExtra("type", 1));
        // A result with "type" 1 and no vote removes the post from the adapter.
        assertEquals(1, feed.adapter.getCount());
        assertEquals("two", feed.adapter.getItem(0).title);
    }

    @Test
    public void tabsSwitchFeedsAndThePostTabPutsTheNewPostOnTop() {
        // addPost returns the new post's id; a comment on it from this device's DEVICE_ID puts the
        // post in the replies feed.
        int theirs = server.addPost("someone", TestSupport.faceJpeg(1), 2, "commented");
        server.addComment(TestSupport.DEVICE_ID, theirs, "nice");
        FeedFragment home = openFeed(1);
        View homeFooter = welcome.findViewById(R.id.homeFooter);
        View travelFooter = welcome.findViewById(R.id.travelFooter);

        // The travel button opens fragments[2], which loads with GetMessages in mode 2 and shows
        // the travel footer.
        tap(welcome.travelButton);
        FeedFragment replies = (FeedFragment) welcome.currentFragment;
        assertSame(welcome.fragments[2], replies);
        TestSupport.waitFor(() -> replies.adapter.getCount() == 1);
        assertEquals(2, server.lastRequest("GetMessages").getInt("mode"));
        assertEquals(View.VISIBLE, travelFooter.getVisibility());
        // Back from the replies tab returns to the home feed fragment itself, not a new one.
        welcome.onBackPressed();
        assertSame(home, welcome.currentFragment);
        assertEquals(View.VISIBLE, homeFooter.getVisibility());
        // Going home through the tabs leaves the travel footer INVISIBLE (not GONE) and the home
        // feed current.
        tap(welcome.travelButton);
        tap(welcome.homeButton);
        assertSame(home, welcome.currentFragment);
        assertEquals(View.INVISIBLE, travelFooter.getVisibility());
        waitForFeed(home, 1); // the home tab's own reload lands before the new post comes

        // The first visit to the camera is left without posting (the first return after the
        // splash only marks the feed for a reload: locationPending).
        tap(welcome.postButton);
        // Request code 2 starts ActivityTakePicture.
        IntentForResult camera = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(2, camera.requestCode);
        assertEquals(ActivityTakePicture.class.getName(), camera.intent.getComponent().getClassName());
        // A cancelled result with no data intent; the return is only taken as the feed's reload
        // mark.
        shadowOf(welcome).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // The second posts a selfie, as the camera screen does, and returns the new post.
        tap(welcome.postButton);
        camera = shadowOf(welcome).getNextStartedActivityForResult();
        ApiClient.getInstance().postPicture("-", "40.7", "-74.0", "mine", 2, "8.5", TestSupport.faceJpeg(1),
                "image/jpeg", 100, 100);
        // postPicture answers on a worker thread and stores the reply as AppSettings' last post;
        // waiting for it gives a real post id.
        TestSupport.waitFor(() -> AppSettings.getInstance().getLastPost() != null);
        Message posted = Message.parse(AppSettings.getInstance().getLastPost());
        shadowOf(welcome).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("messages", posted.toPayloadBytes()));
        // Handling the camera result puts the new post at the top of the home feed, labelled "your
        // post".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(posted.id, home.adapter.getItem(0).id);
        assertEquals("your post", label(home, 0));
    }

    @Test
    public void repliesTabTakesAReplyThatCameBeforeItsViewAndIsStillRepliesWhenRecreated() {
        int theirs = server.addPost("someone", TestSupport.faceJpeg(1), 2, "commented");
        server.addComment(TestSupport.DEVICE_ID, theirs, "nice");
        openFeed(1);
        // The tab's view is built when the main thread next runs; a feed reply lands before that.
        welcome.travelButton.performClick();
        // An empty Packet flagged MESSAGES_LOADED is posted before the replies fragment has its
        // view; the fragment must keep the reply and still show the post afterwards.
        EventBus.getInstance().post(new Packet(), EventFlags.MESSAGES_LOADED);
        FeedFragment replies = (FeedFragment) welcome.currentFragment;
        // The adapter is checked for null because it does not exist until the fragment's view is
        // built.
        TestSupport.waitFor(() -> replies.adapter != null && replies.adapter.getCount() == 1);
        // Exactly one GetMessages so far, so the recreate below is shown to add exactly one more.
        assertEquals(1, server.requestCount("GetMessages"));

        // The system recreates the screen (a rotation): the replies tab it restores asks for replies.
        // Their reply's karma shows it has landed.
        server.replyHook = (method, reply) -> {
            if (method.equals("GetMessages")) {
                reply.putInt("karma", 7);
            }
        };
        // recreate destroys the activity and builds a new one from its saved state; the restored
        // tab must be the replies feed, asking with mode 2.
        controller.recreate();
        TestSupport.waitFor(() -> AppSettings.getInstance().getKarma() == 7);
        assertEquals(2, server.requestCount("GetMessages"));
        assertEquals(2, server.lastRequest("GetMessages").getInt("mode"));
    }

    @Test
    public void karmaCounterFollowsSettingsAndItsPopupClosesOnOk() {
        // Given through the server's replies, so no later reply of the start can overwrite it.
        server.replyHook = (method, reply) -> {
            if (method.equals("GetKarma")) {
                reply.putInt("karma", 12);
            }
        };
        openFeed(0);
        // The karma counter in the action bar follows the value stored in AppSettings.
        TestSupport.waitFor(() -> "12".equals(welcome.karmaText.getText().toString()));
        assertEquals(12, AppSettings.getInstance().getKarma());

        welcome.karmaText.performClick();
        // Clicking the counter opens a Dialog, taken as the latest one shown; its OK button
        // dismisses it.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.okButton).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void locationOffOffersSettingsAndTheFeedLoadsWhenItIsBackOn() {
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "one");
        // Both the global location switch and the network provider are turned off, so the app can
        // get no fix.
        LocationManager locationManager = TestSupport.locationManager();
        shadowOf(locationManager).setLocationEnabled(false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FeedFragment feed = start();
        // With no location the activity shows its loadingDialog offering the settings.
        TestSupport.waitFor(() -> welcome.loadingDialog != null && welcome.loadingDialog.isShowing());
        AlertDialog dialog = welcome.loadingDialog;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        // The positive button starts the location-source settings with request code 1.
        assertEquals(1, settings.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // Pause and stop before location comes back, and the result before restart and resume: the
        // order the system follows when the user returns from the settings screen.
        controller.pause().stop();
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        // On the return the dialog is dismissed and the feed loads once a fix arrives.
        assertFalse(dialog.isShowing());
        waitForFeed(feed, 1);
    }

    @Test
    public void pushTokenIsSentAndAPushNotificationOpensItsPost() {
        openFeed(0);
        // The app's start sends a registration intent to a service; its "registration_id" extra is
        // the push token.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Running GCMIntentService with that intent makes the app send SetPushTokenEx; the server
        // then holds the token under this device's id.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        TestSupport.waitFor(() -> server.requestCount("SetPushTokenEx") == 1);
        assertEquals(registration.getStringExtra("registration_id"), server.getPushToken(TestSupport.DEVICE_ID));

        // Push extras are all strings; "7" comes back as the int 7 in the notification's intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", "Someone replied")
                .putExtra("messageId", "7").putExtra("pushType", "2").putExtra("token", "push-token");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Someone replied", shadowOf(notification).getContentText());
        // The notification's PendingIntent opens ActivityViewPost with the post id and the push
        // token.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityViewPost.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("messageId", -1));
        assertEquals("push-token", open.getStringExtra("token"));

        // A second push, about another post, before any tap: its one notification opens that post.
        Robolectric.buildService(GCMIntentService.class, new Intent(push).putExtra("messageId", "8")
                .putExtra("text", "bea rated your post")).create().startCommand(0, 3);
        // The second push replaces the first notification instead of adding one: still one entry,
        // with the new text and messageId 8.
        TestSupport.waitFor(() -> "bea rated your post".equals(shadowOf(shadowOf(notifications)
                .getAllNotifications().get(0)).getContentText()));
        assertEquals(1, shadowOf(notifications).size());
        notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(8, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("messageId", -1));
    }

    @Test
    public void serverDialogsAndTheNetworkErrorToastShowOverTheMainScreen() {
        // Each GetSessionToken reply carries a logon title, message and one button; the app shows
        // them as an AlertDialog.
        server.replyHook = (method, reply) -> {
            if (method.equals("GetSessionToken")) {
                Packet button = new Packet();
                button.putString("text", "Got it");
                button.putInt("type", 0);
                button.putInt("position", 0);
                reply.putString("logonTitle", "News");
                reply.putString("logonMessage", "Vote to earn karma");
                reply.put("logonButtons", Packet.wrapAll(new Packet[]{button}));
            }
        };
        openFeed(0);
        AlertDialog logon = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context wraps the activity, so its base context proves it is shown over the
        // main screen.
        assertSame(welcome, ((ContextWrapper) logon.getContext()).getBaseContext());
        assertEquals("Vote to earn karma", shadowOf(logon).getMessage().toString());

        // The server goes away: the next reload gives the network-error toast.
        server.stop();
        actionBarView(R.id.topFeedClick).performClick();
        TestSupport.waitFor(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));

        // A banned user's next start: the server refuses the session token with errorCode 7.
        server = TestSupport.reset();
        server.replyHook = (method, reply) -> {
            if (method.equals("GetSessionToken")) {
                // A "result" of a single 0 byte together with errorCode 7 is the refusal the app
                // shows as a blocked account.
                reply.putBytes("result", new byte[]{0});
                reply.putInt("errorCode", 7);
            }
        };
        start();
        // Matching the dialog's base context to the new activity keeps the logon dialog from the
        // first launch from satisfying the wait.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked()
                && ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == welcome);
        assertEquals("Your account has been blocked.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
