package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.server.AdStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as MoPub: calls each custom-event adapter's loadNativeAd with the server extras of its line
 * item and checks what the adapter reports, an ad built from its network's stand-in or the no-fill
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventAdaptersTest {

    AdStandIn server;
    Context context;

    static class Heard implements CustomEventNative.CustomEventNativeListener {
        volatile BaseNativeAd ad;
        volatile NativeErrorCode error;

        @Override
        public void onNativeAdLoaded(BaseNativeAd ad) {
            this.ad = ad;
        }

        @Override
        public void onNativeAdFailed(NativeErrorCode error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdStandIn.start();
        // Normal permissions of the manifest, granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads with the extras given as key, value, ...; waits for the adapter's answer. */
    Heard load(CustomEventNative adapter, String... extras) throws Exception {
        // Some adapters refuse requests that follow the previous one within a throttle window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        Map<String, String> serverExtras = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        final Heard heard = new Heard();
        adapter.loadNativeAd(context, heard, new HashMap<String, Object>(), serverExtras);
        // MoPub's image loader hands its results over after a short delay on the main looper.
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return heard.ad != null || heard.error != null;
        });
        return heard;
    }

    void assertNoFill(Heard heard) {
        assertNull(heard.ad);
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, heard.error);
    }

    @Test
    public void admobBannerNative() throws Exception {
        Heard heard = load(new AdmobBannerNative(), "adunit", "ca-app-pub-1/banner", "adsize", "BANNER");
        assertNull(heard.error);
        assertEquals("Go", ((StaticNativeAd) heard.ad).getCallToAction());
        assertNoFill(load(new AdmobBannerNative(), "adunit", "nofill", "adsize", "MREC"));
    }

    @Test
    public void applovinNative() throws Exception {
        Heard heard = load(new ApplovinNative(), "zone_id", "zone1", "adsize", "banner", "sdk_key", "key1");
        assertTrue(heard.ad instanceof ApplovinNative.ApplovinNativeAd);
        assertNoFill(load(new ApplovinNative(), "zone_id", "nofill", "adsize", "mrec"));
    }

    @Test
    public void caulyNativeAdapter() throws Exception {
        Heard heard = load(new CaulyNativeAdapter(), "appcode", "CAULY");
        assertNull(heard.error);
        assertEquals("Go", ((StaticNativeAd) heard.ad).getCallToAction());
        assertNoFill(load(new CaulyNativeAdapter(), "appcode", "nofill"));
    }

    @Test
    public void adPieMultiNative() throws Exception {
        Heard heard = load(new AdPieMultiNative(), "slotId", "native1");
        assertEquals("AdPie ad native1", ((StaticNativeAd) heard.ad).getTitle());
        assertTrue(((StaticNativeAd) heard.ad).getMainImageUrl().startsWith("http://127.0.0.1:" + server.port + "/img/"));
        assertEquals("Go", ((StaticNativeAd) load(new AdPieMultiNative(), "bslotId", "banner1").ad).getCallToAction());
        assertNoFill(load(new AdPieMultiNative(), "slotId", "nofill"));
    }

    @Test
    public void adPieNative() throws Exception {
        Heard heard = load(new AdPieNative(), "mId", "media1", "slotId", "native2");
        assertEquals("Native ad of slot native2", ((StaticNativeAd) heard.ad).getText());
        assertNoFill(load(new AdPieNative(), "bslotId", "nofill"));
    }

    @Test
    public void tnkNativeAdapter() throws Exception {
        Heard heard = load(new TnkNativeAdapter(), "tnkad_app_id", "app1");
        assertEquals("TNK ad 0 of app1", ((StaticNativeAd) heard.ad).getTitle());
        assertNoFill(load(new TnkNativeAdapter(), "tnkad_app_id", "nofill"));
    }

    @Test
    public void tpmn2Native() throws Exception {
        Heard heard = load(new Tpmn2Native(), "pi", "pub1", "ii1", "inv1");
        assertTrue(heard.ad instanceof Tpmn2Native.TpmnNativeAd);
        assertNoFill(load(new Tpmn2Native(), "pi", "pub1", "ii1", "nofill"));
    }

    @Test
    public void mezzoNative() throws Exception {
        Heard heard = load(new MezzoNative(), "p", "100", "m", "200", "s", "300");
        assertEquals("http://127.0.0.1:" + server.port + "/img/mezzo_100_200_300.png", ((StaticNativeAd) heard.ad).getMainImageUrl());
        assertNoFill(load(new MezzoNative(), "p", "100", "m", "200", "s", "nofill"));
    }

    @Test
    public void rssAdapter() throws Exception {
        Heard heard = load(new RssAdapter(), "url", "https://rss.example/rss/news", "sitename", "News");
        assertEquals("News", ((RssAdapter.RssAdView) heard.ad).rssModels.get(0).title);
        assertEquals("news item 2", ((RssAdapter.RssAdView) heard.ad).rssModels.get(2).title);
        assertNoFill(load(new RssAdapter(), "url", "https://rss.example/rss/nofill"));
    }

    /**
     * As AdLoadListener, ScreenNativeAdListener and the service do: each adapter's ad is created,
     * rendered and prepared through a NativeAd on every layout the app binds, then cleared; the
     * first prepare reports the impression to the app's listener.
     */
    @Test
    public void adaptersPrepareOnBoundLayouts() throws Exception {
        BaseNativeAd[] ads = {
                load(new AdmobBannerNative(), "adunit", "ca-app-pub-1/banner", "adsize", "BANNER").ad,
                load(new ApplovinNative(), "zone_id", "zone1", "adsize", "banner", "sdk_key", "key1").ad,
                load(new CaulyNativeAdapter(), "appcode", "CAULY").ad,
                load(new AdPieMultiNative(), "slotId", "native1").ad,
                load(new AdPieMultiNative(), "bslotId", "banner1").ad,
                load(new AdPieNative(), "mId", "media1", "slotId", "native2").ad,
                load(new AdPieNative(), "mId", "media1", "bslotId", "banner2").ad,
                load(new TnkNativeAdapter(), "tnkad_app_id", "app1").ad,
                load(new Tpmn2Native(), "pi", "pub1", "ii1", "inv1").ad,
                load(new MezzoNative(), "p", "100", "m", "200", "s", "300").ad,
                load(new RssAdapter(), "url", "https://rss.example/rss/news", "sitename", "News").ad};
        ViewBinder[] binders = {
                binder(R.layout.mopub_ad_native, R.id.native_title, R.id.native_text, R.id.native_main_image, R.id.native_icon_image, R.id.native_cta, R.id.native_privacy_information_icon_image),
                binder(R.layout.ad_layout_ad_content, R.id.native_title, R.id.native_text, R.id.native_main_image, R.id.native_icon_image, R.id.native_cta, R.id.native_privacy_information_icon_image),
                binder(R.layout.view_list_ad, R.id.adTitle, R.id.adText, R.id.adImage, R.id.adIcon, R.id.adAction, R.id.adFlag)};
        final int[] impressions = {0};
        for (int i = 0; i < ads.length; i++) {
            for (ViewBinder binder : binders) {
                NativeAd nativeAd = new NativeAd(context, Collections.<String>emptyList(), "", "unit", ads[i], new MoPubStaticNativeAdRenderer(binder));
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        impressions[0]++;
                    }

                    @Override
                    public void onClick(View view) {
                    }
                });
                View adView = nativeAd.createAdView(context, null);
                nativeAd.renderAdView(adView);
                nativeAd.prepare(adView);
                nativeAd.clear(adView);
            }
            assertEquals("impressions after ad " + i, i + 1, impressions[0]);
        }
    }

    ViewBinder binder(int layout, int title, int text, int main, int icon, int cta, int privacy) {
        return new ViewBinder.Builder(layout).titleId(title).textId(text).mainImageId(main).iconImageId(icon).callToActionId(cta).privacyInformationIconImageId(privacy).build();
    }
}
