/*
 * Stand-in for the app's server (test scope): the event, store and offer actions of
 * StandInBackend. Not part of the app.
 */
package net.mellafen.id.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.mellafen.id.server.StandInBackend.Entry;
import net.mellafen.id.server.StandInBackend.Event;
import net.mellafen.id.server.StandInBackend.Offer;
import net.mellafen.id.server.StandInBackend.Prize;
import net.mellafen.id.server.StandInBackend.Product;
import net.mellafen.id.server.StandInBackend.Row;
import net.mellafen.id.server.StandInBackend.StoreCategory;
import net.mellafen.id.server.StandInBackend.User;

/**
 * Where points are spent and won: events ("el", "er", "ers"), the store ("ql", "ip_chk", "pns",
 * "pns_noti") and offers ("ml", "mc"). Each method runs inside StandInBackend.answer, under its lock.
 */
final class StandInShop {

    private StandInShop() {
    }

    /** Runs one of the actions above for a known user. */
    static JSONObject answer(StandInBackend b, User user, String action, Map<String, String> params, JSONObject reply)
            throws Exception {
        switch (action) {
            case "el":
                return events(b, user, reply);
            case "er":
                return enter(b, user, params, reply);
            case "ers":
                return winnerForm(b, user, params, reply);
            case "ql":
                return storeList(b, user, reply);
            case "ip_chk":
                String error = check(b, findProduct(b, params), params);
                return error.isEmpty() ? reply : reply.put("a", "ip_er").put("error_str", error);
            case "pns":
                return purchase(b, user, params, reply);
            case "pns_noti":
                JSONArray notices = new JSONArray();
                for (String notice : b.storeNotices) {
                    notices.put(new JSONObject().put("content", notice));
                }
                return reply.put("n", notices);
            case "ml":
                return offerList(b, user, reply);
            default:
                return offerClick(b, user, params, reply);
        }
    }

    /**
     * "el": the events as this user sees them (procCnt = his entries today, isLimit "Y" when he
     * or the event is at its limit, termCnt = all entries), em the marquee, elr the last 10 wins.
     */
    static JSONObject events(StandInBackend b, User user, JSONObject reply) throws Exception {
        JSONArray list = new JSONArray();
        for (Event event : b.events) {
            int today = count(b, event, user, StandInBackend.today());
            int all = count(b, event, null, null);
            boolean limit = (event.dayLimit > 0 && today >= event.dayLimit) || (event.totalLimit > 0 && all >= event.totalLimit);
            list.put(new JSONObject().put("id", event.id).put("title", event.title).put("subject", event.subject)
                    .put("maxReward", event.maxReward).put("gold", event.gold).put("coin", event.coin)
                    .put("dayCnt", event.dayLimit).put("procCnt", today).put("image", event.image)
                    .put("isAction", event.open ? "Y" : "N").put("isLimit", limit ? "Y" : "N")
                    .put("backColor", event.backColor).put("termMsg", event.termMsg).put("termCnt", "" + all));
        }
        JSONArray wins = new JSONArray();
        StringBuilder marquee = new StringBuilder();
        for (int i = b.entries.size() - 1; i >= 0 && wins.length() < 10; i--) {
            Entry entry = b.entries.get(i);
            User winner = b.users.get(entry.userId);
            if (entry.prize != null && winner != null) {
                String masked = winner.code.substring(0, Math.min(4, winner.code.length())) + "****";
                wins.put(new JSONObject().put("id", "" + entry.id).put("li", entry.event.id).put("title", entry.event.title)
                        .put("n", masked).put("prize", entry.prize.name).put("t", "" + entry.time));
                marquee.append(marquee.length() > 0 ? "  " : "").append(masked).append(": ").append(entry.prize.name);
            }
        }
        reply.put("el", list);
        reply.put("elr", wins);
        return reply.put("em", b.eventMessage.isEmpty() ? marquee.toString() : b.eventMessage);
    }

