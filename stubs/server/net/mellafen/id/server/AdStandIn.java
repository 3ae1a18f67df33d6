/*
 * Stand-in for the ad servers the app fetches from itself (test scope): an HTTP server on
 * 127.0.0.1 that serves a TPMN banner, Torbebex ads, a Mezzo ad, an RSS feed and ad images. Not part of
 * the app.
 */
package net.mellafen.id.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers, whatever the host the app named (the "mellafen.server" setting points it here):
 * <ul>
 * <li>GET /appbanner.tpmn?pi=..&amp;ii=..: 200 with {"adHeight":250,"adWidth":320,"html":...}, the
 * html naming pi and ii; an ii containing "nofill" gets 204 (no ad).</li>
 * <li>GET /get_ad.mezzo/?a_publisher=..&amp;a_media=..&amp;a_section=..: {"adsinfo":{"error_code":"0",
 * "ad_type":"1","ad":[{"img_path","click_api","impression_api"}]}} on this server; a section
 * containing "nofill" gets error_code "1" and no ad.</li>
 * <li>GET /rss/NAME: an RSS feed of three items titled "NAME item 1..3" linking to
 * https://news.example/NAME/1..3; a NAME containing "nofill" gets a feed without items.</li>
 * <li>Torbebex, GET ?ii=..&amp;pi=..: /adRequestAdApp.do, /adRequestBannerAdApp, /adReqIconAdApp.do,
 * /adRequestInterstitialAd and /adRequestBannerAdApp.ad get an HTML ad naming the path, pi and ii;
 * /adreqnativead.ad gets the native JSON (headline "Ad pi/ii", images and a tracker on this server);
 * /adnicategory.ad gets {"category":[{"code":"c1","name":"pi/ii","icon_imgs":[..]}]}. An ii
 * containing "nofill" gets an empty page, an empty headline or no category; one containing
 * "error" gets 500.</li>
 * <li>GET /img/... and /ti/close.png: a small PNG. /mezzo/... and /track/...: an empty 200.</li>
 * </ul>
 */
public class AdStandIn implements HttpHandler {

    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGMwnnkGjhiI4wAAjcIZgXhFB7EAAAAASUVORK5CYII=");

    public HttpServer server;
    public int port;
    /** Every request as path plus its query parameters (key "path"), in order of arrival. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Binds a free port on 127.0.0.1 and sets "mellafen.server" to it. */
    public static AdStandIn start() throws Exception {
        AdStandIn standIn = new AdStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        standIn.port = standIn.server.getAddress().getPort();
        System.setProperty(StandInBackend.PROPERTY, "http://127.0.0.1:" + standIn.port);
        return standIn;
    }

    /** Stops the server and clears the property. */
    public void stop() {
        System.clearProperty(StandInBackend.PROPERTY);
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            Map<String, String> request = new LinkedHashMap<>(query);
            request.put("path", path);
            requests.add(request);
            String self = "http://127.0.0.1:" + port;
            if (path.equals("/appbanner.tpmn")) {
                String ii = query.getOrDefault("ii", "");
                if (ii.contains("nofill")) {
                    reply(exchange, 204, null, null);
                    return;
                }
                String html = "<html><body><div id=\"tpmn\">TPMN ad " + query.get("pi") + "/" + ii + "</div></body></html>";
                reply(exchange, 200, "application/json", new JSONObject().put("adHeight", 250).put("adWidth", 320)
                        .put("html", html).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/get_ad.mezzo")) {
                String section = query.getOrDefault("a_section", "");
                JSONObject info = new JSONObject();
                if (section.contains("nofill")) {
                    info.put("error_code", "1").put("ad_type", "0").put("ad", new JSONArray());
                } else {
                    String id = query.get("a_publisher") + "_" + query.get("a_media") + "_" + section;
                    info.put("error_code", "0").put("ad_type", "1").put("ad", new JSONArray().put(new JSONObject()
                            .put("img_path", self + "/img/mezzo_" + id + ".png")
                            .put("click_api", self + "/mezzo/click?ad=" + id)
                            .put("impression_api", self + "/mezzo/imp?ad=" + id)));
                }
                reply(exchange, 200, "application/json", new JSONObject().put("adsinfo", info).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/rss/")) {
                String name = path.substring(5);
                StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                        .append(name).append("</title>");
                for (int i = 1; i <= 3 && !name.contains("nofill"); i++) {
                    feed.append("<item><title>").append(name).append(" item ").append(i).append("</title><link>https://news.example/")
                            .append(name).append('/').append(i).append("</link><description>Story ").append(i)
                            .append("</description></item>");
                }
                reply(exchange, 200, "application/rss+xml", feed.append("</channel></rss>").toString().getBytes("UTF-8"));
            } else if (path.matches("/(adRequestAdApp\\.do|adRequestBannerAdApp(\\.ad)?|adReqIconAdApp\\.do|adRequestInterstitialAd|adreqnativead\\.ad|adnicategory\\.ad)")) {
                String ii = query.getOrDefault("ii", "");
                String id = query.get("pi") + "/" + ii;
                boolean fill = !ii.contains("nofill");
                if (ii.contains("error")) {
                    reply(exchange, 500, "text/plain", new byte[0]);
                } else if (path.equals("/adreqnativead.ad")) {
                    JSONObject image = new JSONObject().put("url", self + "/img/torbebex.png").put("width", "4").put("height", "4");
                    reply(exchange, 200, "application/json", new JSONObject()
                            .put("imageassets", new JSONObject().put("icon", image).put("main", image))
                            .put("videoassets", new JSONObject().put("vasttag", ""))
                            .put("textassets", new JSONObject().put("headline", fill ? "Ad " + id : "").put("description", "Story " + id)
                                    .put("cta", "Open").put("rating", "4.5").put("advertiser", "Shop"))
                            .put("click_url", "http://shop.example/" + id)
                            .put("trackers", new JSONArray().put(new JSONObject().put("url", self + "/track/" + id)))
                            .toString().getBytes("UTF-8"));
                } else if (path.equals("/adnicategory.ad")) {
                    JSONArray category = new JSONArray();
                    if (fill) {
                        category.put(new JSONObject().put("code", "c1").put("name", id).put("icon_imgs", new JSONArray().put(self + "/img/ti_c1.png")));
                    }
                    reply(exchange, 200, "application/json", new JSONObject().put("category", category).toString().getBytes("UTF-8"));
                } else {
                    String html = fill ? "<html><body><a href=\"http://shop.example/" + id + "\">Torbebex " + path.substring(1) + " ad " + id
                            + "</a></body></html>" : "";
                    reply(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
                }
            } else if (path.startsWith("/img/") || path.equals("/ti/close.png")) {
                reply(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/mezzo/") || path.startsWith("/track/")) {
                reply(exchange, 200, "text/plain", new byte[0]);
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
