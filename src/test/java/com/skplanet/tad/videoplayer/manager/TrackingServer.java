package com.skplanet.tad.videoplayer.manager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: a tracking server on 127.0.0.1 (ephemeral port). It keeps each request body and answers with the
 * next reply, "code body" (the last one repeated); "200" alone answers 200 with an empty body.
 */
class TrackingServer implements AutoCloseable {
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private int count;

    TrackingServer(String... replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply = replies[Math.min(count++, replies.length - 1)];
            byte[] body = reply.substring(3).trim().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tag";
    }

    @Override
    public void close() {
        // a reply under way is sent first (the body is kept before the reply): else an async upload retries
        server.stop(1);
    }
}