    /**
     * "er": one entry to event li. Errors: no_lottery (unknown event or no prizes), lottery_before
     * (closed), no_turn (event full), lottery_limit (his entries today), lottery_more (too few
     * points or coins). Charges gold and coin, draws, pays a points prize, keys a goods prize (lk,
     * rtype "2", the form follows with "ers"); replies balances, the events and the result.
     */
    static JSONObject enter(StandInBackend b, User user, Map<String, String> params, JSONObject reply) throws Exception {
        Event event = null;
        for (Event each : b.events) {
            if (each.id.equals(StandInBackend.value(params, "li"))) {
                event = each;
            }
        }
        if (event == null || event.prizes.isEmpty()) {
            return reply.put("e", "no_lottery");
        }
        if (!event.open) {
            return reply.put("e", "lottery_before");
        }
        if (event.totalLimit > 0 && count(b, event, null, null) >= event.totalLimit) {
            return reply.put("e", "no_turn");
        }
        if (event.dayLimit > 0 && count(b, event, user, StandInBackend.today()) >= event.dayLimit) {
            return reply.put("e", "lottery_limit");
        }
        if (user.budget < event.gold || user.coins < event.coin) {
            return reply.put("e", "lottery_more");
        }
        user.budget -= event.gold;
        user.coins -= event.coin;
        user.spent += event.gold;
        Entry entry = new Entry();
        entry.id = b.nextId++;
        entry.userId = user.id;
        entry.event = event;
        entry.day = StandInBackend.today();
        entry.time = System.currentTimeMillis() / 1000L;
        b.entries.add(entry);
        b.addRow(user, "pulsas", event.title, "lottery", -(event.gold > 0 ? event.gold : event.coin)).ref = event.id;
        double draw = b.random.nextDouble();
        double sum = 0;
        for (Prize prize : event.prizes) {
            sum += prize.stock == 0 ? 0 : prize.chance;
            if (entry.prize == null && prize.stock != 0 && draw < sum) {
                entry.prize = prize;
            }
        }
        Prize prize = entry.prize;
        if (prize != null) {
            prize.stock -= prize.stock > 0 ? 1 : 0;
            if (prize.type.equals("2")) {
                entry.key = "L" + entry.id + "-" + Integer.toHexString(b.random.nextInt(0x10000));
                Row row = b.addRow(user, "rewards", prize.name, "lottery", 0);
                row.amount = "";
                row.points = "";
                row.ref = event.id;
            } else {
                user.budget += prize.amount;
                b.addRow(user, "rewards", prize.name, "lottery", prize.amount).ref = event.id;
            }
        }
        events(b, user, reply);
        reply.put("b", "" + user.budget).put("lg", "" + user.linkedGold).put("ng", "" + user.normalGold)
                .put("uc", "" + user.coins).put("lri", "" + entry.id).put("s_prize", prize == null ? "N" : "Y")
                .put("rtype", prize == null ? "0" : prize.type).put("rtext", prize == null ? "" : prize.name)
                .put("gtext", event.title).put("lk", entry.key)
                .put("rntext", prize == null ? "No prize this time." : "You won " + prize.name + "!")
                .put("rstext", event.dayLimit > 0 ? "Entries today: " + count(b, event, user, entry.day) + "/" + event.dayLimit : "");
        return reply;
    }

    /** "ers": keeps the winner's inputs ip1-ip3 for the goods draw lk; no_lottery for another key. */
    static JSONObject winnerForm(StandInBackend b, User user, Map<String, String> params, JSONObject reply) throws Exception {
        for (Entry entry : b.entries) {
            if (entry.userId == user.id && !entry.key.isEmpty() && entry.key.equals(StandInBackend.value(params, "lk"))) {
                entry.form = new String[]{StandInBackend.value(params, "ip1"), StandInBackend.value(params, "ip2"),
                        StandInBackend.value(params, "ip3")};
                return reply.put("lk", entry.key);
            }
        }
        return reply.put("e", "no_lottery");
    }

