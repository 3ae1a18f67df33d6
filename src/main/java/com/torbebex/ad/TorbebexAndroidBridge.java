package com.torbebex.ad;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The ad page's JavaScript object "tpmn_android": setClose closes the banner.
 */
public class TorbebexAndroidBridge {
	private final Handler handler = new Handler();
	private final TorbebexAdView adView;

	public TorbebexAndroidBridge(TorbebexAdView adView) {
		this.adView = adView;
	}

	@JavascriptInterface
	public void setClose(String param) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adView.viewClose();
			}
		});
	}
}
