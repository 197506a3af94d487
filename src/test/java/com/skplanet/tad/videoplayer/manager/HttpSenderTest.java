/*
 * Runs sendRequest against a local TrackingServer. A reply body comes back as the result, an empty
 * body gives the status code as text, and a refused connection gives "error". The server's queue
 * shows that the data went out as the request body.
 */
package com.skplanet.tad.videoplayer.manager;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class HttpSenderTest {
    @Test
    public void sendRequestPostsDataAndReturnsTheBody() throws Exception {
        try (TrackingServer server = new TrackingServer("200 <Response><Cookie>uid=42</Cookie></Response>")) {
            assertEquals("<Response><Cookie>uid=42</Cookie></Response>", HttpSender.sendRequest(server.url(), "POST", "trk7"));
            assertEquals("trk7", server.received.poll());
        }
    }

    @Test
    public void emptyBodyGivesTheStatusCode() throws Exception {
        try (TrackingServer server = new TrackingServer("200")) {
            assertEquals("200", HttpSender.sendRequest(server.url(), "POST", "trk7"));
        }
    }

    @Test
    public void unreachableServerGivesError() throws Exception {
        // Port 0 takes a free port. Closing the socket at once leaves that port with no listener,
        // so the connection is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals("error", HttpSender.sendRequest("http://127.0.0.1:" + port + "/tag", "POST", "trk7"));
    }
}
