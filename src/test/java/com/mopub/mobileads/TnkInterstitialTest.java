package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import net.mellafen.id.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Acts as MoPub for the two TNK interstitial line items: load, show, and the no-fill answer of the
 * TNK stand-in (an app id naming "nofill" in TNK's preferences).
 */
@RunWith(RobolectricTestRunner.class)
public class TnkInterstitialTest {

    static class Heard implements CustomEventInterstitial.CustomEventInterstitialListener {
        String events = "";

        public void onInterstitialLoaded() {
            events += "loaded ";
        }

        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            events += errorCode.name() + " ";
        }

        public void onInterstitialShown() {
            events += "shown ";
        }

        public void onInterstitialClicked() {
            events += "clicked ";
        }

        public void onInterstitialImpression() {
        }

        public void onLeaveApplication() {
        }

        public void onInterstitialDismissed() {
            events += "dismissed ";
        }
    }

    String run(CustomEventInterstitial interstitial, Activity activity) throws Exception {
        Heard heard = new Heard();
        interstitial.loadInterstitial(activity, heard, new HashMap<String, Object>(), new HashMap<String, String>());
        Idle.until(() -> !heard.events.isEmpty());
        interstitial.showInterstitial();
        return heard.events.trim();
    }

    @Test
    public void loadsAndShowsTnkInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("loaded shown", run(new TnkInterstitial(), activity));
        assertEquals("loaded shown", run(new TnkInterstitial2(), activity));

        activity.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putString("__tnk_20001_", "nofill").apply();
        assertEquals("NO_FILL", run(new TnkInterstitial(), activity));
    }
}
