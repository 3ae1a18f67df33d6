/*
 * Stand-in for the app's server (test scope): an HTTP server on 127.0.0.1 that speaks the app's
 * protocol (CryptoUtil) and answers each action from the state it keeps. Not part of the app.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

/**
 * The app's backend for tests. Every POST, whatever its path, carries "t=<key>&d=<data>"; data is
 * opened with CryptoUtil.decrypt(key, data) into form parameters, the action "a" is run against the
 * state below, and the JSON reply {"e": error or "", "a": action, ...} goes back sealed with
 * CryptoUtil.encrypt(key, json). Tests read and seed the public state (the add* helpers give ids);
 * handling is synchronized on this object. The event, store and offer actions are in StandInShop.
 */
public class StandInBackend implements HttpHandler {

    /** The system property that HttpPostTask reads. */
    public static final String PROPERTY = "mellafen.server";
    /** The app's version code; a Version.code above it makes "pns" and "ml" answer error_version. */
    public static final int APP_VERSION = 308;
    /** Actions that need a known user "u". */
    public static final Set<String> USER_ACTIONS = new HashSet<>(Arrays.asList("ni_chk", "np", "mrr", "f", "tf", "ni",
            "k", "g", "gidadd", "c_g", "c", "m", "u", "nl", "il", "nn", "el", "er", "ers", "ql", "ip_chk", "pns",
            "pns_noti", "ml", "mc"));

    public HttpServer server;
    public int port;
    /** Answers the offer wall's "installs" report and serves its "/ofw" page on this server. */
    public final OfferWallStandIn offerWall = new OfferWallStandIn();

    /** Users by numeric id (the app's userId, "u"). */
    public final Map<Long, User> users = new LinkedHashMap<>();
    /** The version record of "nv"; a code above 308 makes the app ask for an update. */
    public final Version version = new Version();
    /**
     * Options sent as they are with "ni", "f", "tf" and "k": popup switches and limits (tgo, mxg, prg,
     * tpga, mpga, lmg, sptl, ptl, ntpof, bonus, ofet, ia) and the gold per event "gp".
     */
    public final Map<String, String> options = new LinkedHashMap<>();
    /** Notice popups of the main screen ("np" n). */
    public final List<Notice> notices = new ArrayList<>();
    /** Extra items of the "np" reply (l), each with at least an "id". */
    public final List<JSONObject> noticeItems = new ArrayList<>();
    /** App categories of "k" (c). */
    public final List<Category> categories = new ArrayList<>();
    /** Linkable apps of "k" (k). */
    public final List<App> apps = new ArrayList<>();
    /** Package names the app must drop from its list ("k" bk). */
    public final List<String> blockedPackages = new ArrayList<>();
    /** Links on the home grid ("k" hil). */
    public final List<HomeLink> homeLinks = new ArrayList<>();
    /** When false, "s_g" without a code answers no_user for a device it does not know. */
    public boolean signUpOpen = true;
    /** When true, "f" asks for the daily check (checker "Y") until the user has passed "ni_chk" today. */
    public boolean dailyCheck = false;
    /** Events of the event tab ("el", "er"); see addEvent and addPrize. */
    public final List<Event> events = new ArrayList<>();
    /** Every draw of "er", oldest first. */
    public final List<Entry> entries = new ArrayList<>();
    /** Marquee text of the event tab ("el" em); when "", the latest wins are listed. */
    public String eventMessage = "";
    /** Store categories with their products ("ql" l); see addStoreCategory and addProduct. */
    public final List<StoreCategory> storeCategories = new ArrayList<>();
    /** Store texts by id ("ql" tl): input rows (see inputRows), confirm texts, subtitles. */
    public final Map<Integer, String> storeTexts = new LinkedHashMap<>();
    /** Store notices, HTML ("pns_noti" n). */
    public final List<String> storeNotices = new ArrayList<>();
    /** Offers of the mission tab ("ml", "mc"); see addOffer. */
    public final List<Offer> offers = new ArrayList<>();
    /** Notices of the notice board ("nn"); see addBoardNotice. */
    public final List<BoardNotice> boardNotices = new ArrayList<>();
    /** Points the inviter gets when a user names him as friend (sign-up "f" or profile "f"). */
    public int friendBonus = 100;
    /** Text ids that addProduct gives a product (made on its first call when 0). */
    public int defaultInputNo;
    public int defaultConfirmNo;
    public int defaultSubtitleNo;
    /** Every request's parameters, in order of arrival. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Points and gold a new user starts with. */
    public int startBudget = 0;
    public int startCoins = 0;
    public long nextUserId = 100001;
    public long nextGiftId = 1;
    /** Next id of events, draws, categories, products, texts, offers, board notices and rows. */
    public long nextId = 1;
    public Random random = new Random();