    /** Entries of the event, by user and on day when given. */
    static int count(StandInBackend b, Event event, User user, String day) {
        int count = 0;
        for (Entry entry : b.entries) {
            if (entry.event == event && (user == null || entry.userId == user.id) && (day == null || entry.day.equals(day))) {
                count++;
            }
        }
        return count;
    }

    /** "ql": p (purchases), l the categories with their products, tl the texts. */
    static JSONObject storeList(StandInBackend b, User user, JSONObject reply) throws Exception {
        JSONArray categories = new JSONArray();
        for (StoreCategory category : b.storeCategories) {
            JSONArray products = new JSONArray();
            for (Product product : category.products) {
                products.put(new JSONObject().put("id", product.id).put("product", product.name)
                        .put("gold", "" + product.gold).put("price", "" + product.price).put("image", product.image)
                        .put("subTitleNo", "" + product.subtitleNo).put("linkedBackPer", product.linkedBackPer)
                        .put("inputNo", product.inputNo).put("confirmNo", product.confirmNo).put("fbChk", product.fbChk));
            }
            categories.put(new JSONObject().put("id", category.id).put("image", category.image)
                    .put("category", category.name).put("products", products).put("fcnt", "" + category.friends));
        }
        JSONArray texts = new JSONArray();
        for (Map.Entry<Integer, String> text : b.storeTexts.entrySet()) {
            texts.put(new JSONObject().put("id", text.getKey()).put("text", text.getValue()));
        }
        return reply.put("p", "" + user.purchases).put("l", categories).put("tl", texts);
    }

