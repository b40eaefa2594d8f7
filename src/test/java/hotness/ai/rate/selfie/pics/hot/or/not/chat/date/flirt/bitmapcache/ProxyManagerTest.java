package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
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
        AppContext.init(RuntimeEnvironment.getApplication());

        // A PNG header then random bytes, larger than every buffer on the way.
        final byte[] picture = new byte[300 * 1024];
        new Random(7).nextBytes(picture);
        byte[] pngMagic = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        System.arraycopy(pngMagic, 0, picture, 0, pngMagic.length);

        final AtomicInteger originRequests = new AtomicInteger();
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
            manager.addListener(mediaUrl, completed::countDown);

            String proxyUrl = manager.getProxyUrl(mediaUrl);
            assertEquals("http://127.0.0.1:3425/?url=" + URLEncoder.encode(mediaUrl, "UTF-8"), proxyUrl);

            // First GET streams the download as it arrives.
            assertServes(proxyUrl, picture);
            assertTrue("listener told of the completed download", completed.await(10, TimeUnit.SECONDS));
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

    private static void assertServes(String proxyUrl, byte[] expected) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(proxyUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }
}