    /** One account. Counts are whole points or gold. */
    public static class User {
        public long id;
        /** Login code (cpid, "m"). */
        public String code;
        /** "iv": "1" while the app should offer the invite popup. */
        public String invite = "1";
        public String device = "";
        public String token = "";
        /** Linked Google id as sent ("G" + id), or "". */
        public String gid = "";
        /** Transfer code asked at code login when not empty. */
        public String transferCode = "";
        public int budget;
        public int coins;
        public int linkedGold;
        public int normalGold;
        public int purchases;
        public float goldPer = 3.0f;
        public int friendPoints;
        /** Points paid to the inviter when this user named him ("il" q). */
        public int friendPaid;
        /** Points spent in the store and on event entries ("nl" pg). */
        public int spent;
        /** The inviter's code this user entered (base 36 of the inviter's id, or his login code), or "". */
        public String friendCode = "";
        /** Email of the linked Google account. */
        public String email = "";
        public String username = "";
        public String education = "";
        public String income = "";
        public String birth = "";
        public String location = "";
        public String gender = "";
        public String marriage = "";
        public String mission = "";
        public String adPop = "1";
        public String cashPop = "1";
        public String notip = "1";
        public boolean reviewed;
        /** Day (yyyyMMdd) of the last "ni_chk", or "". */
        public String checkDate = "";
        public final Set<String> rewardKeys = new HashSet<>();
        public final List<Gift> gifts = new ArrayList<>();
        /** History rows, oldest first ("nl"). */
        public final List<Row> history = new ArrayList<>();
        /**
         * When set, every action of this user but nv and s_g answers with these fields instead, for
         * example {"e":"error_iemul","text":..,"msg":..} or {"e":"error_loc","p":"Y","title":..,
         * "msg":..,"l":..,"lp":..}.
         */
        public JSONObject block;
    }

    /**
     * A history row of "nl". list is "linkeds", "rewards" or "pulsas"; time and changed in epoch
     * seconds; status "o" ("0" processing ... "5" confirmed, for pulsa rows), amount "q" signed,
     * points "ak" (shown for pulsa and lottery rows without a positive q). ref and detail stay here.
     */
    public static class Row {
        public long id;
        public String list;
        public String name = "";
        public String from = "";
        public long time;
        public String category = "";
        public String status = "";
        public String amount = "";
        public String changed = "";
        public String points = "";
        /** The product or event id the row is about. */
        public String ref = "";
        /** What the user entered (purchase inputs). */
        public String detail = "";

        public JSONObject toJson() throws Exception {
            return new JSONObject().put("n", name).put("d", from).put("t", "" + time).put("c", category)
                    .put("o", status).put("q", amount).put("m", changed).put("ak", points);
        }
    }

    /**
     * An event of the event tab. An entry costs gold points (budget) and coin gold (coins); each
     * user may enter dayLimit times a day (0 = no limit), all users totalLimit times (0 = none);
     * closed events (open false) answer lottery_before and show termMsg.
     */
    public static class Event {
        public String id;
        public String title;
        public String subject = "";
        public String maxReward = "";
        public String image = "";
        public String backColor = "#ffffff";
        public String termMsg = "";
        public int gold;
        public int coin;
        public int dayLimit = 1;
        public int totalLimit;
        public boolean open = true;
        /** Drawn in order: each wins with its chance (0..1) while stock lasts. */
        public final List<Prize> prizes = new ArrayList<>();
    }

    /** A prize: type "1" pays amount points, "2" is goods (the winner sends a form, "ers"). */
    public static class Prize {
        public String name;
        public String type;
        public int amount;
        public double chance;
        /** Prizes left; -1 = no end. */
        public int stock = -1;
    }

    /** One draw of "er"; key ("lk") is set for goods, form holds the winner's "ers" inputs. */
    public static class Entry {
        public long id;
        public long userId;
        public Event event;
        public String day;
        public long time;
        public Prize prize;
        public String key = "";
        public String[] form;
    }

    /** A store category; friends = friends a user needs to open it ("fcnt"). */
    public static class StoreCategory {
        public String id;
        public String name;
        public String image = "";
        public int friends;
        public final List<Product> products = new ArrayList<>();
    }