    /** The product si, or null. */
    static Product findProduct(StandInBackend b, Map<String, String> params) {
        for (StoreCategory category : b.storeCategories) {
            for (Product product : category.products) {
                if (product.id.equals(StandInBackend.value(params, "si"))) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Checks ip1-ip4 against the product's input rows: each row with a label needs a value, and
     * a row whose hint is digits needs 6 or more digits. "" or the text of the first fault.
     */
    static String check(StandInBackend b, Product product, Map<String, String> params) throws Exception {
        if (product == null) {
            return "Unknown product";
        }
        String text = b.storeTexts.get(product.inputNo);
        JSONArray rows = new JSONArray(text == null ? "[]" : text);
        for (int i = 0; i < rows.length() && i < 4; i++) {
            String label = rows.getJSONObject(i).optString("key");
            String hint = rows.getJSONObject(i).optString("val");
            String input = StandInBackend.value(params, "ip" + (i + 1)).trim();
            if (label.isEmpty() || hint.isEmpty()) {
                continue;
            }
            if (input.isEmpty()) {
                return label + " is required";
            }
            if (hint.matches("[0-9]+") && !input.matches("[0-9]{6,}")) {
                return label + " is invalid";
            }
        }
        return "";
    }

    /**
     * "pns": buys product si with points. Errors: no_pulsa (unknown or sold out), error_version
     * (Version.code above the app's), not_enough_friend (x = friends still needed, for the product
     * or its category), limit (his purchases of it today), no_budget, wrong_user (x = input fault).
     * Charges gold, pays back linkedBackPer %, adds the pulsa row (o "0" processing) and a gift,
     * replies b, p, ct, cd, mb (bonus), lbp, uc.
     */
    static JSONObject purchase(StandInBackend b, User user, Map<String, String> params, JSONObject reply) throws Exception {
        Product product = findProduct(b, params);
        if (product == null || product.stock == 0) {
            return reply.put("e", "no_pulsa");
        }
        if (b.version.code > StandInBackend.APP_VERSION) {
            return reply.put("e", "error_version");
        }
        int missing = Math.max(product.friends, product.category.friends) - b.friends(user).size();
        if (missing > 0) {
            return reply.put("e", "not_enough_friend").put("x", "" + missing);
        }
        int today = 0;
        String day = StandInBackend.today();
        for (Row row : user.history) {
            if (row.category.equals("pulsa") && row.ref.equals(product.id)
                    && new SimpleDateFormat("yyyyMMdd").format(new Date(row.time * 1000L)).equals(day)) {
                today++;
            }
        }
        if (product.dayLimit > 0 && today >= product.dayLimit) {
            return reply.put("e", "limit");
        }
        if (user.budget < product.gold) {
            return reply.put("e", "no_budget");
        }
        String fault = check(b, product, params);
        if (!fault.isEmpty()) {
            return reply.put("e", "wrong_user").put("x", fault);
        }
        String inputs = "";
        for (int i = 1; i <= 4; i++) {
            String input = StandInBackend.value(params, "ip" + i);
            inputs += input.isEmpty() ? "" : (inputs.isEmpty() ? "" : ", ") + input;
        }
        user.budget -= product.gold;
        user.spent += product.gold;
        user.purchases++;
        product.sold++;
        product.stock -= product.stock > 0 ? 1 : 0;
        Row row = b.addRow(user, "pulsas", product.name, "pulsa", -product.gold);
        row.status = "0";
        row.ref = product.id;
        row.detail = inputs + (StandInBackend.value(params, "ipfb").isEmpty() ? "" : " / " + params.get("ipfb"));
        int bonus = product.gold * product.linkedBackPer / 100;
        if (bonus > 0) {
            user.budget += bonus;
            b.addRow(user, "rewards", product.name, "bonus", bonus).ref = product.id;
        }
        String message = product.name + (inputs.isEmpty() ? "" : " for " + inputs) + " is being processed.";
        b.addGift(user, product.name, message);
        return reply.put("b", "" + user.budget).put("p", "" + user.purchases).put("ct", product.name)
                .put("cd", message).put("mb", "" + bonus).put("lbp", "" + product.linkedBackPer).put("uc", "" + user.coins);
    }

    /** "ml": the offers as this user sees them; error_version when Version.code is above the app's. */
    static JSONObject offerList(StandInBackend b, User user, JSONObject reply) throws Exception {
        if (b.version.code > StandInBackend.APP_VERSION) {
            return reply.put("e", "error_version");
        }
        JSONArray list = new JSONArray();
        for (Offer offer : b.offers) {
            JSONObject item = new JSONObject();
            for (Map.Entry<String, String> field : offer.fields.entrySet()) {
                item.put(field.getKey(), field.getValue());
            }
            boolean closed = offer.totalCount > 0 && offer.clickedBy.size() >= offer.totalCount;
            list.put(item.put("offerId", offer.id).put("point", "" + offer.point)
                    .put("currentCount", "" + offer.clickedBy.size()).put("totalCount", "" + offer.totalCount)
                    .put("limitYn", offer.totalCount > 0 ? "Y" : "N").put("closedYn", closed ? "Y" : "N")
                    .put("statusYn", offer.clickedBy.contains(user.id) ? "Y" : "N"));
        }
        return reply.put("l", list);
    }

    /**
     * "mc": records the user's click on offer oi; the first click of an open offer with cpcFlag "Y"
     * pays its point (history row). no_offer / closed_offer otherwise. Replies b, uc, q (paid).
     */
    static JSONObject offerClick(StandInBackend b, User user, Map<String, String> params, JSONObject reply) throws Exception {
        Offer offer = null;
        for (Offer each : b.offers) {
            if (each.id.equals(StandInBackend.value(params, "oi"))) {
                offer = each;
            }
        }
        if (offer == null) {
            return reply.put("e", "no_offer");
        }
        int paid = 0;
        if (!offer.clickedBy.contains(user.id)) {
            if (offer.totalCount > 0 && offer.clickedBy.size() >= offer.totalCount) {
                return reply.put("e", "closed_offer");
            }
            offer.clickedBy.add(user.id);
            if ("Y".equals(offer.fields.get("cpcFlag")) && offer.point > 0) {
                paid = offer.point;
                user.budget += paid;
                b.addRow(user, "rewards", offer.fields.get("title"), "offer", paid).ref = offer.id;
            }
        }
        return reply.put("b", "" + user.budget).put("uc", "" + user.coins).put("q", "" + paid);
    }
}
