package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {

    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    @Test
    public void startShowsSplashThenHotPostsAfterLocationFix() {
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "one");
        server.addPost("someone", TestSupport.faceJpeg(1), 2, "two");
        ActivityController<ActivityWelcome> controller = Robolectric.buildActivity(ActivityWelcome.class).setup();
        ActivityWelcome welcome = controller.get();
        assertTrue(welcome.currentFragment instanceof SplashFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(welcome.currentFragment instanceof FeedFragment);
        TestSupport.giveLocation(40.7, -74.0);
        FeedFragment feed = (FeedFragment) welcome.currentFragment;
        TestSupport.waitFor(() -> feed.adapter.getCount() == 2);
        assertEquals(2, ((GridView) feed.gridView).getCount());
    }
}