    /**
     * A product: gold is its price in points, price its money value; inputNo, confirmNo and
     * subtitleNo name storeTexts; linkedBackPer % of gold comes back as bonus; friends needed, stock
     * (-1 = no end) and dayLimit purchases per user a day (0 = none).
     */
    public static class Product {
        public String id;
        public StoreCategory category;
        public String name;
        public int gold;
        public int price;
        public String image = "";
        public int inputNo;
        public int confirmNo;
        public int subtitleNo;
        public int linkedBackPer;
        public String fbChk = "N";
        public int friends;
        public int stock = -1;
        public int dayLimit;
        public int sold;
    }

    /**
     * An offer of the mission tab. fields holds app.model.OfferItem's keys as sent; offerId, point,
     * currentCount (users who clicked), totalCount, limitYn, closedYn and statusYn ("Y" once this
     * user clicked) are filled in from the state. A click ("mc") pays point once when cpcFlag is "Y".
     */
    public static class Offer {
        public String id;
        public int point;
        /** Clicks the offer takes; 0 = no limit. */
        public int totalCount;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Set<Long> clickedBy = new HashSet<>();
    }

    /** A notice of the board ("nn"); time and updated in epoch seconds; link "l"/"lp" when set. */
    public static class BoardNotice {
        public String id;
        public String board;
        public String subject;
        public String content;
        public long time;
        public long updated;
        public boolean deleted;
        public String link = "";
        public String linkPage = "";
    }

    /** The "nv" record. */
    public static class Version {
        public String name = "1.62.45";
        public String pkg = "net.mellafen.id";
        public int code = 308;
    }

    /** A notice popup; companys lists manufacturers ("" = all), isToday is "Y" or "N". */
    public static class Notice {
        public String id;
        public String subject;
        public String content;
        public String companys = "";
        public String isToday = "N";

        public Notice(String id, String subject, String content) {
            this.id = id;
            this.subject = subject;
            this.content = content;
        }
    }

    /** A category of linkable apps; no "0" is the app's own install list. */
    public static class Category {
        public String no;
        public String name;
        public int order;

        public Category(String no, String name, int order) {
            this.no = no;
            this.name = name;
            this.order = order;
        }
    }

    /** A linkable app of the "k" list. */
    public static class App {
        public String pkg;
        public String name;
        public String categoryNo;
        public String img = "";
        public int order;

        public App(String pkg, String name, String categoryNo, int order) {
            this.pkg = pkg;
            this.name = name;
            this.categoryNo = categoryNo;
            this.order = order;
        }
    }

    /** A link on the home grid: title, icon url, link. */
    public static class HomeLink {
        public String title;
        public String icon;
        public String link;

        public HomeLink(String title, String icon, String link) {
            this.title = title;
            this.icon = icon;
            this.link = link;
        }
    }

    /** A gift box entry; time in epoch seconds. */
    public static class Gift {
        public long id;
        public long time;
        public String title;
        public String content;
    }

    /** A backend with default options, not yet listening; see start(). */
    public StandInBackend() {
        options.put("gp", "3.0");
        options.put("tgo", "N");
        options.put("mxg", "0");
        options.put("prg", "0");
        options.put("tpga", "N");
        options.put("mpga", "N");
        options.put("lmg", "N");
        options.put("sptl", "N");
        options.put("ptl", "N");
        options.put("ntpof", "N");
        options.put("bonus", "");
        options.put("ofet", "0");
        options.put("ia", "N");
    }

