/*
 * Drives ApiClient against the in-process BackendServer and checks both the requests the server
 * records and the EventBus events that ApiClient fires. setUp registers a listener that records
 * every event, and call() clears that record, runs one API call and polls for the first event with
 * the wanted id. Session handling is covered end to end: a call made without a token waits,
 * without burning CPU, for a location fix that brings GetSessionToken, and a token the server
 * rejects is cleared and renewed. Further tests cover the server's logon and banned dialogs, the
 * network-error toast, refused repeat votes, chunked HTTP replies and the ThreadPool's handling of
 * its last free worker.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ActivityWelcome;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.TestSupport;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Face;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Prediction;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Replaced before every test by TestSupport.reset(), so no test sees another's posts or
     * tokens.
     */
    BackendServer server;
    /**
     * Filled on whatever thread delivers events and read on the test thread, so every access holds
     * the list's lock.
     */
    final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.reset();
        // The listener only records the event id and packet; it returns false for every event and
        // ignores cancellation.
        EventBus.getInstance().register(Long.MAX_VALUE, new EventListener() {
            public boolean onEvent(long eventId, Packet packet) {
                synchronized (events) {
                    events.add(new Object[]{eventId, packet});
                }
                return false;
            }

            public void onCancel() {
            }
        }, (byte) 0);
    }

    /** Runs the call and returns the first event with this id that follows it. */
    private Packet call(long eventId, Runnable call) {
        synchronized (events) {
            events.clear();
        }
        call.run();
        Packet[] found = new Packet[1];
        TestSupport.waitFor(() -> {
            synchronized (events) {
                for (Object[] e : events) {
                    if ((long) e[0] == eventId) {
                        found[0] = (Packet) e[1];
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The app starts locating for a call that finds no token; the fix then brings the token. */
    private void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        TestSupport.waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        TestSupport.giveLocation(lat, lng);
    }

    /**
     * Starts a session and returns only once a token is stored, answering the app's location
     * request on the way.
     */
    private void startSession() {
        AppSettings.getInstance().refreshTokenIfStale();
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && AppSettings.getInstance().getToken() != null);
    }

    /**
     * Adds up the CPU time of every live thread whose name starts with "ThreadPool", in
     * nanoseconds, so a call that is waiting can be told apart from one that is busy-looping.
     */
    private static long poolCpuNanos() {
        long sum = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("ThreadPool")) {
                sum += ManagementFactory.getThreadMXBean().getThreadCpuTime(t.getId());
            }
        }
        return sum;
    }

    @Test
    public void fixBringsTokenSentWithLaterCallsAndRejectedTokenIsRenewed() throws Exception {
        // The device id cannot be read without READ_PHONE_STATE: ANDROID_ID is the uid then.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow holds an IMEI, but without READ_PHONE_STATE the session uid must still come
        // out as TestSupport.DEVICE_ID, as asserted below.
        shadowOf(tm).setDeviceId("imei-1");
        shadowOf(tm).setReadPhoneStatePermission(false);
        ApiClient.getInstance().getKarma();
        long cpu = poolCpuNanos();
        Thread.sleep(300);
        // Over the 300 ms sleep the pool threads may use less than 50 ms of CPU (50_000_000 ns)
        // while GetKarma waits for its token.
        assertTrue("the call waits for the token without spinning", poolCpuNanos() - cpu < 50_000_000L);
        fix(40.7, -74.0);
        Packet session = server.awaitRequest("GetSessionToken", 1, 5000);
        assertEquals(TestSupport.DEVICE_ID, session.getString("uid"));
        assertEquals("40.7", session.getString("latitude"));
        assertEquals("-74.0", session.getString("longitude"));
        // The client number 3 and version "1.0" are fixed values the app sends with every session
        // request.
        assertEquals(3, session.getInt("client"));
        assertEquals("1.0", session.getString("version"));
        String token = server.awaitRequest("GetKarma", 1, 5000).getString("token");
        // The server maps each token it issued back to a uid, which shows that the token GetKarma
        // carried belongs to this device.
        assertEquals(TestSupport.DEVICE_ID, server.uidOf(token));
        assertEquals(token, AppSettings.getInstance().getToken());

        server.reset(); // the server forgets its tokens: the next call gets errorCode 1
        ApiClient.getInstance().getKarma();
        // After the error reply the stored token is cleared, and that is what makes the app ask
        // for a new fix.
        TestSupport.waitFor(() -> AppSettings.getInstance().getToken() == null);
        fix(40.8, -74.1);
        // The second GetKarma is the same call resent with the renewed token, so the count reaches
        // 2 without the test calling it again.
        Packet resent = server.awaitRequest("GetKarma", 2, 5000);
        assertNotEquals(token, resent.getString("token"));
        assertEquals(TestSupport.DEVICE_ID, server.uidOf(resent.getString("token")));
    }

    /**
     * Advances the main looper's clock by 2100 ms so that work the activity posts with a delay up
     * to that length has run.
     */
    private ActivityWelcome welcome() {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return welcome;
    }

    @Test
    public void serverLogonDialogShowsAndTransportFailureShowsNetworkToast() {
        // Adds logon fields to every GetSessionToken reply: "Later" with type 0 at position 1, and
        // "Open" with type 1 at position 2 plus a URL. The assertions below expect "Open" on the
        // positive button and "Later" on the negative one.
        server.replyHook = (method, reply) -> {
            if (method.equals("GetSessionToken")) {
                reply.putString("logonTitle", "News");
                reply.putString("logonMessage", "Update available");
                Packet later = new Packet();
                later.putString("text", "Later");
                later.putInt("type", 0);
                later.putInt("position", 1);
                Packet open = new Packet();
                open.putString("text", "Open");
                open.putInt("type", 1);
                open.putInt("position", 2);
                open.putString("url", BackendServer.BASE + "/share/1");
                reply.put("logonButtons", Packet.wrapAll(new Packet[]{later, open}));
            }
        };
        welcome();
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle());
        assertEquals("Update available", shadowOf(dialog).getMessage());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // With the server stopped, the next call fails at the transport level and must end in the
        // error_network toast.
        server.stop();
        ApiClient.getInstance().getKarma();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_network);
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannedUserSeesBannedDialog() {
        // Replies to the session request with result byte 0 and errorCode 7, which must show the
        // banned dialog and leave no token stored.
        server.replyHook = (method, reply) -> {
            if (method.equals("GetSessionToken")) {
                reply.putBytes("result", new byte[]{0});
                reply.putInt("errorCode", 7);
            }
        };
        welcome();
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.banned_title), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.banned_message), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.okay), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertNull(AppSettings.getInstance().getToken());
    }

    @Test
    public void everyCallReachesServerAndFiresItsEvent() throws Exception {
        int theirs = server.addPost("someone", TestSupport.faceJpeg(1), 2, "theirs");
        int rated = server.addPost("someone", TestSupport.faceJpeg(2), 2, "rated");
        startSession();
        ApiClient api = ApiClient.getInstance();

        // The server holds the two posts added above, so two messages are expected.
        Packet p = call(EventFlags.MESSAGES_LOADED, () -> api.getHotMessages("40.7", "-74.0", 1, 0, 0));
        assertEquals(2, p.getVector("messages").size());
        Packet req = server.lastRequest("GetHotMessages");
        assertEquals(2, req.getInt("gender"));
        assertEquals("40.7", req.getString("latitude"));

        p = call(EventFlags.POST_SUCCESS, () -> api.postPicture("-", "40.7", "-74.0", "mine", 3, "8.5",
                TestSupport.faceJpeg(1), "image/jpeg", 100, 120));
        int mine = ((Packet) p.getVector("messages").get(0)).getInt("id");
        assertEquals("mine", server.getPost(mine).title);
        assertEquals("8.5", server.getPost(mine).faceScore);
        assertEquals(3, server.getPost(mine).gender);
        assertEquals(100, server.lastRequest("PostPictureMessage").getInt("headCenterX"));

        // Mode 1 returns the user's own post first.
        p = call(EventFlags.MESSAGES_LOADED, () -> api.getMessages("40.7", "-74.0", 0, 1));
        assertEquals(mine, ((Packet) p.getVector("messages").get(0)).getInt("id"));
        assertEquals(1, server.lastRequest("GetMessages").getInt("mode"));

        // The null argument and the id of theirs make this a comment on that post, which
        // getComments then returns.
        p = call(EventFlags.POST_SUCCESS, () -> api.postMessage("hello", "40.7", "-74.0", null, theirs));
        assertEquals("hello", ((Packet) p.getVector("messages").get(0)).getString("text"));

        p = call(EventFlags.COMMENTS_LOADED, () -> api.getComments(theirs));
        assertEquals(theirs, p.getInt("id"));
        assertEquals("hello", ((Packet) p.getVector("messages").get(0)).getString("text"));

        p = call(EventFlags.VOTE_SUCCESS, () -> api.setVote(theirs, 1));
        assertEquals(theirs, p.getInt("id"));
        assertEquals(1, p.getInt("vote"));
        // The up vote (1) raises the post's score on the server from 0 to 1.
        assertEquals(1, server.getPost(theirs).score);

        p = call(EventFlags.VOTE_SUCCESS, () -> api.setHotVote(rated, 8));
        // A hot vote of 8 comes back as the string "8.0".
        assertEquals("8.0", p.getString("hotScore"));

        api.setPushToken("push-1");
        assertEquals("example.app.rater", server.awaitRequest("SetPushTokenEx", 1, 5000).getString("package"));
        assertEquals("push-1", server.getPushToken(TestSupport.DEVICE_ID));

        // GetStickers may already have been sent while the session started, so the test waits for
        // one request more than it counted.
        int stickers = server.requestCount("GetStickers");
        api.getStickers();
        assertTrue(server.awaitRequest("GetStickers", stickers + 1, 5000) != null);

        call(EventFlags.FLAG_SUCCESS, () -> api.flagMessage(theirs));
        assertTrue(server.getPost(theirs).flaggedBy.contains(TestSupport.DEVICE_ID));

        // Deleting the user's own post needs the secret that LocalPostStore kept when the post was
        // made.
        p = call(EventFlags.FLAG_DELETE_SUCCEEDED, () -> api.deleteMessage(mine, LocalPostStore.getInstance().getSecret(mine)));
        assertEquals(mine, p.getInt("id"));
        assertTrue(server.getPost(mine).deleted);

        p = call(EventFlags.FLAG_SHARE_CREATED, () -> api.createShare(theirs));
        assertEquals(BackendServer.BASE + "/share/" + theirs, p.getString("url"));

        call(EventFlags.FLAG_KARMA_CHANGED, api::getKarma);
        assertEquals(1, server.requestCount("GetKarma"));

        // With these flags the saved place reaches the server with type 1, and the id from the
        // event is then used to delete it.
        p = call(EventFlags.FLAG_LOCATION_SAVED, () -> api.saveLocation("Home", "1.5", "2.5", true, false));
        assertEquals("Home", server.lastRequest("SaveLocation").getString("name"));
        assertEquals(1, server.lastRequest("SaveLocation").getInt("type"));
        int place = p.getInt("id");
        api.deleteLocation(place, false);
        assertEquals(place, server.awaitRequest("DeleteLocation", 1, 5000).getInt("id"));

        Face face = new Face();
        // The face's prediction must come out as gender "1" in the GetFunnyPhrase request.
        face.prediction = new Prediction(new float[]{0, 0, 0, 0, 0.9f, 0.1f});
        p = call(EventFlags.TITLE_RECEIVED, () -> api.getFunnyPhrases(new Face[]{face}));
        Packet sentFace = (Packet) server.lastRequest("GetFunnyPhrase").getVector("faces").get(0);
        assertEquals("1", sentFace.getString("gender"));
        assertTrue(p.getString("title").contains("guy"));
    }

    @Test
    public void repeatedVoteIsRecordedFromServerAnswerWithoutSendingAgain() throws Exception {
        int id = server.addPost("someone", TestSupport.faceJpeg(1), 2, "t");
        startSession();
        LocalPostStore store = LocalPostStore.getInstance();
        call(EventFlags.VOTE_SUCCESS, () -> store.setVote(id, 0));
        call(EventFlags.VOTE_FAILED, () -> store.setVote(id, 1)); // the server answers 3: voted down already
        assertEquals(0, store.getVote(id));
        call(EventFlags.VOTE_FAILED, () -> store.setVoteAndHotVote(id, 1, 9));
        // Waiting 500 ms for a third SetVote and getting null shows that it was not sent within
        // that time.
        assertNull(server.awaitRequest("SetVote", 3, 500));
        assertEquals(1, server.requestCount("SetHotVote"));
        assertEquals(0, store.getVote(id));
    }

    @Test
    public void chunkedReplyIsRead() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            Packet reply = new Packet();
            reply.putInt("karma", 12);
            ex.sendResponseHeaders(200, 0); // no Content-Length: the body goes in chunks
            ex.getResponseBody().write(reply.toBytes());
            ex.close();
        });
        chunked.start();
        Packet[] got = new Packet[1];
        try {
            ApiClient.getInstance().postRequest("http://127.0.0.1:" + chunked.getAddress().getPort() + "/", "GetKarma",
                    new Packet(), new ResponseListener() {
                        public void onResponse(String method, Packet request, Packet response) {
                            got[0] = response;
                        }

                        public void onError(String method, Packet request) {
                        }
                    });
        } finally {
            // Stopped in finally so the port is released even when postRequest throws.
            chunked.stop(0);
        }
        // Checked right after postRequest returns, so the listener must have run on the calling
        // thread before the call returned.
        assertEquals(12, got[0].getInt("karma"));
    }

    @Test
    public void poolRunsATaskGivenAsItsLastFreeWorkerGoesIdle() throws Exception {
        ThreadPool pool = ThreadPool.getInstance();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch held = new CountDownLatch(9);
        for (int i = 0; i < 9; i++) {
            pool.execute(() -> {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            });
        }
        held.await();
        try {
            // One worker is left, and each task comes as the one before it ends, by either execute.
            AtomicInteger done = new AtomicInteger();
            for (int i = 1; i <= 100000; i++) {
                if (i % 2 == 0) {
                    pool.execute(done::incrementAndGet);
                } else {
                    pool.execute(done::incrementAndGet, 1);
                }
                long end = System.currentTimeMillis() + 10000;
                while (done.get() < i) {
                    if (System.currentTimeMillis() > end) {
                        fail("task " + i + " was left in the queue");
                    }
                    Thread.yield();
                }
            }
        } finally {
            // Frees the nine blocked workers even on failure, because the singleton pool is shared
            // with later tests.
            release.countDown();
        }
    }
}
