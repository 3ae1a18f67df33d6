/*
 * Builds an ad request URL from the interstitial's ids, its user agent and device details, fetches
 * it with an HTTPS GET, and reports the result through the static state and listener on
 * InterstitialAd. On a 200 reply the body becomes the shared html, the state moves to LOADED, and
 * then onInterstitialLoaded fires. Any other code, a thrown exception or a missing id goes through
 * notifyFailed, which resets the state to IDLE. The fetch blocks on network I/O.
 */
package ad.banner;

import android.os.Build;

import app.util.AppUtils;
import app.util2.HttpPostTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AdFetchTask implements Runnable {
    public final InterstitialAd interstitial;

    public AdFetchTask(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public void run() {
        // Device info is gathered once and kept on the interstitial, so later fetches reuse the
        // same map.
        if (interstitial.params == null) {
            interstitial.params = AppUtils.getDeviceInfo(interstitial.activity);
        }

        // Only the device model is URL-encoded; the other values go in as they are, and a missing
        // map entry turns into the text null.
        String url = "https://ad.adserver.example/appbanner" + "?pi=" + interstitial.publisherId + "&ii=" + interstitial.inventoryId + "&ua=" + interstitial.userAgent + "&cn=";
        url = url + interstitial.params.get("cn") + "&os=android";
        url = url + "&osv=" + Build.VERSION.RELEASE;
        try {
            url = url + "&dn=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // the device name is left out of the request
        }
        url = url + "&udid=";
        url = url + interstitial.params.get("udid") + "&dnt=";
        url = url + interstitial.params.get("dnt") + "&v=2.0.0" + "&ct=";
        url = url + interstitial.params.get("ct") + "&bundle=";
        url = url + interstitial.params.get("bundle") + "&av=";
        url = url + interstitial.params.get("av") + "&mcc=";
        url = url + interstitial.params.get("mcc") + "&mnc=";
        url = url + interstitial.params.get("mnc") + "&locale=";
        url = url + interstitial.params.get("locale");
        url = url + "&gdpr=" + "0" + "&gdpr_consent=" + "0";
        url = url + "&mraid=0";
        url = url + "&yob=" + "" + "&gender=" + "";
        url = url + "&keywords=";

        String responseHtml = "";
        // Unless both ids are present, no request is sent and INVALID_ID is reported instead.
        if (!AppUtils.isNullOrEmpty(interstitial.publisherId) && !AppUtils.isNullOrEmpty(interstitial.inventoryId)) {
            // Reason given for every reply other than 200 and 204, and for any thrown exception.
            AdError error = AdError.SERVER_ERROR;
            HttpURLConnection connection = null;

            try {
                // A TLS context with the default key and trust managers is applied when the
                // connection is HTTPS.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                connection = (HttpURLConnection) (new URL(HttpPostTask.serverUrl(url))).openConnection();
                if (connection instanceof HttpsURLConnection)
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
                connection.setRequestMethod("GET");
                // Ten-second limits for connecting and for reading; a timeout throws, lands in the
                // catch and is reported as SERVER_ERROR.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("User-Agent", interstitial.webUserAgent);
                connection.connect();
                int responseCode = connection.getResponseCode();

                switch (responseCode) {
                    case 200:
                        StringBuilder sb = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        String tmp;
                        // readLine drops line breaks, so the lines are joined with nothing between
                        // them.
                        while ((tmp = br.readLine()) != null) {
                            sb.append(tmp);
                        }

                        br.close();
                        responseHtml = sb.toString();
                        // html is assigned before state and the loaded callback, so a listener
                        // reading html during this callback sees the new value.
                        InterstitialAd.html = responseHtml;
                        InterstitialAd.state = InterstitialAd.State.LOADED;
                        if (InterstitialAd.listener != null) {
                            InterstitialAd.listener.onInterstitialLoaded();
                        }
                        break;
                    case 204:
                        // 204 means the server had nothing to serve, so NO_FILL is reported
                        // instead of the generic error.
                        InterstitialAd.notifyFailed(AdError.NO_FILL);
                        break;
                    case 404:
                        InterstitialAd.notifyFailed(error);
                        break;
                    case 500:
                        InterstitialAd.notifyFailed(error);
                        break;
                    default:
                        InterstitialAd.notifyFailed(error);
                }
            } catch (Exception e) {
                InterstitialAd.notifyFailed(error);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }

            }

            // Runs after every request that was attempted, so on any failure html ends up as the
            // empty string.
            InterstitialAd.html = responseHtml;

        } else {
            InterstitialAd.notifyFailed(AdError.INVALID_ID);
        }
    }
}
