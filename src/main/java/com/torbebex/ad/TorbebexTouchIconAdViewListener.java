package com.torbebex.ad;

public interface TorbebexTouchIconAdViewListener {

	public void onTouchIconAdLoaded();

	public void onTouchIconAdFailed(int code, String message);

	public void onTouchIconAdClicked();

	public void onTouchIconAdClosed();
}
