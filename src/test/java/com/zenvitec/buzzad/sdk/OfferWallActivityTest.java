package com.zenvitec.buzzad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.mellafen.id.Idle;
import net.mellafen.id.server.OfferWallStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfferWallActivityTest.ShadowAdvertisingIdClient.class)
public class OfferWallActivityTest {

    /** The device's Google Play services, which answer the advertising id. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("gaid-1", false);
        }
    }

    OfferWallStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = OfferWallStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void wallLoadsTheUrlBuiltFromTheProfile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BuzzAd.init("unit-5", app);
        BuzzAd.getUserProfile().setGender(UserProfile.USER_GENDER_FEMALE);
        BuzzAd.getUserProfile().setBirthYear(1990);
        Intent intent = new Intent(app, OfferWallActivity.class).putExtra("title", "Earn").putExtra("app_key", "unit-5")
                .putExtra("user_id", "u7");
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        WebView web = wall.webView;
        Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);

        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(standIn.url + "/offerwall/", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        String params = new String(Base64.decode(url.getQueryParameter("q"), 0), "UTF-8");
        assertTrue(params, params.startsWith("title=Earn&unit_id=unit-5&ifa=gaid-1&custom=u7&check="
                + UrlUtils.hash("buz:gaid-1:u7:unit-5") + "&sdk_version=1090"));
        assertTrue(params, params.endsWith("&sex=F&year_of_birth=1990"));
    }
}
