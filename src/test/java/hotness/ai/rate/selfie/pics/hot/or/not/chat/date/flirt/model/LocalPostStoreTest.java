/*
 * Checks that state written during one run survives when the singletons are rebuilt. That state is
 * the user's own post with its secret, a vote on someone else's post, the colour, gender and
 * profanity settings, and the session token. The test first opens a session, posts, votes and
 * changes settings. It then waits until the DatabaseQueue has no worker and nulls the static
 * instance fields by reflection, so each getInstance builds a fresh object from the stored
 * database and preferences.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.TestSupport;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.DatabaseQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalPostStoreTest {

    @Test
    public void votesOwnSecretsAndSettingsSurviveRestart() throws Exception {
        BackendServer server = TestSupport.reset();
        int theirs = server.addPost("someone", TestSupport.faceJpeg(1), 2, "theirs");
        AppSettings.getInstance().refreshTokenIfStale();
        // fixIfAsked supplies a location when the app asks for one, and the token arrives only
        // after that fix.
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && AppSettings.getInstance().getToken() != null);
        ApiClient.getInstance().postPicture("-", "40.7", "-74.0", "mine", 2, "8.0", TestSupport.faceJpeg(2),
                "image/jpeg", 10, 10);
        TestSupport.waitFor(() -> AppSettings.getInstance().getLastPost() != null);
        int mine = AppSettings.getInstance().getLastPost().getInt("id");
        LocalPostStore.getInstance().setVote(theirs, 1);
        // Waits up to 5000 ms for the first SetVote, so the vote has been sent before the restart.
        server.awaitRequest("SetVote", 1, 5000);
        AppSettings.getInstance().setColor((byte) 3);
        AppSettings.getInstance().setGender(1);
        AppSettings.getInstance().setProfanityFilter(true);
        String token = AppSettings.getInstance().getToken();
        DatabaseQueue queue = DatabaseQueue.getInstance();
        // A null worker is taken to mean that queued database writes have finished; dropping the
        // singletons earlier could lose the post or the vote.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(queue, "worker") == null);

        // A new process: the singletons are gone, the database and the preferences stay.
        for (Class<?> c : new Class<?>[]{LocalPostStore.class, DatabaseQueue.class, AppSettings.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        LocalPostStore store = LocalPostStore.getInstance();
        // The new store loads from the database asynchronously, so the test polls until the own
        // post is known.
        TestSupport.waitFor(() -> store.isOwnPost(mine));
        assertEquals(server.getPost(mine).secret, store.getSecret(mine));
        assertFalse(store.isOwnPost(theirs));
        assertEquals(1, store.getVote(theirs));
        AppSettings settings = AppSettings.getInstance();
        // setColor takes the index 3, and getColor gives back the resolved colour value of
        // R.color.user_color_3, not the index.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.user_color_3), settings.getColor());
        assertEquals(1, settings.getGender());
        assertTrue(settings.isProfanityFilter());
        assertEquals(token, settings.getToken());
    }
}
