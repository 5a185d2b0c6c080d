package com.solralio.licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence download server: answers the POST to /library/trans that
 * AuthFileDownloader sends, and, as a licence server's stand-in, refuses every request and hands
 * out no licence file. Start it with main(port) on loopback; the library reaches it through the
 * JVM's http.proxyHost and http.proxyPort settings.
 */
public class LicenseServer implements HttpHandler {
    public static final String PATH = "/library/trans";
    public static final String REFUSED = "E1";

    /**
     * The last request's JSON, for whoever started the server.
     */
    public volatile JSONObject lastRequest;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext(PATH, new LicenseServer());
        server.start();
        System.out.println("licence server stand-in on " + server.getAddress());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            lastRequest = request;
            answer.put("code", REFUSED);
            answer.put("msg", "no licence for sn " + request.optString("sn") + " libtype "
                    + request.optString("libtype"));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
