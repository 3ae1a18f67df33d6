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

import java.time.Duration;
import java.util.Collections;
import java.lang.reflect.Field;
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
        // Some adapters refuse a request that follows the previous one within a throttle window
        // (a static time stamp of the wall clock): each load starts as the first.
        try {
            Field last = adapter.getClass().getDeclaredField("last_native_request");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (NoSuchFieldException e) {
        }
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

    /**
     * As AdLoadListener, ScreenNativeAdListener and the service do: the ad is created, rendered and
     * prepared through a NativeAd on each layout the app binds, then cleared; only the first
     * prepare reports the impression to the app's listener.
     */
    void preparesOnBoundLayouts(BaseNativeAd ad) {
        final int[] impressions = {0};
        for (ViewBinder binder : new ViewBinder[] {
                binder(R.layout.mopub_ad_native, R.id.native_title, R.id.native_text, R.id.native_main_image, R.id.native_icon_image, R.id.native_cta, R.id.native_privacy_information_icon_image),
                binder(R.layout.ad_layout_ad_content, R.id.native_title, R.id.native_text, R.id.native_main_image, R.id.native_icon_image, R.id.native_cta, R.id.native_privacy_information_icon_image),
                binder(R.layout.view_list_ad, R.id.adTitle, R.id.adText, R.id.adImage, R.id.adIcon, R.id.adAction, R.id.adFlag)}) {
            NativeAd nativeAd = new NativeAd(context, Collections.<String>emptyList(), "", "unit", ad, new MoPubStaticNativeAdRenderer(binder));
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
        assertEquals(1, impressions[0]);
    }

    ViewBinder binder(int layout, int title, int text, int main, int icon, int cta, int privacy) {
        return new ViewBinder.Builder(layout).titleId(title).textId(text).mainImageId(main).iconImageId(icon).callToActionId(cta).privacyInformationIconImageId(privacy).build();
    }

    @Test
    public void admobBannerNative() throws Exception {
        Heard heard = load(new AdmobBannerNative(), "adunit", "ca-app-pub-1/banner", "adsize", "BANNER");
        assertNull(heard.error);
        assertEquals("Go", ((StaticNativeAd) heard.ad).getCallToAction());
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new AdmobBannerNative(), "adunit", "nofill", "adsize", "MREC"));
    }

    @Test
    public void applovinNative() throws Exception {
        Heard heard = load(new ApplovinNative(), "zone_id", "zone1", "adsize", "banner", "sdk_key", "key1");
        assertTrue(heard.ad instanceof ApplovinNative.ApplovinNativeAd);
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new ApplovinNative(), "zone_id", "nofill", "adsize", "mrec"));
    }

    @Test
    public void caulyNativeAdapter() throws Exception {
        Heard heard = load(new CaulyNativeAdapter(), "appcode", "CAULY");
        assertNull(heard.error);
        assertEquals("Go", ((StaticNativeAd) heard.ad).getCallToAction());
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new CaulyNativeAdapter(), "appcode", "nofill"));
    }

    @Test
    public void adPieMultiNative() throws Exception {
        Heard heard = load(new AdPieMultiNative(), "slotId", "native1");
        assertEquals("AdPie ad native1", ((StaticNativeAd) heard.ad).getTitle());
        assertTrue(((StaticNativeAd) heard.ad).getMainImageUrl().startsWith("http://127.0.0.1:" + server.port + "/img/"));
        preparesOnBoundLayouts(heard.ad);
        heard = load(new AdPieMultiNative(), "bslotId", "banner1");
        assertEquals("Go", ((StaticNativeAd) heard.ad).getCallToAction());
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new AdPieMultiNative(), "slotId", "nofill"));
    }

    @Test
    public void adPieNative() throws Exception {
        Heard heard = load(new AdPieNative(), "mId", "media1", "slotId", "native2");
        assertEquals("Native ad of slot native2", ((StaticNativeAd) heard.ad).getText());
        preparesOnBoundLayouts(heard.ad);
        // The banner ad as the bslotId path builds it (a second load would meet the adapter's throttle).
        AdPieNative adPie = new AdPieNative();
        preparesOnBoundLayouts(adPie.new AdPieNativeAd2(adPie.new myAdview(context), context));
        assertNoFill(load(new AdPieNative(), "bslotId", "nofill"));
    }

    @Test
    public void tnkNativeAdapter() throws Exception {
        Heard heard = load(new TnkNativeAdapter(), "tnkad_app_id", "app1");
        assertEquals("TNK ad 0 of app1", ((StaticNativeAd) heard.ad).getTitle());
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new TnkNativeAdapter(), "tnkad_app_id", "nofill"));
    }

    @Test
    public void tpmn2Native() throws Exception {
        Heard heard = load(new Tpmn2Native(), "pi", "pub1", "ii1", "inv1");
        assertTrue(heard.ad instanceof Tpmn2Native.TpmnNativeAd);
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new Tpmn2Native(), "pi", "pub1", "ii1", "nofill"));
    }

    @Test
    public void mezzoNative() throws Exception {
        Heard heard = load(new MezzoNative(), "p", "100", "m", "200", "s", "300");
        assertEquals("http://127.0.0.1:" + server.port + "/img/mezzo_100_200_300.png", ((StaticNativeAd) heard.ad).getMainImageUrl());
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new MezzoNative(), "p", "100", "m", "200", "s", "nofill"));
    }

    @Test
    public void rssAdapter() throws Exception {
        Heard heard = load(new RssAdapter(), "url", "https://rss.example/rss/news", "sitename", "News");
        assertEquals("News", ((RssAdapter.RssAdView) heard.ad).rssModels.get(0).title);
        assertEquals("news item 2", ((RssAdapter.RssAdView) heard.ad).rssModels.get(2).title);
        preparesOnBoundLayouts(heard.ad);
        assertNoFill(load(new RssAdapter(), "url", "https://rss.example/rss/nofill"));
    }
}
