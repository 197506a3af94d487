/*
 * Runs as a plain main program against an HttpServer on the loopback address. The server logs each
 * request's method and body and answers every path with the same XML reply and status 200. A
 * TagUploader sends five TrackingData logs to that server. Then one GET fetches the same reply,
 * and AdResponseParser parses it, with "no cookie" as the second argument. The finally block stops
 * the server whether the calls succeed or throw.
 */
package examples;

import com.skplanet.tad.v2.controller.AdResponseParser;
import com.skplanet.tad.videoplayer.data.PlayerInfo;
import com.skplanet.tad.videoplayer.data.TrackingData;
import com.skplanet.tad.videoplayer.manager.HttpSender;
import com.skplanet.tad.videoplayer.manager.TagUploader;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The T-ad fragment's start: uploads one tracking log of each type (V, C, P, R, F) to a tracking server served
 * here on 127.0.0.1, then asks it for an ad response and parses the response's cookie.
 */
public class TadExample {
    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("server received: " + exchange.getRequestMethod() + " " + body);
            // The upload requests and the GET get the same body, because the handler ignores the
            // path and the method.
            byte[] reply = "<Response><Result>200</Result><Cookie>session=tad-example</Cookie></Response>"
                    .getBytes(StandardCharsets.UTF_8);
            // The length passed is the exact byte count of the UTF-8 reply.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tracking";
        try {
            PlayerInfo info = new PlayerInfo();
            info.trackingId = "example-1";
            TagUploader uploader = new TagUploader(info, url);
            for (String type : new String[] {"V", "C", "P", "R", "F"}) {
                TrackingData data = new TrackingData();
                data.type = type;
                data.startTime = "20261218120000";
                data.playTime = 42;
                System.out.println(type + " log uploaded: " + uploader.upload(data));
            }
            String response = HttpSender.sendRequest(url, "GET", null);
            AdResponseParser parser = AdResponseParser.getInstance();
            parser.parse(response, "no cookie");
            System.out.println("parsed cookie text: " + parser.getText());
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
