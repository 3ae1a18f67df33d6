/*
 * Stand-in for the offer-wall SDK servers (test scope): an HTTP server on 127.0.0.1 that answers
 * the AdSync reward list's four calls from the state it keeps and serves the pages the SDK web
 * views open (AdSync detail pages, the BuzzAd wall, the Fyber wall) and the Fyber "installs" report.
 * Not part of the app.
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
import java.util.zip.GZIPInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.HttpPostTask;

/**
 * The offer-wall servers for tests. Start with {@code OfferWallStandIn.start()}: it binds a free
 * port and sets the "mellafen.server" property, which the SDKs read where they build their server
 * URLs (HttpManager.setServerUrl, FreePangPang, BuzzAd.buildOfferwallUrl); {@code stop()} clears
 * it. Every reply of the four AdSync calls is {"Result", "ResultCode", "ResultMsg", "ResultOpen"}
 * plus its own fields. Handling is synchronized on this object.
 * <ul>
 * <li>GET /api_sdk/ad_list.php (partner_id, uid_num, pub_idx): ad_list (ads not completed),
 * done_list (completed ads), banner_list, point_name, saving_point, cs_url.</li>
 * <li>POST /api_sdk/ad_put_cpi.php (ad_no, uid_num, partner_id, device_id, adid): kept in
 * {@link #cpis}; ResultCode 3000 for a listed ad, else Result false, 4001.</li>
 * <li>GET /api_sdk/get_packages.php (uid_num, adid, timing): PACKAGES_NUM and DATA ({@link #packages}),
 * or Result false, 4002 while {@link #refusePackages} is set.</li>
 * <li>POST /api_sdk/set_packages.php (packages_num, uid_num, adid, data): kept in {@link #packageReports}.</li>
 * <li>POST /installs (appid, uid; gzipped body): kept in {@link #installs}; answers {}. StandInBackend
 * hands its /installs and /ofw paths here ({@link StandInBackend#offerWall}).</li>
 * <li>GET any other path: an HTML page naming the path (ad detail pages, the CS page, the wall).</li>
 * </ul>
 */
public class OfferWallStandIn implements HttpHandler {

    public HttpServer server;
    public String url;

    /** Ads by ad_no, in the order added; each holds the fields of an ad_list row. */
    public Map<Integer, JSONObject> ads = new LinkedHashMap<>();
    /** ad_no of the ads the user has completed. */
    public Set<Integer> completed = new HashSet<>();
    public List<JSONObject> banners = new ArrayList<>();
    /** The packages the list asks the device about, and that list's number. */
    public List<String> packages = new ArrayList<>();
    public int packagesNum = 1;
    public boolean refusePackages;
    public String pointName = "P";
    public int savingPoint = 0;
    /** The parameters of each CPI call and each package report, in order. */
    public List<Map<String, String>> cpis = new ArrayList<>();
    public List<Map<String, String>> packageReports = new ArrayList<>();
    /** The parameters of each Fyber "installs" report, in order. */
    public List<Map<String, String>> installs = new ArrayList<>();
    /** Paths of the pages served. */
    public List<String> pages = new ArrayList<>();

    public static OfferWallStandIn start() throws Exception {
        OfferWallStandIn standIn = new OfferWallStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        standIn.url = "http://127.0.0.1:" + standIn.server.getAddress().getPort();
        System.setProperty(StandInBackend.PROPERTY, standIn.url);
        return standIn;
    }

    public void stop() {
        System.clearProperty(StandInBackend.PROPERTY);
        server.stop(0);
    }

    /**
     * Adds an ad; its detail page is this server's /partner/cpn_detail.php?ad_no=N. clickCode 0
     * is new, 10 not applied; actionType "I" is an install (CPI) ad.
     */
    public synchronized JSONObject addAd(int adNo, String subject, int point, String actionType, int clickCode) throws Exception {
        JSONObject ad = new JSONObject();
        ad.put("ad_no", adNo);
        ad.put("ad_subject", subject);
        ad.put("ad_type", "1");
        ad.put("action_type", actionType);
        ad.put("ad_action", "Install");
        ad.put("thumb_img", url + "/thumb/" + adNo + ".png");
        ad.put("front_point", "" + point);
        ad.put("detail_url", url + "/partner/cpn_detail.php?ad_no=" + adNo);
        ad.put("color", "#3366cc");
        ad.put("age_limit", 0);
        ad.put("click_code", clickCode);
        ads.put(adNo, ad);
        return ad;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                query = HttpPostTask.read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            }
            Map<String, String> params = parse(query);
            String reply;
            String type = "application/json";
            synchronized (this) {
                switch (path) {
                    case "/api_sdk/ad_list.php":
                        reply = adList().toString();
                        break;
                    case "/api_sdk/ad_put_cpi.php":
                        cpis.add(params);
                        reply = ads.containsKey(toInt(params.get("ad_no"))) ? result(true, 3000).toString() : result(false, 4001).toString();
                        break;
                    case "/api_sdk/get_packages.php":
                        reply = refusePackages ? result(false, 4002).toString()
                                : result(true, 1).put("PACKAGES_NUM", packagesNum).put("DATA", new JSONArray(packages)).toString();
                        break;
                    case "/api_sdk/set_packages.php":
                        packageReports.add(params);
                        reply = result(true, 1).toString();
                        break;
                    case "/installs":
                        installs.add(params);
                        reply = "{}";
                        break;
                    default:
                        pages.add(path);
                        reply = "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>";
                        type = "text/html";
                }
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private JSONObject adList() throws Exception {
        JSONArray adList = new JSONArray();
        JSONArray doneList = new JSONArray();
        for (JSONObject ad : ads.values()) {
            if (!completed.contains(ad.getInt("ad_no"))) {
                adList.put(ad);
            } else {
                doneList.put(new JSONObject().put("ad_no", ad.getInt("ad_no")).put("ad_subject", ad.getString("ad_subject"))
                        .put("detail_url", ad.getString("detail_url")).put("thumb_img", ad.getString("thumb_img"))
                        .put("front_point", Integer.parseInt(ad.getString("front_point"))));
            }
        }
        return result(true, 1).put("ad_list", adList).put("done_list", doneList).put("banner_list", new JSONArray(banners))
                .put("point_name", pointName).put("saving_point", savingPoint).put("cs_url", url + "/partner/cs.php");
    }

    private static JSONObject result(boolean result, int code) throws Exception {
        return new JSONObject().put("Result", result).put("ResultCode", code).put("ResultMsg", result ? "" : "error " + code)
                .put("ResultOpen", 0);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
