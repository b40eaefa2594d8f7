/*
 * Robolectric tests of the post screen, run against the in-process BackendServer that
 * TestSupport.reset returns fresh for each test. Each test seeds posts and comments on that
 * server, opens the screen through one of three intent shapes: none, a feed packet under
 * "message", or "messageId" plus "token". It drives the screen through clicks, then asserts on the
 * screen's fields, on toasts and dialogs, and on the requests the server recorded by method name.
 * The helpers share a fixed order: start waits for a token before a test acts, row idles the
 * looper before reading a view, and toast clears the toast timer so each following toast is seen.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewPostTest {

    /**
     * Set in setUp, so no posts, comments or recorded requests carry over between tests.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
    }

    /** The post as a feed cell holds it: its Packet bytes go in the "message" extra (ItemClickListener). */
    Intent fromFeed(int id) throws Exception {
        // Copies the server's own fields into the packet, so what the screen shows matches what
        // the server holds; type is always 1 and owner always "user" here.
        BackendServer.Post p = server.getPost(id);
        Packet packet = new Packet();
        packet.putInt("id", id);
        packet.putString("text", p.text);
        packet.putInt("score", p.score);
        packet.putInt("comments", p.comments);
        packet.putInt("timestamp", p.timestamp);
        packet.putInt("type", 1);
        packet.putString("latitude", p.latitude);
        packet.putString("longitude", p.longitude);
        packet.putString("owner", "user");
        // The same media path that the push test expects the screen to rebuild when it has only an
        // id.
        packet.putString("firstFrame", BackendServer.BASE + "/media/" + id + ".jpg");
        return new Intent(RuntimeEnvironment.getApplication(), ActivityViewPost.class)
                .putExtra("message", packet.toBytes());
    }

    /** Starts the screen, gives the device's fix and waits for the session token. */
    static ActivityViewPost start(Intent intent) {
        ActivityViewPost post = Robolectric.buildActivity(ActivityViewPost.class, intent).setup().get();
        // Returns only once fixIfAsked reports true and AppSettings holds a token, so every
        // request a test then triggers can carry a session token.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && AppSettings.getInstance().getToken() != null);
        return post;
    }

    static View row(ActivityViewPost post, int index) {
        // Idling the main looper for 100 ms lets pending layout run, so the list has child views
        // to return for the index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return post.commentsList.getChildAt(index);
    }

    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // Reading a toast also resets the static AppUtils.lastToastTime to 0; tests call this
        // between toasts they check one after another.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastToastTime", 0L);
        return text;
    }

    static void confirm() {
        // Takes the most recent dialog, so it must follow directly on the click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ratingSendsHotVoteAndShowsTheNextQueuedPost() throws Exception {
        // Seven posts keep the queue full enough that a second, different post is ready once the
        // first is rated.
        for (int i = 0; i < 7; i++) {
            server.addPost("someone", TestSupport.faceJpeg(1), 2, "p" + i);
        }
        ActivityViewPost post = start(new Intent(RuntimeEnvironment.getApplication(), ActivityViewPost.class));
        // An id of 0 means no post has been shown yet.
        TestSupport.waitFor(() -> post.message.id != 0);
        int rated = post.message.id;
        // votes count once the onboarding image is gone (5 s)
        TestSupport.waitFor(() -> post.onboardingImage.getVisibility() != View.VISIBLE);

        // The seventh score view sends vote 7, as the SetHotVote assertion below shows.
        post.findViewById(R.id.scoreTextView7).performClick();
        // The vote is stored locally at once (1 for rated, -1 for the next post not yet rated),
        // before any server request completes.
        assertEquals(1, LocalPostStore.getInstance().getVote(rated));
        int next = post.message.id;
        assertNotEquals(rated, next);
        assertEquals(-1, LocalPostStore.getInstance().getVote(next));
        // Waits for both the vote upload and the comment load for the new post, since either may
        // finish first.
        TestSupport.waitFor(() -> server.requestCount("SetHotVote") == 1
                && server.lastRequest("GetComments").getInt("id") == next);
        assertEquals(rated, server.lastRequest("SetHotVote").getInt("id"));
        assertEquals(7, server.lastRequest("SetHotVote").getInt("vote"));
        // The server records the rating under this device's id.
        assertEquals(7, (int) server.getPost(rated).ratings.get(TestSupport.DEVICE_ID));
    }

    @Test
    public void genderTabsCameraAndSettingsButtons() throws Exception {
        // Two: the queue drops its head before it shows one (PrefetchQueue.next).
        server.addPost("someone", TestSupport.faceJpeg(1), 1, "him");
        server.addPost("other", TestSupport.faceJpeg(1), 1, "him too");
        ActivityViewPost post = start(new Intent(RuntimeEnvironment.getApplication(), ActivityViewPost.class));
        // Its first load, for its placeholder post, ends in this toast; waited for so it lands here.
        TestSupport.waitFor(() -> post.getString(R.string.error_null_message).equals(ShadowToast.getTextOfLatestToast()));
        View bar = post.getActionBar().getCustomView();
        // The top feed tab sets gender 1 in AppSettings, which the next GetHotMessages request
        // carries.
        bar.findViewById(R.id.topFeedClick).performClick();
        assertEquals(1, AppSettings.getInstance().getGender());
        // The men's tab brings his post, so the screen has a post and stops polling for one.
        TestSupport.waitFor(() -> post.message.id != 0);
        assertEquals(1, server.lastRequest("GetHotMessages").getInt("gender"));

        // Each getNextStartedActivity call takes the next started intent in order, so the camera
        // check must come before the settings one.
        bar.findViewById(R.id.backButton).performClick();
        assertEquals(ActivityTakePicture.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.settingsButton).performClick();
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedPostLoadsCommentsEmptyStateAndPullToRefresh() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        ActivityViewPost post = start(fromFeed(id));
        // With no comments on the post, the load ends in the empty-state view.
        TestSupport.waitFor(() -> post.noCommentsView.getVisibility() == View.VISIBLE);
        assertEquals(id, server.lastRequest("GetComments").getInt("id"));
        assertEquals(post.getString(R.string.no_comments), ((TextView) post.noCommentsView).getText().toString());

        server.addComment("other", id, "hello");
        // The refresh makes a second GetComments request, which now returns the added comment.
        TestSupport.pullToRefresh(post.refreshLayout);
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);
        assertEquals(2, server.requestCount("GetComments"));
        assertEquals("hello", ((Message) post.commentAdapter.getItem(0)).text);
        assertEquals(View.GONE, post.noCommentsView.getVisibility());
    }

    @Test
    public void openedByIdAndTokenReopensAsPushScreenThatShowsTheParent() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        server.addComment("other", id, "hello");
        // A token for the user "push", not this device's, so the test can tell that the reopened
        // screen sends the intent's token.
        String pushToken = sessionToken("push");
        // as ActivityWelcome.openMessage and GCMIntentService's notification start it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityViewPost.class)
                .putExtra("messageId", id).putExtra("token", pushToken);
        // It closes in onCreate, so the system neither starts nor resumes it.
        ActivityViewPost first = Robolectric.buildActivity(ActivityViewPost.class, open).create().get();
        assertTrue(first.isFinishing());
        Intent reopened = shadowOf(first).getNextStartedActivity();
        assertEquals(id, reopened.getIntExtra("messageId", -1));
        assertEquals(pushToken, reopened.getStringExtra("token"));
        // The reopened intent keeps the id and token and adds "wasFromPush" set to "yes".
        assertEquals("yes", reopened.getStringExtra("wasFromPush"));

        ActivityViewPost post = Robolectric.buildActivity(ActivityViewPost.class, reopened).setup().get();
        // needsFetch turning false with one comment shown means the post was loaded by id; only
        // one GetComments request was made.
        TestSupport.waitFor(() -> !post.needsFetch && post.commentAdapter.getCount() == 1);
        assertEquals(1, server.requestCount("GetComments"));
        assertEquals(pushToken, server.lastRequest("GetComments").getString("token"));
        assertEquals(BackendServer.BASE + "/media/" + id + ".jpg", post.message.firstFrame);
        assertEquals("hello", ((Message) post.commentAdapter.getItem(0)).text);
    }

    @Test
    public void unreadablePostSaysSoAndCloses() throws Exception {
        // Bytes that are no packet, and a packet that holds no post.
        for (byte[] bytes : new byte[][] {{1, 2, 3}, new Packet().toBytes()}) {
            ActivityViewPost post = Robolectric.buildActivity(ActivityViewPost.class,
                    new Intent(RuntimeEnvironment.getApplication(), ActivityViewPost.class).putExtra("message", bytes))
                    .create().get();
            assertTrue(post.isFinishing());
            // toast() clears the timer, so the second pass's toast is read fresh rather than left
            // over from the first.
            assertEquals(post.getString(R.string.error_null_message), toast());
        }
    }

    @Test
    public void postCommentAppearsOnTopOrShowsWhyNot() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        server.addComment("other", id, "first");
        ActivityViewPost post = start(fromFeed(id));
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);

        // An empty field is refused on the device with a toast before any request is sent.
        post.submitButton.performClick();
        assertEquals(post.getString(R.string.error_post_notext), toast());

        post.commentEditText.setText("nice");
        post.submitButton.performClick();
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 2);
        // The new comment is at index 0, on top of the earlier one, and the field is cleared
        // afterwards.
        assertEquals("nice", ((Message) post.commentAdapter.getItem(0)).text);
        assertEquals(id, server.lastRequest("PostMessage").getInt("id"));
        assertEquals("", post.commentEditText.getText().toString());

        // the server refuses the same comment twice and says why
        post.commentEditText.setText("nice");
        post.submitButton.performClick();
        TestSupport.waitFor(() -> server.requestCount("PostMessage") == 2);
        // The toast shows the server's own error text, so only its prefix is matched.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("You have already"));
        // A refused comment is not added to the list.
        assertEquals(2, post.commentAdapter.getCount());
        toast();

        // a refusal without an error text
        server.replyHook = (method, reply) -> {
            if (method.equals("PostMessage")) {
                reply.putBytes("result", new byte[]{0});
                reply.putInt("errorCode", 9);
            }
        };
        post.commentEditText.setText("again");
        post.submitButton.performClick();
        TestSupport.waitFor(() -> post.getString(R.string.post_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentVotesOnce() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        int comment = server.addComment("other", id, "hello");
        ActivityViewPost post = start(fromFeed(id));
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);
        View row = row(post, 0);

        row.findViewById(R.id.viewPostUpvote).performClick();
        // The count changes at once, before the SetVote request reaches the server.
        assertEquals("1", ((TextView) row.findViewById(R.id.votes)).getText().toString());
        TestSupport.waitFor(() -> server.requestCount("SetVote") == 1);
        assertEquals(comment, server.lastRequest("SetVote").getInt("id"));
        assertEquals(1, server.getPost(comment).score);

        // A second vote on the same comment is refused locally: a toast, and no second SetVote
        // request.
        row.findViewById(R.id.downvote).performClick();
        assertEquals(post.getString(R.string.vote_error_already_voted), toast());
        assertEquals(1, server.requestCount("SetVote"));
    }

    @Test
    public void longPressFlagsOthersCommentsAndDeletesOwn() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        server.addComment("other", id, "rude");
        ActivityViewPost post = start(fromFeed(id));
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);

        // A long press on another user's comment asks to flag it.
        row(post, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(post.getString(R.string.prompt_flag), shadowOf(dialog).getMessage().toString());
        confirm();
        TestSupport.waitFor(() -> post.getString(R.string.flag_worked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestCount("FlagMessage"));
        toast();
        // With the parent post marked deleted, the second flag ends in flag_failed; the flag is
        // cleared again so the posting below succeeds.
        server.getPost(id).deleted = true;
        row(post, 0).performLongClick();
        confirm();
        TestSupport.waitFor(() -> post.getString(R.string.flag_failed).equals(ShadowToast.getTextOfLatestToast()));
        server.getPost(id).deleted = false;
        toast();

        post.commentEditText.setText("mine");
        post.submitButton.performClick();
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 2);
        // Own comment sits at index 0, and its id is kept to match the delete request.
        int mine = ((Message) post.commentAdapter.getItem(0)).id;
        // On the user's own comment, the long press offers deletion instead of flagging.
        row(post, 0).performLongClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(post.getString(R.string.prompt_delete), shadowOf(dialog).getMessage().toString());
        confirm();
        TestSupport.waitFor(() -> post.commentAdapter.getCount() == 1);
        assertEquals(mine, server.lastRequest("DeleteMessage").getInt("id"));
        assertTrue(server.getPost(mine).deleted);
        assertEquals("rude", ((Message) post.commentAdapter.getItem(0)).text);
    }

    @Test
    public void deletingOwnPostClosesScreenForTheFeed() throws Exception {
        // The post is owned by this device's id, so the screen treats it as the user's own.
        int id = server.addPost(TestSupport.DEVICE_ID, TestSupport.faceJpeg(1), 2, "mine");
        Intent intent = fromFeed(id);
        // the app kept its own post, with the secret, when it posted it
        Message own = Message.parse(Packet.fromBytes(intent.getByteArrayExtra("message")));
        // The delete request must send this secret, as the assertion below checks.
        own.secret = server.getPost(id).secret;
        LocalPostStore.getInstance().save(new ArrayList<>(List.of(own)));
        ActivityViewPost post = start(intent);

        // On the user's own post, the settings button asks to delete it rather than opening the
        // settings screen.
        post.getActionBar().getCustomView().findViewById(R.id.settingsButton).performClick();
        confirm();
        TestSupport.waitFor(post::isFinishing);
        assertEquals(server.getPost(id).secret, server.lastRequest("DeleteMessage").getString("secret"));
        assertTrue(server.getPost(id).deleted);
        assertEquals(post.getString(R.string.delete_worked), ShadowToast.getTextOfLatestToast());
        // The screen finishes with RESULT_OK, messageId and type 1, so whoever started it can drop
        // the post.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        assertEquals(id, shadowOf(post).getResultIntent().getIntExtra("messageId", -1));
        assertEquals(1, shadowOf(post).getResultIntent().getIntExtra("type", -1));
    }

    /** A session token of another user, as a push carries one. */
    static String sessionToken(String uid) throws Exception {
        Packet request = new Packet();
        request.putString("uid", uid);
        // Posts raw packet bytes straight to the test server's GetSessionToken endpoint, without
        // going through the app's own client.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE + "/api/v2/GetSessionToken").openConnection();
        c.setDoOutput(true);
        // The request body is written and its stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.toBytes());
        }
        try (InputStream in = c.getInputStream()) {
            return Packet.fromBytes(in.readAllBytes()).getString("token");
        }
    }
}
