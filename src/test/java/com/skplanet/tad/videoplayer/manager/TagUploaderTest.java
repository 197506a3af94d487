/*
 * Drives TagUploader against a local TrackingServer, with PlayerInfo and TrackingData built by
 * hand. The posted body is the header (tracking id) and the log (type, tracking id, start time,
 * play time), joined by '|'. upload returns true whether it posts, skips or stops retrying, so
 * each test checks the server's queue of received bodies.
 */
package com.skplanet.tad.videoplayer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.skplanet.tad.videoplayer.data.PlayerInfo;
import com.skplanet.tad.videoplayer.data.TrackingData;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TagUploaderTest {
    private static TagUploader uploader(TrackingServer server) {
        PlayerInfo info = new PlayerInfo();
        info.trackingId = "trk7";
        return new TagUploader(info, server.url());
    }

    private static TrackingData data(String type, String startTime, int playTime) {
        TrackingData data = new TrackingData();
        data.type = type;
        data.startTime = startTime;
        data.playTime = playTime;
        return data;
    }

    @Test
    public void uploadAsyncPostsHeaderAndLog() throws Exception {
        try (TrackingServer server = new TrackingServer("200")) {
            uploader(server).uploadAsync(data("V", "20261218120000", 35));
            // uploadAsync returns before the post is made, so poll waits up to 10 seconds for the
            // body.
            assertEquals("trk7|V|trk7|20261218120000|35", server.received.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void viewLogWithoutStartTimeOrPastAnHourIsSkipped() throws Exception {
        try (TrackingServer server = new TrackingServer("200")) {
            // A view log with no start time, or with a playTime of 3601 (past an hour of 3600
            // seconds), is dropped before any request, yet upload still returns true.
            assertTrue(uploader(server).upload(data("V", null, 35)));
            assertTrue(uploader(server).upload(data("V", "20261218120000", 3601)));
            assertTrue(server.received.isEmpty());
        }
    }

    @Test
    public void retryEndsOnA200Reply() throws Exception {
        try (TrackingServer server = new TrackingServer("500 busy", "200")) {
            // an interrupted thread's sleep returns at once: the code's 20 s pause before its retry is skipped
            Thread.currentThread().interrupt();
            assertTrue(uploader(server).upload(data("C", "20261218120000", 35)));
            // Clears any interrupt flag left set, so later code on this thread is not interrupted.
            Thread.interrupted();
            // Two bodies arrive: the first got 500, and the retry got 200, which ends the retries.
            assertEquals(2, server.received.size());
        }
    }

    @Test
    public void failLogIsNotRetried() throws Exception {
        try (TrackingServer server = new TrackingServer("500 busy")) {
            // A fail log ("F") answered with 500 is posted once and never retried.
            assertTrue(uploader(server).upload(data("F", "20261218120000", 35)));
            assertEquals("trk7|F|trk7|20261218120000|35", server.received.poll());
            assertTrue(server.received.isEmpty());
        }
    }
}
