package com.torbebex.ad;

public interface TorbebexNativeAdViewListener {

	public void onNativeAdLoaded();

	public void onNativeAdError(int errorCode, String errorMessage);

	public void onNativeAdClicked();
}