    /**
     * Starts a backend on a free port of 127.0.0.1 and points the app at it through the
     * "mellafen.server" property.
     */
    public static StandInBackend start() throws Exception {
        StandInBackend backend = new StandInBackend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend);
        backend.server.createContext("/installs", backend.offerWall);
        backend.server.createContext("/ofw", backend.offerWall);
        backend.server.start();
        backend.port = backend.server.getAddress().getPort();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + backend.port);
        return backend;
    }

    /** Stops the server and clears the property. */
    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    /** Creates a user with a fresh id and login code, as sign-up does. */
    public synchronized User addUser(String device) {
        User user = new User();
        user.id = nextUserId++;
        user.code = newCode();
        user.device = device == null ? "" : device;
        user.goldPer = Float.parseFloat(options.get("gp"));
        user.budget = startBudget;
        user.coins = startCoins;
        users.put(user.id, user);
        return user;
    }

    /** Puts a gift in the user's box with the next id, dated now. */
    public synchronized Gift addGift(User user, String title, String content) {
        Gift gift = new Gift();
        gift.id = nextGiftId++;
        gift.time = System.currentTimeMillis() / 1000L;
        gift.title = title;
        gift.content = content;
        user.gifts.add(gift);
        return gift;
    }

    /** Adds an open event with the given entry costs, one entry a day, no prizes yet. */
    public synchronized Event addEvent(String title, int gold, int coin) {
        Event event = new Event();
        event.id = "" + nextId++;
        event.title = title;
        event.gold = gold;
        event.coin = coin;
        events.add(event);
        return event;
    }

    /** Adds a prize to the event: type "1" pays amount points, "2" is goods. */
    public synchronized Prize addPrize(Event event, String name, String type, int amount, double chance) {
        Prize prize = new Prize();
        prize.name = name;
        prize.type = type;
        prize.amount = amount;
        prize.chance = chance;
        event.prizes.add(prize);
        return prize;
    }

    /** Adds a store category that needs the given number of friends. */
    public synchronized StoreCategory addStoreCategory(String name, int friends) {
        StoreCategory category = new StoreCategory();
        category.id = "" + nextId++;
        category.name = name;
        category.friends = friends;
        storeCategories.add(category);
        return category;
    }

    /**
     * Adds a product priced gold points; its texts are the default ones (a phone number input, a
     * confirm text, a subtitle), made on the first call.
     */
    public synchronized Product addProduct(StoreCategory category, String name, int gold, int price) {
        if (defaultInputNo == 0) {
            defaultInputNo = addText(inputRows("Phone number", "08123456789"));
            defaultConfirmNo = addText("The order cannot be cancelled.");
            defaultSubtitleNo = addText(category.name);
        }
        Product product = new Product();
        product.id = "" + nextId++;
        product.category = category;
        product.name = name;
        product.gold = gold;
        product.price = price;
        product.inputNo = defaultInputNo;
        product.confirmNo = defaultConfirmNo;
        product.subtitleNo = defaultSubtitleNo;
        category.products.add(product);
        return product;
    }

    /** Adds a store text ("tl") and returns its id. */
    public synchronized int addText(String text) {
        int id = (int) nextId++;
        storeTexts.put(id, text);
        return id;
    }

    /**
     * The input rows text of a product: pairs of label and hint, padded to the four rows the app
     * reads. A hint of digits asks for digits.
     */
    public static String inputRows(String... labelHint) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 8; i += 2) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("key", i < labelHint.length ? labelHint[i] : "");
            row.put("val", i + 1 < labelHint.length ? labelHint[i + 1] : "");
            rows.put(new JSONObject(row));
        }
        return rows.toString();
    }

    /** Adds a cost-per-click offer ("ad_mellafen", shown as displayType "1") paying point. */
    public synchronized Offer addOffer(String adType, String title, int point) {
        Offer offer = new Offer();
        offer.id = "" + nextId++;
        offer.point = point;
        for (String name : new String[]{"adType", "title", "point", "bonus", "displayType", "imageUrl", "description",
                "rewardType", "rewardDetail", "statusYn", "limitYn", "currentCount", "totalCount", "closedYn",
                "firstLimit", "secondLimit", "layoutType", "likeCount", "commentCount", "missionType", "quizType",
                "kind", "trackingData", "url", "cpcFlag", "offerId", "clickUrl"}) {
            offer.fields.put(name, "");
        }
        offer.fields.put("adType", adType);
        offer.fields.put("title", title);
        offer.fields.put("displayType", "1");
        offer.fields.put("rewardType", "1");
        offer.fields.put("rewardDetail", "1");
        offer.fields.put("kind", "1");
        offer.fields.put("cpcFlag", "Y");
        offers.add(offer);
        return offer;
    }

    /** Adds a notice to a board, dated now. */
    public synchronized BoardNotice addBoardNotice(String board, String subject, String content) {
        BoardNotice notice = new BoardNotice();
        notice.id = "" + nextId++;
        notice.board = board;
        notice.subject = subject;
        notice.content = content;
        notice.time = System.currentTimeMillis() / 1000L;
        notice.updated = notice.time;
        boardNotices.add(notice);
        return notice;
    }

    /** Adds a history row dated now; amount goes to q with its sign ("+" not written). */
    public synchronized Row addRow(User user, String list, String name, String category, int amount) {
        Row row = new Row();
        row.id = nextId++;
        row.list = list;
        row.name = name;
        row.category = category;
        row.amount = "" + amount;
        row.points = "" + amount;
        row.time = System.currentTimeMillis() / 1000L;
        user.history.add(row);
        return row;
    }

    /** The user whose base 36 id or login code is code, or null. */
    public synchronized User findByFriendCode(String code) {
        User user = findByCode(code.trim());
        if (user != null) {
            return user;
        }
        try {
            return users.get(Long.parseLong(code.trim().toLowerCase(), 36));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The users who named user as their friend, oldest first. */
    public synchronized List<User> friends(User user) {
        List<User> friends = new ArrayList<>();
        for (User each : users.values()) {
            if (!each.friendCode.isEmpty() && findByFriendCode(each.friendCode) == user) {
                friends.add(each);
            }
        }
        return friends;
    }

    /**
     * Names the owner of code as the user's inviter and pays him friendBonus points: "" or the
     * error (exist_friend_code when the user has one, no_friend, no_mine).
     */
    public synchronized String setFriend(User user, String code) {
        if (!user.friendCode.isEmpty()) {
            return "exist_friend_code";
        }
        User inviter = findByFriendCode(code);
        if (inviter == null) {
            return "no_friend";
        }
        if (inviter == user) {
            return "no_mine";
        }
        user.friendCode = code.trim();
        user.friendPaid = friendBonus;
        inviter.budget += friendBonus;
        inviter.friendPoints += friendBonus;
        addRow(inviter, "rewards", "", "friend", friendBonus).from = user.code;
        return "";
    }

    /** The user whose login code is code (any case), or null. */
    public synchronized User findByCode(String code) {
        for (User user : users.values()) {
            if (user.code.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** Eight letters and digits, unused by any user. */
    public String newCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (findByCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    /** Answers one POST: 200 with the sealed reply, or 400 when the body cannot be opened. */
    @Override
    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = parseForm(HttpPostTask.read(exchange.getRequestBody()));
            String key = form.get("t");
            int status = 200;
            String reply;
            try {
                Map<String, String> params = parseForm(CryptoUtil.decrypt(key, form.get("d")));
                requests.add(params);
                reply = CryptoUtil.encrypt(key, answer(params).toString());
            } catch (Exception e) {
                status = 400;
                reply = "bad request";
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Splits "k=v&k=v" into decoded pairs. */
    public static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** Runs one action against the state and builds its reply. */
    public synchronized JSONObject answer(Map<String, String> params) throws Exception {
        String action = value(params, "a");
        JSONObject reply = new JSONObject();
        reply.put("e", "");
        reply.put("a", action);
        if (action.equals("nv")) {
            reply.put("v_n", version.name);
            reply.put("v_p", version.pkg);
            reply.put("v_c", "" + version.code);
            return reply;
        }
        if (action.equals("s_g")) {
            return signIn(params, reply);
        }
        if (!USER_ACTIONS.contains(action)) {
            return reply.put("e", "unknown_action");
        }
        User user = null;
        try {
            user = users.get(Long.parseLong(value(params, "u")));
        } catch (NumberFormatException e) {
        }
        if (user == null) {
            return reply.put("e", "no_user");
        }
        if (user.block != null) {
            for (Iterator<String> names = user.block.keys(); names.hasNext(); ) {
                String name = names.next();
                reply.put(name, user.block.get(name));
            }
            return reply;
        }
        switch (action) {
            case "ni_chk":
                user.checkDate = today();
                return reply;
            case "np":
                JSONArray list = new JSONArray();
                for (Notice notice : notices) {
                    list.put(new JSONObject().put("id", notice.id).put("subject", notice.subject).put("content", notice.content)
                            .put("companys", notice.companys).put("isToday", notice.isToday));
                }
                reply.put("n", list);
                return reply.put("l", new JSONArray(noticeItems));
            case "mrr":
                user.reviewed = true;
                return reply;
            case "f":
            case "tf":
                return reward(user, params, reply, action.equals("f"));
            case "ni":
                info(user, params, reply);
                return reply;
            case "k":
                appList(reply);
                return reply;
            case "g":
                giftBoxes(user, params, reply);
                return reply;
            case "gidadd":
            case "c_g":
                return linkGoogle(user, params, reply);
            case "c":
                return transfer(user, params, reply);
            case "m":
            case "u":
                return profile(user, params, reply);
            case "nl":
                return history(user, reply);
            case "il":
                return invites(user, params, reply);
            case "nn":
                return board(params, reply);
            default:
                return StandInShop.answer(this, user, action, params, reply);
        }
    }

    /**
     * "s_g": with gid alone, the user linked to that Google id (else error_gid); with a code m, that
     * user (else no_user), after its gid when the user is linked to Google (error_gid without one,
     * correct_transfer_code_g for another), else after the transfer code p when the user has one;
     * with j "Y" (join), a new user even when sign-up is closed, named friend f (no_friend for an
     * unknown code; no_mine when f is a user of this device; exist_friend_code when a user of this
     * device already named one); with none of these, the user of this device, or a new user while
     * sign-up is open (else no_user).
     */
    public JSONObject signIn(Map<String, String> params, JSONObject reply) throws Exception {
        String gid = value(params, "gid");
        String code = value(params, "m");
        String device = value(params, "d");
        User user = null;
        if (!gid.isEmpty() && code.isEmpty()) {
            for (User each : users.values()) {
                if (each.gid.equals(gid)) {
                    user = each;
                }
            }
            if (user == null) {
                return reply.put("e", "error_gid");
            }
        } else if (!code.isEmpty()) {
            user = findByCode(code);
            if (user == null) {
                return reply.put("e", "no_user");
            }
            if (!user.gid.isEmpty()) {
                if (gid.isEmpty()) {
                    return reply.put("e", "error_gid");
                }
                if (!user.gid.equals(gid)) {
                    return reply.put("e", "correct_transfer_code_g");
                }
            } else if (!user.transferCode.isEmpty()) {
                if (!params.containsKey("p")) {
                    return reply.put("e", "input_transfer_code");
                }
                if (!user.transferCode.equals(params.get("p"))) {
                    return reply.put("e", "correct_transfer_code");
                }
            }
        } else if (value(params, "j").equals("Y")) {
            String friend = value(params, "f");
            if (!friend.isEmpty()) {
                User inviter = findByFriendCode(friend);
                if (inviter == null) {
                    return reply.put("e", "no_friend");
                }
                for (User each : users.values()) {
                    if (!device.isEmpty() && each.device.equals(device)
                            && (each == inviter || !each.friendCode.isEmpty())) {
                        return reply.put("e", each == inviter ? "no_mine" : "exist_friend_code");
                    }
                }
            }
            user = addUser(device);
            if (!friend.isEmpty()) {
                setFriend(user, friend);
            }
        } else {
            if (!device.isEmpty()) {
                for (User each : users.values()) {
                    if (each.device.equals(device)) {
                        user = each;
                    }
                }
            }
            if (user == null) {
                if (!signUpOpen) {
                    return reply.put("e", "no_user");
                }
                user = addUser(device);
            }
        }
        if (!device.isEmpty()) {
            user.device = device;
        }
        if (params.containsKey("dt")) {
            user.token = params.get("dt");
        }
        reply.put("u", "" + user.id);
        reply.put("m", user.code);
        reply.put("iv", user.invite);
        reply.put("gp", "" + user.goldPer);
        return reply;
    }

    /**
     * "f" (gold from linked apps) and "tf" (gold of the unlock screen): adds the claimed gold c to
     * the user's coins and to linked (f) or normal (tf) gold once per reward key rk, with a history
     * row; a repeated key or a bad amount is error_reward, and a "tf" above the option mxg (when
     * above 0) is "variable".
     */
    public JSONObject reward(User user, Map<String, String> params, JSONObject reply, boolean linked) throws Exception {
        int gold;
        try {
            gold = Integer.parseInt(value(params, "c"));
        } catch (NumberFormatException e) {
            gold = -1;
        }
        String rewardKey = value(params, "rk");
        if (gold < 0 || user.rewardKeys.contains(rewardKey)) {
            return reply.put("e", "error_reward");
        }
        int max = 0;
        try {
            max = Integer.parseInt(options.get("mxg"));
        } catch (NumberFormatException e) {
        }
        if (!linked && max > 0 && gold > max) {
            return reply.put("e", "variable");
        }
        if (!rewardKey.isEmpty()) {
            user.rewardKeys.add(rewardKey);
        }
        user.coins += gold;
        if (linked) {
            user.linkedGold += gold;
        } else {
            user.normalGold += gold;
        }
        if (gold > 0) {
            addRow(user, linked ? "linkeds" : "rewards", linked ? "Linked app" : "Unlock reward", linked ? "linked" : "reward", gold);
        }
        reply.put("sq", "" + gold);
        reply.put("ic", "1");
        reply.put("gp", "" + user.goldPer);
        reply.put("b", "" + user.budget);
        reply.put("uc", "" + user.coins);
        reply.put("p", "" + user.purchases);
        reply.put("checker", dailyCheck && !user.checkDate.equals(today()) ? "Y" : "N");
        for (String name : new String[]{"mxg", "prg", "tpga", "mpga", "sptl", "ptl", "ntpof", "lmg", "bonus", "ofet"}) {
            reply.put(name, options.get(name));
        }
        return reply;
    }

    /** "ni": balances, counts, options and profile of the user. */
    public void info(User user, Map<String, String> params, JSONObject reply) throws Exception {
        if (!value(params, "d").isEmpty()) {
            user.device = params.get("d");
        }
        int friends = friends(user).size();
        reply.put("lg", "" + user.linkedGold);
        reply.put("ng", "" + user.normalGold);
        reply.put("b", "" + user.budget);
        reply.put("uc", "" + user.coins);
        for (String name : new String[]{"tgo", "mxg", "prg", "tpga", "mpga", "lmg", "sptl", "ptl", "ntpof", "bonus", "ofet"}) {
            reply.put(name, options.get(name));
        }
        reply.put("gid", user.gid);
        reply.put("n", "" + friends);
        reply.put("p", "" + user.friendPoints);
        reply.put("id", user.code);
        reply.put("y", user.birth);
        reply.put("l", user.location);
        reply.put("g", user.gender);
        reply.put("i", user.marriage);
        reply.put("f", user.friendCode);
        reply.put("r", user.reviewed ? "0" : "1");
        reply.put("h", user.mission);
        reply.put("o", user.adPop);
        reply.put("m", user.cashPop);
        reply.put("bz", user.notip);
    }

    /** "k": categories, linkable apps, packages to drop and home links. */
    public void appList(JSONObject reply) throws Exception {
        JSONArray c = new JSONArray();
        Map<String, String> names = new LinkedHashMap<>();
        for (Category category : categories) {
            c.put(new JSONObject().put("i", category.no).put("c", category.name).put("o", "" + category.order));
            names.put(category.no, category.name);
        }
        JSONArray k = new JSONArray();
        for (App app : apps) {
            String category = names.get(app.categoryNo);
            k.put(new JSONObject().put("p", app.pkg).put("n", app.name).put("ci", app.categoryNo)
                    .put("c", category == null ? "" : category).put("i", app.img).put("o", "" + app.order));
        }
        JSONArray bk = new JSONArray();
        for (String pkg : blockedPackages) {
            bk.put(new JSONObject().put("p", pkg));
        }
        JSONArray hil = new JSONArray();
        for (HomeLink link : homeLinks) {
            hil.put(new JSONObject().put("t", link.title).put("i", link.icon).put("l", link.link));
        }
        reply.put("tgo", options.get("tgo"));
        reply.put("ntpof", options.get("ntpof"));
        reply.put("ia", options.get("ia"));
        reply.put("c", c);
        reply.put("k", k);
        reply.put("bk", bk);
        reply.put("hil", hil);
    }

    /**
     * "g": when the user has a gift newer than mi, the whole current box (the app keeps only the
     * ids listed); else an empty list, which leaves the app's box as it is.
     */
    public void giftBoxes(User user, Map<String, String> params, JSONObject reply) throws Exception {
        long held;
        try {
            held = Long.parseLong(value(params, "mi"));
        } catch (NumberFormatException e) {
            held = 0;
        }
        JSONArray gifts = new JSONArray();
        boolean newer = false;
        for (Gift gift : user.gifts) {
            newer |= gift.id > held;
        }
        if (newer) {
            for (Gift gift : user.gifts) {
                gifts.put(new JSONObject().put("id", "" + gift.id).put("t", "" + gift.time)
                        .put("gtitle", gift.title).put("gcontent", gift.content));
            }
        }
        reply.put("gifts", gifts);
    }

    /**
     * "gidadd" (home) and "c_g" (settings): links the Google id gid ("G" + id) and email m to the
     * user; error_gid when another user holds that id.
     */
    public JSONObject linkGoogle(User user, Map<String, String> params, JSONObject reply) throws Exception {
        String gid = value(params, "gid");
        for (User each : users.values()) {
            if (each != user && !gid.isEmpty() && each.gid.equals(gid)) {
                return reply.put("e", "error_gid");
            }
        }
        if (gid.isEmpty()) {
            return reply.put("e", "error_gid");
        }
        user.gid = gid;
        user.email = value(params, "m");
        return reply.put("gid", user.gid).put("m", user.email);
    }

    /**
     * "c": account transfer. m is the member key: the user's own login code (or "") makes a new
     * six-digit transfer code, any other value becomes the transfer code. Code login then asks for
     * it ("s_g" p). Replies m (login code) and p (transfer code).
     */
    public JSONObject transfer(User user, Map<String, String> params, JSONObject reply) throws Exception {
        String key = value(params, "m");
        if (key.isEmpty() || key.equalsIgnoreCase(user.code)) {
            key = String.format("%06d", random.nextInt(1000000));
        }
        user.transferCode = key;
        return reply.put("m", user.code).put("p", user.transferCode);
    }

    /**
     * "m": the profile (y birth, c login code, l, g, i, f friend code, m cash pop, o ad pop, usernm,
     * edu, income). "u": stores the sent fields, and names the friend f when sent (its errors as
     * setFriend); r "s".
     */
    public JSONObject profile(User user, Map<String, String> params, JSONObject reply) throws Exception {
        if (value(params, "a").equals("m")) {
            return reply.put("y", user.birth).put("c", user.code).put("l", user.location).put("g", user.gender)
                    .put("i", user.marriage).put("f", user.friendCode).put("m", user.cashPop).put("o", user.adPop)
                    .put("usernm", user.username).put("edu", user.education).put("income", user.income);
        }
        if (!value(params, "f").isEmpty()) {
            String error = setFriend(user, params.get("f"));
            if (!error.isEmpty()) {
                return reply.put("e", error);
            }
        }
        user.birth = params.containsKey("y") ? params.get("y") : user.birth;
        user.location = params.containsKey("l") ? params.get("l") : user.location;
        user.gender = params.containsKey("g") ? params.get("g") : user.gender;
        user.marriage = params.containsKey("i") ? params.get("i") : user.marriage;
        user.username = params.containsKey("usernm") ? params.get("usernm") : user.username;
        user.education = params.containsKey("edu") ? params.get("edu") : user.education;
        user.income = params.containsKey("income") ? params.get("income") : user.income;
        return reply.put("r", "s");
    }

    /**
     * "nl": balances, gold totals (lg linked, ng normal, pg points spent) and the user's history
     * rows, newest first, in linkeds, rewards and pulsas.
     */
    public JSONObject history(User user, JSONObject reply) throws Exception {
        reply.put("b", "" + user.budget).put("uc", "" + user.coins).put("lg", "" + user.linkedGold)
                .put("ng", "" + user.normalGold).put("pg", "" + user.spent);
        for (String list : new String[]{"linkeds", "rewards", "pulsas"}) {
            JSONArray rows = new JSONArray();
            for (int i = user.history.size() - 1; i >= 0; i--) {
                if (user.history.get(i).list.equals(list)) {
                    rows.put(user.history.get(i).toJson());
                }
            }
            reply.put(list, rows);
        }
        return reply;
    }

    /**
     * "il": page p (from 1) of the users who named this user as friend, 15 a page, oldest first:
     * n their name, d their login code, q the points they brought.
     */
    public JSONObject invites(User user, Map<String, String> params, JSONObject reply) throws Exception {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(value(params, "p")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<User> friends = friends(user);
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * 15; i < Math.min(friends.size(), page * 15); i++) {
            User friend = friends.get(i);
            rows.put(new JSONObject().put("n", friend.username).put("d", friend.code).put("q", "" + friend.friendPaid));
        }
        return reply.put("l", rows).put("p", "" + page);
    }

    /**
     * "nn": the notices of board b (all boards when b is ""): i, b, d ("Y" deleted, "N" shown), u
     * updated, t posted, s subject, c content, and l, lp when the notice has a link.
     */
    public JSONObject board(Map<String, String> params, JSONObject reply) throws Exception {
        String board = value(params, "b");
        JSONArray list = new JSONArray();
        for (BoardNotice notice : boardNotices) {
            if (board.isEmpty() || notice.board.equals(board)) {
                JSONObject item = new JSONObject().put("i", notice.id).put("b", notice.board)
                        .put("d", notice.deleted ? "Y" : "N").put("u", "" + notice.updated).put("t", "" + notice.time)
                        .put("s", notice.subject).put("c", notice.content);
                if (!notice.link.isEmpty()) {
                    item.put("l", notice.link).put("lp", notice.linkPage);
                }
                list.put(item);
            }
        }
        return reply.put("l", list);
    }

    /** The named parameter, "" when absent. */
    public static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** Today as yyyyMMdd, the form of User.checkDate. */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
