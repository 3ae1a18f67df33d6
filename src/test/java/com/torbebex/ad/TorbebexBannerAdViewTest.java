package com.torbebex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import net.mellafen.id.Idle;
import net.mellafen.id.server.AdStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TorbebexBannerAdViewTest {
    AdStandIn ads;
    TorbebexBannerAdView banner;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ads = AdStandIn.start();
        // normal permissions, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void tearDown() {
        banner.destroy();
        ads.stop();
    }

    /** Attaches a banner for the given ids; its refresh worker requests the ad. */
    void show(String inventoryId, String publisherId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new TorbebexBannerAdView(activity);
        banner.setInventoryId(inventoryId);
        banner.setPublisherId(publisherId);
        banner.setOnAdLoadedListener(() -> events.add("loaded"));
        banner.setOnAdFailedListener((code, message) -> events.add(code.name()));
        activity.setContentView(banner);
    }

    @Test
    public void attachedBannerShowsTheServedAd() throws Exception {
        show("inv1", "pub1");
        Idle.until(() -> !events.isEmpty());

        assertEquals("[loaded]", events.toString());
        assertEquals(1, ads.requests.size());
        Map<String, String> request = ads.requests.get(0);
        assertEquals("/adRequestBannerAdApp inv1 pub1 N", String.join(" ", request.get("path"), request.get("ii"), request.get("pi"), request.get("close_yn")));
        WebView webView = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("adRequestBannerAdApp ad pub1/inv1<"));
    }

    @Test
    public void missingIdOrServerErrorReportsFailure() throws Exception {
        show("inv1", "");
        Idle.until(() -> !events.isEmpty());
        assertEquals("[AD_DOWNLOAD_ERROR_INVALIDAD]", events.toString());
        assertEquals(0, ads.requests.size());

        banner.destroy();
        events.clear();
        show("error1", "pub1");
        Idle.until(() -> !events.isEmpty());
        assertEquals("[AD_DOWNLOAD_ERROR_HTTPFAILED]", events.toString());
    }
}
