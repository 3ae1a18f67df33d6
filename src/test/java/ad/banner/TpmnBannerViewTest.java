package ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.mellafen.id.Idle;
import net.mellafen.id.server.AdStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * TpmnBannerView fetches its banner from the stand-in ad server the "mellafen.server" setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class TpmnBannerViewTest {

    AdStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdStandIn.start();
        // Normal permissions of the manifest, granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    TpmnBannerView banner;
    volatile String heard;

    void load(String inventoryId) throws Exception {
        heard = null;
        banner = new TpmnBannerView(RuntimeEnvironment.getApplication());
        banner.setBannerListener(new TpmnBannerView.BannerListener() {
            public void onBannerClicked() {
            }

            public void onBannerClosed() {
            }

            public void onBannerFailed(AdError errorCode) {
                heard = errorCode.name();
            }

            public void onBannerLoaded() {
                heard = "loaded";
            }
        });
        banner.setPublisherId("pub7");
        banner.setInventoryId(inventoryId);
        banner.setAutoRefresh(false);
        banner.loadAd();
        Idle.until(() -> heard != null);
    }

    @Test
    public void loadsBannerFromStandInServer() throws Exception {
        load("inv7");
        assertEquals("loaded", heard);
        Map<String, String> request = server.requests.get(0);
        assertEquals("/appbanner.tpmn", request.get("path"));
        assertEquals("pub7", request.get("pi"));
        assertEquals("inv7", request.get("ii"));
        assertEquals("android", request.get("os"));
        WebView webView = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("TPMN ad pub7/inv7"));

        load("nofill");
        assertEquals("NO_FILL", heard);
    }
}
