/*
 * Stand-in for the ad servers the in-tree ad SDKs fetch from (test scope): an HTTP server on
 * 127.0.0.1 that answers every GET with one ad. Not part of the app.
 */
package net.mellafen.id.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the ad requests of com.torbebex.ad (and any other code that passes its url through
 * HttpPostTask.serverUrl): start() binds a free port and sets the system property "mellafen.server"
 * to it, so a request to any ad host lands here whatever its path. Every GET is recorded in
 * requests (path and query) and answered with code and body.
 */
public class StandInAdServer implements HttpHandler {

    public HttpServer server;
    public int port;
    /** Path and query of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Status of every answer. */
    public int code = 200;
    /** Body of every 200 answer: the ad's HTML (or JSON for native ads). */
    public String body = "<html><body><a href=\"http://shop.example/\">Stand-in ad</a></body></html>";

    public static StandInAdServer start() throws Exception {
        StandInAdServer ads = new StandInAdServer();
        ads.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ads.server.createContext("/", ads);
        ads.server.start();
        ads.port = ads.server.getAddress().getPort();
        System.setProperty(StandInBackend.PROPERTY, "http://127.0.0.1:" + ads.port);
        return ads;
    }

    public void stop() {
        System.clearProperty(StandInBackend.PROPERTY);
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            synchronized (this) {
                requests.add(exchange.getRequestURI().toString());
            }
            byte[] reply = (code == 200 ? body : "").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }
}
