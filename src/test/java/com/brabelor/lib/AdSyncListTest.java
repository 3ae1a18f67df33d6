package com.brabelor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelor.http.HttpManager;
import com.squareup.picasso.PicassoProvider;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.server.OfferWallStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSyncListTest {

    OfferWallStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = OfferWallStandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Retrofit hands replies to the main thread only on Android's VM ("Dalvik"), which it
        // checks once, on its first use.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        HttpManager.getInstance().setServerUrl(false);
        HttpManager.getInstance().getApiService();
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void listShowsTheAdsAndATapReportsTheCpiAndOpensTheDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standIn.addAd(11, "Cat Farm", 300, "I", 10);
        standIn.addAd(12, "Daily News", 50, "I", 0);
        standIn.completed.add(12);
        standIn.savingPoint = 1200;
        standIn.packages.add(app.getPackageName());
        standIn.packages.add("com.example.absent");
        AdSyncList list = open(app);
        RecyclerView rows = list.findViewById(R.id.as2_sdk_ad_list);
        Idle.until(() -> rows.getChildCount() > 0);

        assertEquals("10", standIn.packageReports.get(0).get("data"));
        StringBuilder shown = new StringBuilder();
        View adRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = texts(rows.getChildAt(i));
            shown.append(text).append('|');
            if (text.contains("Cat Farm")) {
                adRow = rows.getChildAt(i);
            }
        }
        assertEquals("My 1,200 P AdSync|Not applied Cat Farm Install 300 P|Completed|Daily News 50 P Inquiry|Missing P? Ask us here. AdSync|",
                shown.toString());

        adRow.performClick();
        Idle.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Map<String, String> cpi = standIn.cpis.get(0);
        assertEquals("11 u7 mellafen dev-1 ad-1", cpi.get("ad_no") + " " + cpi.get("uid_num") + " " + cpi.get("partner_id")
                + " " + cpi.get("device_id") + " " + cpi.get("adid"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        FreePangPang page = Robolectric.buildActivity(FreePangPang.class, detail).setup().get();
        WebView web = page.findViewById(R.id.as2_sdk_webview);
        assertEquals(standIn.url + "/partner/cpn_detail.php?ad_no=11", shadowOf(web).getLastLoadedUrl());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("key_ad_no", "").contains("11|"));
    }

    @Test
    public void aRefusedPackageListClosesTheListAndReportsNothing() throws Exception {
        standIn.refusePackages = true;
        AdSyncList list = open(RuntimeEnvironment.getApplication());
        Idle.until(list::isFinishing);
        Idle.run(500);
        assertTrue(standIn.packageReports.isEmpty());
    }

    static AdSyncList open(Application app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_adver_id", "ad-1").commit();
        Intent intent = new Intent(app, AdSyncList.class)
                .putExtra("com.brabelor.advertising_id", "ad-1").putExtra("com.brabelor.partner_no", "mellafen")
                .putExtra("com.brabelor.uid_num", "u7").putExtra("com.brabelor.pub_idx", "3")
                .putExtra("com.brabelor.device_id", "dev-1").putExtra("com.brabelor.cust_id", "c7")
                .putExtra("com.brabelor.title", "Rewards");
        return Robolectric.buildActivity(AdSyncList.class, intent).setup().get();
    }

    /** The visible texts under the view, space-separated. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}
