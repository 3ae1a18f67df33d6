/*
 * Exposes setClose to page JavaScript. The call arrives on a WebView thread, so viewClose is
 * posted to the handler of the thread that built this bridge.
 */
package ad.banner;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class BannerCloseBridge {
    public final TpmnBannerView ad;
    public final Handler handler = new Handler();

    public BannerCloseBridge(TpmnBannerView ad) {
        this.ad = ad;
    }

    @JavascriptInterface
    public void setClose(String serverTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ad.viewClose();
            }
        });
    }
}
