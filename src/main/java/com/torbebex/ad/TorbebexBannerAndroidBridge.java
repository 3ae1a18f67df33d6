package com.torbebex.ad;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The banner page's JavaScript object "tpmn_android": setClose closes the banner.
 */
public class TorbebexBannerAndroidBridge {
	private final Handler handler = new Handler();
	private final TorbebexBannerAdView adView;

	public TorbebexBannerAndroidBridge(TorbebexBannerAdView adView) {
		this.adView = adView;
	}

	@JavascriptInterface
	public void setClose(String param) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adView.close();
			}
		});
	}
}
