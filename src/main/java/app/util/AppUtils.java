/*
 * Static helpers with no shared state, in four groups. Kotlin-style collection and string
 * functions that reject null receivers through Intrinsics. Android lookups for device, network,
 * notification and user-agent data. HTTP dispatch that runs requests on named worker threads.
 * Parsers that turn ad JSON and RSS XML into AdInfo and FlagInfo objects. performHttpRequest and
 * postRequest block the caller until the request finishes or times out, so they must run off the
 * main thread.
 */
package app.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ad.banner.AdInfo;
import app.cache.Editor;
import app.cache.Key;
import app.model.FlagInfo;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import okhttp3.HttpUrl;

public class AppUtils {
    /**
     * Only null and the zero-length string count as empty; a string of spaces returns false.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Flags 0 applies no extra resolve filters. A null result is treated the same as an empty one,
     * so the method is true only when at least one receiver matches the intent.
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
        if (list == null) return false;
        return list.size() > 0;
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. A RuntimeException thrown by the check is turned
     * into false instead of reaching the caller.
     */
    public static boolean hasPermission(String str, Context context) {
        try {
            return context.checkCallingOrSelfPermission(str) == 0;
        } catch (RuntimeException unused) {
            return false;
        }
    }

    /**
     * A null iterable makes Intrinsics throw, so the following throw null is reached only if that
     * check returns. The method never iterates: a Collection reports its size, and any other
     * Iterable returns the fallback i unchanged.
     */
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int i) {
        if (iterable == null) {
            Intrinsics.checkParameterIsNotNull(iterable, "$this$collectionSizeOrDefault");
            throw null;
        }
        return iterable instanceof Collection ? ((Collection) iterable).size() : i;
    }

    /**
     * Null is rejected the same way as in collectionSizeOrDefault. Collections answer through
     * contains; for other iterables the loop below walks the elements and matches with
     * Intrinsics.areEqual, so a null t matches a null element.
     */
    public static final <T> boolean containsElement(Iterable<? extends T> iterable, T t) {
        if (iterable == null) {
            Intrinsics.checkParameterIsNotNull(iterable, "$this$contains");
            throw null;
        }
        boolean z = false;
        if (iterable instanceof Collection) {
            return ((Collection) iterable).contains(t);
        }
        if (!(iterable instanceof List)) {
            Iterator<? extends T> it = iterable.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                }
                T next = it.next();
                int i2 = i + 1;
                // i counts positions. After Integer.MAX_VALUE elements without a match it wraps
                // negative, and the next step throws instead of returning a wrong answer.
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                } else if (Intrinsics.areEqual(t, next)) {
                    break;
                } else {
                    i = i2;
                }
            }
            // A match leaves i at the element's position, which is 0 or more; running out of
            // elements sets i to -1, so the result is false.
            return i >= 0 ? true : z;
        } else if (((List) iterable).indexOf(t) >= 0) {
            z = true;
        }
        return z;
    }

    /**
     * Each call builds a new Key from str and returns it as an Editor.
     */
    public static Editor createWrapper(String str) {
        return new Key(str);
    }

    /**
     * Returns at once. The request runs in AsyncGetRunnable on a new thread started for each call,
     * and the result goes to callback from there.
     */
    public static void restGetAsync(String str, ResponseHandler callback, String str2) {
        new Thread(new AsyncGetRunnable(str, callback, str2), "OS_REST_ASYNC_GET").start();
    }


    /**
     * Any Throwable during the lookup leaves the empty array in place, so callers get a
     * zero-length array instead of an exception.
     */
    public static StatusBarNotification[] getActiveNotifications2(Context context) {
        StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            statusBarNotifications = notificationManager.getActiveNotifications();
        } catch (Throwable ignored) {
        }
        return statusBarNotifications;
    }

    public static Integer getNotificationId(DatabaseHelper database, String str, boolean z) {
        // Picks the newest row (created_time DESC, limit "1") that is not dismissed, opened or a
        // summary. When z is true it matches rows whose group_id is null and binds no arguments;
        // otherwise str is bound to group_id.
        Cursor cursor = database.query("notification", null, UrlBuilder.concat(z ? "group_id IS NULL" : "group_id = ?", " AND dismissed = 0 AND opened = 0 AND is_summary = 0"), z ? null : new String[]{str}, null, null, "created_time DESC", "1");
        // With no matching row the method returns null. The cursor is closed on both paths.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Integer notificationId = cursor.getInt(cursor.getColumnIndex("android_notification_id"));
        cursor.close();
        return notificationId;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the map under the keys cn, mcc, mnc, udid, dnt, ct, bundle, av and locale. Each value
     * falls back to an empty string or 0 when its lookup fails, except locale, which is read
     * directly from the configuration.
     */
    public static Map<String, Object> getDeviceInfo(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        String networkOperator = telephonyManager.getNetworkOperator();
        telephonyManager.getSimOperatorName();
        telephonyManager.getSimOperator();
        String mcc;
        String mnc;
        if (networkOperator != null && !networkOperator.isEmpty()) {
            mcc = "";
            try {
                // The operator string is split by position: "123456" gives mcc "123" and mnc "45",
                // so any characters past the fifth are dropped.
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3, 5);
            } catch (NumberFormatException e) {
                mnc = "";
            }
        } else {
            mnc = "";
            mcc = "";
        }
        map.put("cn", networkOperatorName);
        map.put("mcc", mcc);
        map.put("mnc", mnc);
        String advertisingId = "";
        int limitAdTracking;
        // If the advertising-ID lookup throws any Exception, udid stays "" and dnt becomes 0.
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = advertisingIdInfo.getId();
            limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled() ? 1 : 0;
        } catch (Exception e) {
            limitAdTracking = 0;
        }
        map.put("udid", advertisingId);
        map.put("dnt", limitAdTracking);
        // Connection type code: 0 none/other, 1 ethernet, 2 wifi, 3-7 mobile by subtype
        int connectionType;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Type 0 is ConnectivityManager.TYPE_MOBILE, 1 is TYPE_WIFI and 9 is TYPE_ETHERNET.
            // For mobile, the subtype picks the code: for example, subtype 13 gives 6, and any
            // subtype not listed gives 3.
            int type = activeNetworkInfo.getType();
            if (type == 0) {
                int subtype = activeNetworkInfo.getSubtype();
                if (subtype == 11) {
                    connectionType = 4;
                } else if (subtype == 13) {
                    connectionType = 6;
                } else if (subtype == 15) {
                    connectionType = 5;
                } else if (subtype == 20) {
                    connectionType = 7;
                } else {
                    connectionType = 3;
                }
            } else if (type == 1) {
                connectionType = 2;
            } else if (type == 9) {
                connectionType = 1;
            } else {
                connectionType = 0;
            }
        } else {
            connectionType = 0;
        }
        map.put("ct", connectionType);
        String packageName = "";
        String versionName = "";
        // If the version lookup fails after the package name was read, bundle keeps that name
        // while av stays "".
        try {
            packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        map.put("bundle", packageName);
        map.put("av", versionName);
        // Only the language part of the configuration locale is stored, not the country.
        map.put("locale", context.getResources().getConfiguration().locale.getLanguage());
        return map;
    }

    public static String getUserAgent(Context context, boolean z) {
        String str = "";
        // A new WebView is created on each call to read its default user agent.
        String userAgentString = new WebView(context).getSettings().getUserAgentString();
        // When z is false, the raw string is returned. When z is true, it is form-URL-encoded in
        // UTF-8, where spaces become +, and the fallback is an empty string.
        if (!z) {
            return userAgentString;
        }
        try {
            return URLEncoder.encode(userAgentString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static boolean hasRequestBody(String str) {
        // The match is exact and case-sensitive, so "post" returns false; a null str throws.
        return str.equals("POST") || str.equals("PATCH") || str.equals("PUT") || str.equals("DELETE") || str.equals("MOVE");
    }

    public static void performHttpRequest(String url, String str, JSONObject jSONObject, ResponseHandler callback, int i, String str2) {
        // Calling this from the main thread throws MainThreadException naming the method.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            // The block check is consulted only when a method is given. A blocked request returns
            // without starting a thread or calling callback.
            if (str == null || !UserIdentityClient.isRequestBlocked(null)) {
                final Thread[] threadArr = new Thread[1];
                // threadArr is shared with HttpConnectionRunnable, and its first slot is read
                // after the join.
                Thread thread = new Thread(new HttpConnectionRunnable(threadArr, url,
                        str, jSONObject, callback, i, str2),
                        "OS_HTTPConnection");
                thread.start();
                try {
                    // The caller waits up to the request timeout plus 5000 ms; for example,
                    // postRequest's 120000 gives 125000 ms. A worker still running after that is
                    // interrupted.
                    int i2 = i + 5000;
                    thread.join((long) i2);
                    if (thread.getState() != Thread.State.TERMINATED) {
                        thread.interrupt();
                    }
                    // If the runnable has stored a thread in the slot, the caller then waits for
                    // it with no time limit.
                    if (threadArr[0] != null) {
                        threadArr[0].join();
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            throw new MainThreadException(UrlBuilder.surround("Method: ", str, " was called from the Main Thread!"));
        }
    }

    /**
     * Java's % keeps the dividend's sign, so the divisor is added back for negative results. For
     * example, floorMod(-7, 3) computes -1 and returns 2. A positive divisor gives results in [0,
     * divisor); a zero divisor throws ArithmeticException.
     */
    public static final int floorMod(int rem, int divisor) {
        int r = rem % divisor;
        return r < 0 ? r + divisor : r;
    }

    public static AdInfo parseAdJson(String str) {
        AdInfo adInfo = new AdInfo();
        try {
            JSONObject jSONObject = new JSONObject(str);
            int i = jSONObject.getInt("adHeight");
            int i2 = jSONObject.getInt("adWidth");
            String string = jSONObject.getString("html");
            // The three fields are set only after every key has been read. A missing key or
            // invalid JSON therefore returns a fresh AdInfo with all fields at their defaults,
            // never null.
            adInfo.height = i;
            adInfo.width = i2;
            adInfo.label = string;
        } catch (JSONException e) {
        }
        return adInfo;
    }

    /**
     * str is the XML, str2 the header title, str3 a child element to use as content, str7 an
     * extraction regex used when str6 is "Y", str4 and str5 a replaceAll pair, str8 the fallback
     * content, and i the item limit. The method returns null when there are no usable items or
     * when any exception occurs.
     */
    public static ArrayList parseRssItems(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, int i) {
        int i2 = 0;
        int added = 0;
        ArrayList arrayList = new ArrayList();
        try {
            InputSource inputSource = new InputSource(new StringReader(str));
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // External entities and DTDs read as empty text, so a feed can't pull in files or URLs.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document parse = builder.parse(inputSource);
            // "//item" finds item elements at any depth, not only under channel.
            NodeList nodeList = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//item", parse, XPathConstants.NODESET);
            if (nodeList.getLength() <= 0) {
                return null;
            }
            while (true) {
                if (i2 >= nodeList.getLength()) {
                    break;
                }
                NodeList childNodes = nodeList.item(i2).getChildNodes();
                // Items with no child nodes are skipped and do not count toward the limit.
                if (childNodes.getLength() > 0) {
                    FlagInfo rssItem = new FlagInfo();
                    int i3 = 0;
                    while (true) {
                        if (i3 >= childNodes.getLength()) {
                            rssItem.header = false;
                            arrayList.add(rssItem);
                            break;
                        }
                        if (childNodes.item(i3).getNodeName().equals("title")) {
                            rssItem.title = childNodes.item(i3).getTextContent().trim();
                        } else if (childNodes.item(i3).getNodeName().equals("description")) {
                            childNodes.item(i3).getTextContent().trim();
                        } else if (childNodes.item(i3).getNodeName().equals("link")) {
                            rssItem.link = childNodes.item(i3).getTextContent().trim();
                        } else if (childNodes.item(i3).getNodeName().equals("pubDate")) {
                            childNodes.item(i3).getTextContent().trim();
                        } else if (childNodes.item(i3).getNodeName().equals("guid")) {
                            childNodes.item(i3).getTextContent().trim();
                        }
                        if (str3 != null && !str3.equals("")) {
                            if (childNodes.item(i3).getNodeName().equals(str3)) {
                                String trim = childNodes.item(i3).getTextContent().trim();
                                if (str6 != null) {
                                    if (str6.equals("Y")) {
                                        if (str7 != null && !str7.equals("")) {
                                            // Flag 32 is Pattern.DOTALL, so "." also matches
                                            // newlines. With no match, the full trimmed text is
                                            // kept. A pattern without a capturing group makes
                                            // group(1) throw, which the outer catch turns into a
                                            // null result.
                                            Matcher matcher = Pattern.compile(str7, 32).matcher(trim);
                                            if (matcher.find()) {
                                                trim = matcher.group(1);
                                            }
                                        }
                                    }
                                }
                                if (str4 != null) {
                                    if (str5 != null) {
                                        // str4 is a regex and str5 a replacement string, so "$1"
                                        // in str5 refers to a captured group.
                                        trim = trim.replaceAll(str4, str5);
                                    }
                                }
                                rssItem.content = trim;
                            }
                        } else if (str8 != null) {
                            if (!str8.equals("") && str8.length() > 0) {
                                rssItem.content = str8;
                            }
                        }
                        i3++;
                    }
                    // The count is checked after each item is added, so a limit of 0 or less still
                    // yields one item; for example, i = 0 gives added = 1 and the loop stops.
                    if (++added >= i) {
                        break;
                    }
                }
                i2++;
            }
            if (!arrayList.isEmpty()) {
                if (arrayList.size() > 0) {
                    // The returned list has this header entry at index 0, with header set to true
                    // and title set to str2, followed by the items in document order.
                    FlagInfo rssItemPrimaryHeader = new FlagInfo();
                    rssItemPrimaryHeader.header = true;
                    rssItemPrimaryHeader.title = str2;
                    arrayList.add(0, rssItemPrimaryHeader);
                    return arrayList;
                }
            }
            return null;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    public static boolean isUnsafeMethod(String str) {
        // Any method other than exactly "GET" or "HEAD" counts as unsafe, including lowercase or
        // unknown names.
        return (str.equals("GET") || str.equals("HEAD")) ? false : true;
    }

    public static void restPostAsync(String str, JSONObject jSONObject, ResponseHandler callback) {
        // Like restGetAsync, this returns at once and runs AsyncPostRunnable on a new named
        // thread.
        new Thread(new AsyncPostRunnable(str, jSONObject, callback), "OS_REST_ASYNC_POST").start();
    }

    public static void postRequest(String str, JSONObject jSONObject, ResponseHandler callback) {
        // Because of the fixed 120000 ms timeout, the calling thread can block for up to 125
        // seconds, and it must not be the main thread.
        performHttpRequest(str, "POST", jSONObject, callback, 120000, null);
    }

    public static final boolean regionMatches(String str, int i, String other, int i2, int i3, boolean z) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "$this$regionMatches");
            throw null;
        } else if (other != null) {
            // When z is false, the comparison is case-sensitive; when z is true, it ignores case.
            // Either offset plus the length running past the end of its string gives false.
            return !z ? str.regionMatches(i, other, i2, i3) : str.regionMatches(z, i, other, i2, i3);
        } else {
            Intrinsics.checkParameterIsNotNull(other, "other");
            throw null;
        }
    }

    // Splits str on str2 and joins the pieces with str3
    public static String splitAndJoin(String str, String str2, String str3, boolean z, int i) {
        int count = 0;
        boolean z2;
        // Bit 4 in i forces a case-sensitive split whatever z says. Limit 0 means the string is
        // split at every occurrence.
        if ((i & 4) != 0) {
            z2 = false;
        } else {
            z2 = z;
        }
        Sequence<String> parts = StringsKt.splitToSequence(str, new String[]{str2}, z2, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        Iterator<String> it = parts.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // The separator goes before each piece except the first. For example, ("a-b-c", "-",
            // "+", false, 0) gives "a+b+c", and an empty str gives "".
            if (++count > 1) {
                sb.append(str3);
            }
            if (next == null || next instanceof CharSequence) {
                sb.append((CharSequence) next);
            } else if (next instanceof Character) {
                sb.append(((Character) next).charValue());
            } else {
                sb.append(String.valueOf(next));
            }
        }
        sb.append("");
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(result, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        return result;
    }

    public static String getUrlWithQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }

    public static final <T extends Comparable<? super T>> void sortList(List<T> list) {
        if (list == null) {
            Intrinsics.checkParameterIsNotNull(list, "$this$sort");
            throw null;
        } else if (list.size() > 1) {
            Collections.sort(list);
        }
    }
}
