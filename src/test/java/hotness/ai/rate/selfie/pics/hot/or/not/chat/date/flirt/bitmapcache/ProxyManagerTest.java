/*
 * Exercises ProxyManager's local HTTP proxy and BitmapCache against com.sun.net.httpserver origins
 * bound to a free loopback port. The first test checks the proxy URL's form. It also checks that a
 * first GET streams the origin's bytes while DiskCache saves them and a listener is told, and that
 * a second GET is served from disk without reaching the origin. The second test checks that a
 * failed origin fetch is answered with an error status and that a client leaving midway ends the
 * origin transfer. The third checks that a bitmap request to a closed port is finished exactly
 * once.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.TestSupport;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {

    @Test
    public void proxyUrlStreamsMediaCachesItAndTellsTheListener() throws Exception {
        // Only AppContext is prepared here; unlike the job tests, no TestSupport.reset runs.
        AppContext.init(RuntimeEnvironment.getApplication());

        // A PNG header then random bytes, larger than every buffer on the way.
        final byte[] picture = new byte[300 * 1024];
        new Random(7).nextBytes(picture);
        byte[] pngMagic = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        // The first eight bytes become the PNG signature, so the data starts like a real PNG.
        System.arraycopy(pngMagic, 0, picture, 0, pngMagic.length);

        // Counts origin hits; the second GET must leave it at 1.
        final AtomicInteger originRequests = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/media/pic.png", exchange -> {
            originRequests.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        origin.start();
        try {
            String mediaUrl = "http://127.0.0.1:" + origin.getAddress().getPort() + "/media/pic.png";
            CountDownLatch completed = new CountDownLatch(1);
            ProxyManager manager = ProxyManager.getInstance();
            // The listener counts the latch down when the download for mediaUrl completes.
            manager.addListener(mediaUrl, completed::countDown);

            String proxyUrl = manager.getProxyUrl(mediaUrl);
            assertEquals("http://127.0.0.1:3425/?url=" + URLEncoder.encode(mediaUrl, "UTF-8"), proxyUrl);

            // First GET streams the download as it arrives.
            assertServes(proxyUrl, picture);
            assertTrue("listener told of the completed download", completed.await(10, TimeUnit.SECONDS));
            // The whole download, not just the part already streamed, is in the cache file that
            // DiskCache.fileFor names for this URL.
            assertArrayEquals(picture, Files.readAllBytes(DiskCache.fileFor(mediaUrl).toPath()));
            // Cache files are named by the url's md5 in 32 hex digits.
            assertEquals("f47f97028b1b8a5897de65b6d3f4ddac", DiskCache.fileFor("http://127.0.0.1/media/pic.png").getName());
            assertTrue(manager.isFullyCached(mediaUrl));

            // Second GET of the same proxy url comes from the disk cache.
            assertServes(proxyUrl, picture);
            assertEquals(1, originRequests.get());
        } finally {
            origin.stop(0);
        }
    }

    @Test
    public void failedDownloadIsAnsweredAndADownloadLeftMidwayLetsGoOfItsOrigin() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // 16 << 20 is 16,777,216 bytes, far more than the 1024 the player reads, so the transfer
        // is still running when the player leaves.
        final byte[] video = new byte[16 << 20];
        CountDownLatch originDone = new CountDownLatch(1);
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/media/gone.mp4", exchange -> {
            try {
                Thread.sleep(300); // answered after getProxyUrl has listed its download
            } catch (InterruptedException e) {
            }
            // A 404 with length -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        origin.createContext("/media/big.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            // When the proxy closes its side, the write throws and the IOException is swallowed,
            // so the latch is counted on a finished write and on an aborted one alike.
            try {
                exchange.getResponseBody().write(video);
            } catch (IOException stoppedReading) {
            }
            originDone.countDown();
            exchange.close();
        });
        origin.start();
        try {
            String base = "http://127.0.0.1:" + origin.getAddress().getPort();
            ProxyManager manager = ProxyManager.getInstance();

            // A player's request for a missing file is answered, not waited on.
            HttpURLConnection missing = open(manager.getProxyUrl(base + "/media/gone.mp4"));
            // A Range header as a media player sends; the proxy answers 403 even though the origin
            // gave 404.
            missing.setRequestProperty("Range", "bytes=0-");
            assertEquals(403, missing.getResponseCode());

            // The player reads a little and goes: the download stops and closes its origin connection.
            HttpURLConnection player = open(manager.getProxyUrl(base + "/media/big.mp4"));
            // Reads 1 KiB and disconnects; the latch proves the proxy then closed its connection
            // to the origin.
            player.getInputStream().read(new byte[1024]);
            player.disconnect();
            assertTrue("origin connection let go", originDone.await(10, TimeUnit.SECONDS));
        } finally {
            origin.stop(0);
        }
    }

    @Test
    public void pictureThatCannotBeFetchedFinishesItsRequestOnce() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        int port;
        // A ServerSocket on port 0 gets a free loopback port and is closed at once, so connections
        // to that port are refused.
        try (ServerSocket nobodyListens = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = nobodyListens.getLocalPort();
        }
        final AtomicInteger finishes = new AtomicInteger();
        // The view-facing methods do nothing; only finish counts, so a second finish call would
        // show in the count.
        BitmapRequest request = new BitmapRequest("http://127.0.0.1:" + port + "/media/pic.png") {
            @Override public void setPosition(int pos) {}
            @Override public ViewGroup.LayoutParams getLayoutParams() { return null; }
            @Override public void setTag(int res, String tag) {}
            @Override public boolean isPosition(int pos) { return false; }
            @Override public void setBitmap(Bitmap bitmap) {}
            @Override public void setImageResource(int res) {}
            @Override public void finish() { finishes.incrementAndGet(); }
        };
        BitmapCache cache = BitmapCache.getInstance();
        cache.submit(request);
        // The request's toString() is the key used to find it in the cache's pendingRequests.
        String key = request.toString();

        // Three loads fail, then the waiting list, the request among them, is finished and dropped.
        TestSupport.waitFor(() -> !cache.pendingRequests.containsKey(key));
        // Removed from the waiting list after failing, yet finished only once.
        assertEquals(1, finishes.get());
    }

    /**
     * Ten-second connect and read timeouts make a proxy that never answers fail instead of
     * hanging.
     */
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static void assertServes(String proxyUrl, byte[] expected) throws Exception {
        HttpURLConnection connection = open(proxyUrl);
        // Status 200, the origin's Content-Type passed through as image/png, and a body equal byte
        // for byte to the expected data.
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }
}
