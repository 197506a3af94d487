/*
 * Tests Manager_Cache's fetching, file naming, refreshing and downloading against real files and
 * the running ad server. Before each test the ShallWeAd singleton is cleared by reflection and
 * initialised again. Results are compared with the bytes kept under AdServer.DIR. Cache files are
 * planted with chosen modification times to steer fetchCache into its stale or future-dated
 * branches.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class Manager_CacheTest {
    /**
     * One day in milliseconds, used to date planted files three days back or one day ahead.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Starts the SDK as a new process would, with the ad server stand-in running. */
    static void startSdk() throws Exception {
        // Clearing the private static instance lets init run again as on a fresh start.
        Field instance = ShallWeAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShallWeAd.init(RuntimeEnvironment.getApplication());
        AdServer.start();
    }

    /**
     * Reads the server's copy for a type and key, the reference downloads are compared with.
     */
    static byte[] served(int type, String key) throws IOException {
        return Files.readAllBytes(new File(AdServer.DIR, "cache/" + type + "/" + key).toPath());
    }

    /**
     * Writes text at the cache's own path for the type and key and sets its modification time, so
     * fetchCache meets a file of chosen age.
     */
    static File cacheFile(int type, String key, String text, long modified) throws IOException {
        File file = new File(Manager_Cache.getFilePath_Cache(type, key));
        Files.write(file.toPath(), text.getBytes());
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        startSdk();
    }

    @Test
    public void missingFileIsDownloadedFromTheServer() throws Exception {
        // With no local file fetchCache downloads and returns the server's bytes; a key the server
        // lacks gives null.
        assertArrayEquals(served(2, "1"), Manager_Cache.fetchCache(2, "1"));
        // type 5 goes through the cipher and still reads back as sent
        assertArrayEquals(served(5, "1"), Manager_Cache.fetchCache(5, "1"));
        assertNull(Manager_Cache.fetchCache(2, "not-on-server"));
    }

    @Test
    public void fileNamesPerTypeAndInvalidTypeRefused() throws Exception {
        // Type 2 names files AdBanner_ plus the key; type 90 turns a URL into a name of letters,
        // digits, dash and underscore only.
        assertEquals("AdBanner_77", Manager_Cache.getCacheKey(2, "77"));
        String web = Manager_Cache.getCacheKey(90, "http://host.example/a/b.png?x=1+2");
        assertTrue(web, web.matches("WebURI_[A-Za-z0-9_-]+"));
        try {
            // Type 3 has no name, so getCacheKey throws IOException while isFileExist and
            // fetchCache answer false and null.
            Manager_Cache.getCacheKey(3, "77");
            fail();
        } catch (IOException expected) {
        }
        assertFalse(Manager_Cache.isFileExist(3, "77"));
        assertNull(Manager_Cache.fetchCache(3, "77"));
    }

    @Test
    public void staleOrFutureFileIsServedThenRefreshedInTheBackground() throws Exception {
        File stale = cacheFile(2, "1", "old", System.currentTimeMillis() - 3 * DAY);
        File future = cacheFile(5, "1", "future", System.currentTimeMillis() + DAY);
        // Stale and future files are returned as they are, before any refresh.
        assertArrayEquals("old".getBytes(), Manager_Cache.fetchCache(2, "1"));
        assertArrayEquals("future".getBytes(), Manager_Cache.fetchCache(5, "1"));
        // Polls up to 100 times at 50 ms, about five seconds, until the 3-byte stale file changes
        // and the future file is no longer dated ahead.
        for (int i = 0; i < 100 && (stale.length() == 3 || future.lastModified() > System.currentTimeMillis()); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(served(2, "1"), Files.readAllBytes(stale.toPath()));
        // the server's copy is not newer than the client's: the empty reply only dates the file now
        assertEquals("future", new String(Files.readAllBytes(future.toPath())));
        assertTrue(future.lastModified() <= System.currentTimeMillis());
    }

    @Test
    public void staleFileIsRefreshedByADirectDownload() throws Exception {
        File stale = cacheFile(2, "1", "old", System.currentTimeMillis() - 3 * DAY);
        // download_FromServer finishes before returning, so the file is checked at once.
        Manager_Cache.download_FromServer(2, "1");
        assertArrayEquals(served(2, "1"), Files.readAllBytes(stale.toPath()));
    }

    @Test
    public void shorterReplyReplacesTheWholeFile() throws Exception {
        // The old content is longer than the reply, so leftover bytes would show if the file were
        // not replaced whole.
        File file = cacheFile(2, "9", "a longer old content", System.currentTimeMillis() - 3 * DAY);
        CacheRequest reply = new CacheRequest();
        reply.Call_CacheType = 2;
        reply.Call_CacheKey = "9";
        reply.Reply_Buffer = "new".getBytes();
        Manager_Cache.saveReply(reply);
        assertEquals("new", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void assetIsCopiedForType80() throws Exception {
        String key = "assets/adlivo/toolbar/btn_back_n.png";
        // A key starting with assets/ is copied from the app's assets and stored as type 80 under
        // the full key.
        Manager_Cache.download_FromAssetOrServer(key);
        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("adlivo/toolbar/btn_back_n.png")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Manager_Cache.readCache(80, key));
    }

    @Test
    public void webFileIsDownloadedAndAFailedDownloadRemoved() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            // Only /ad.png exists, answered with 50 zero bytes; other paths get 404 with no body,
            // length -1.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 50 : -1);
            exchange.getResponseBody().write(new byte[found ? 50 : 0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            Manager_Cache.download_FromWeb(base + "/ad.png");
            assertEquals(50, Manager_Cache.readCache(90, base + "/ad.png").length);

            // A stale copy of a URL that now answers 404 is deleted.
            File stale = cacheFile(90, base + "/gone.png", "old", System.currentTimeMillis() - 3 * DAY);
            Manager_Cache.download_FromWeb(base + "/gone.png");
            assertFalse(stale.exists());
        } finally {
            server.stop(0);
        }
    }
}
