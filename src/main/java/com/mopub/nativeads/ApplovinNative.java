/*
 * Loads an AppLovin ad view and hands it to MoPub's native ad pipeline. loadNativeAd reads the
 * zone, size and key from the server extras, picks an SDK instance, builds a myAdview with
 * display, click and load listeners, and starts a load. When an ad arrives, the view is wrapped in
 * an ApplovinNativeAd, rendered and reported as loaded; a failed load is reported as no fill. The
 * shared adLoaded flag lets the MoPub listener receive at most one load-or-fail result, whether
 * that result comes from loading or from prepare failing to attach the view.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.mopub.common.util.Views;

import app.util.UrlBuilder;

import java.util.Map;

import net.mellafen.id.R;

public class ApplovinNative extends CustomEventNative
{
	private ApplovinNativeAd mApplovinNativeAd;
	private CustomEventNativeListener mNativeListener;
	/**
	 * Built in loadNativeAd and read by the listeners; it becomes the wrapper's mAdItem.
	 */
	private myAdview bannerAdView;
	private AppLovinSdk sdk;
	private static final String TAG = ApplovinNative.class.getName();
	// Set once a load or fail result has been delivered, so the listener is notified only once
	private boolean adLoaded = false;
	
	private static void log(final int priority, final String message)
    {
        log(priority, message, null);
    }
    
    /**
     * Writes only when LOGGING_ENABLED is set, appending th's stack trace when th is non-null and
     * nothing otherwise.
     */
    private static void log(final int priority, final String message, final Throwable th)
    {
        if (LOGGING_ENABLED) {
            Log.println(priority, "AppLovinBanner", UrlBuilder.begin(message).append((th == null) ? "" : Log.getStackTraceString(th)).toString());
        }
    }
    
    private static final boolean LOGGING_ENABLED = true;
	
	public class ApplovinNativeAd extends StaticNativeAd
	{
		public Context mContext;
		public myAdview mAdItem;
		public boolean isImpressionTracked;
		public boolean isClicked;
		
        /**
         * Title and text are empty and there are no images, so the only native field is the "Go"
         * call to action; the ad content itself is drawn by the wrapped view.
         */
        public ApplovinNativeAd (
        		final myAdview adviewItem, final Context context
        )
        {
        	mAdItem = adviewItem;
        	mContext = context;
        	this.setTitle("");
            this.setText("");
            this.setIconImageUrl(null);
            this.setMainImageUrl(null);
            this.setCallToAction("Go");
            isImpressionTracked=false;
            isClicked=false;
        }
        
		/**
		 * Makes visible again the placeholder views that prepare hides.
		 */
		@Override
		public void clear(final View view) 
		{
			view.findViewById(R.id.layoutBanner).setVisibility(View.VISIBLE);
			view.findViewById(R.id.mopub_bannerAdView).setVisibility(View.VISIBLE);
		}

		/**
		 * Exceptions are swallowed so teardown always reaches the listener reset, and nulling
		 * mAdItem makes a second call skip the view work.
		 */
		@Override
		public void destroy() 
		{
			try
			{
				if (mAdItem != null) {
					Views.removeFromParent(mAdItem);
					mAdItem.destroy();
					mAdItem = null;
				}
			}catch(Exception e){
				// ignored
			}
			mNativeListener = null;
		}

		/**
		 * The host view must be a ViewGroup; if it is not, the cast throws and the catch branch
		 * restores the placeholders.
		 */
		@Override
		public void prepare(final View view) 
		{
			view.findViewById(R.id.layoutBanner).setVisibility(View.GONE);

			// Guards against adding the ad view a second time, since Android's addView rejects a
			// child that already has a parent, and keeps the impression reported only once.
			if ( !isImpressionTracked )
	        {
				try
		        {
					view.findViewById(R.id.mopub_bannerAdView).setVisibility(View.GONE);
					mAdItem.setGravity(Gravity.CENTER);
	                ((ViewGroup)view).addView(mAdItem);
		        }
				catch(Exception e)
				{
					// Restore the placeholder views and report the failure
					view.findViewById(R.id.layoutBanner).setVisibility(View.VISIBLE);
					view.findViewById(R.id.mopub_bannerAdView).setVisibility(View.VISIBLE);
					
					// A failure is reported only if no result has been sent yet; after a
					// successful load adLoaded is already true, so nothing is reported here.
					boolean adloaded=adLoaded;
					if (mNativeListener != null && !adLoaded)
					{
						adLoaded = true;
						mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
					}
					return;
				}
	            
	        	// The impression is counted only once the ad view has actually been added to the
	        	// layout.
	        	notifyAdImpressed();
	            isImpressionTracked = true;
	        }
			
		}
	}
		
	
	@Override
	public void loadNativeAd(
			final Context context,
            final CustomEventNativeListener nativeListener,
            final Map<String, Object> localExtras,
            Map<String, String> extras
	)
	{
		mNativeListener = nativeListener;
		
		// Older AppLovin SDKs, with a VERSION_CODE below 710, need an Activity context, so any
		// other context fails as a configuration error.
		if (AppLovinSdk.VERSION_CODE < 710 && !(context instanceof Activity))
        {
            mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }

		final String zoneId;
        final String adSizeLabel;

		// A missing key becomes an empty string, so the equals checks below need no null test.
		if(extras.containsKey("zone_id"))
		{
			zoneId = extras.get("zone_id");
		}
		else
		{
			zoneId = "";
		}
		
		if(extras.containsKey("adsize"))
		{
			adSizeLabel = extras.get("adsize");
		}
		else
		{
			adSizeLabel = "";
		}
		
		// An empty or unknown label falls back to MREC; for example, "adsize" set to "tall" gives
		// MREC.
		final AppLovinAdSize adSize;
        if      ( adSizeLabel .equals( "interstitial" ) ) {
        	adSize = AppLovinAdSize.INTERSTITIAL;
		}
        else if ( adSizeLabel .equals( "mrec" ) ) {
        	adSize = AppLovinAdSize.MREC;
		}
        else if ( adSizeLabel .equals( "banner" ) ) {
        	adSize = AppLovinAdSize.BANNER;
		}
        else if ( adSizeLabel .equals( "leader" ) ) {
        	adSize = AppLovinAdSize.LEADER;
		}
        else {
        	adSize = AppLovinAdSize.MREC;
		}
        
        if ( adSize != null )
        { 
        	AppLovinSdk sdk = null;
        	
        	String sdkkey = "";
        	if(extras.containsKey("sdk_key"))
    		{
        		sdkkey = extras.get("sdk_key");
    		}
			
        	// A non-empty sdk_key gets a keyed instance with default settings; otherwise the
        	// default instance for the context is used.
        	if(!TextUtils.isEmpty(sdkkey))
        	{
				sdk = AppLovinSdk.getInstance(sdkkey, new AppLovinSdkSettings(), context);
			}
        	else
        	{
        		sdk = AppLovinSdk.getInstance(context);
        	}
        	
        	sdk.setPluginVersion("MoPub-2.0");
            
        	// An empty zone id selects the constructor without a zone.
        	final boolean isZoneSpecified= !zoneId .equals("");
            if (isZoneSpecified )
            {
                bannerAdView = new myAdview( sdk, adSize, zoneId, context );
            }
            else
            {
            	bannerAdView = new myAdview( sdk, adSize, context );
            }
            
            bannerAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
				@Override
				public void adDisplayed(final AppLovinAd ad)
				{
					log( Log.DEBUG, "Banner displayed" );
				}

				@Override
				public void adHidden(final AppLovinAd ad)
				{
					log( Log.DEBUG, "Banner dismissed" );
				}
			});
            
            bannerAdView.setAdClickListener(new AppLovinAdClickListener(){
				@Override
				public void adClicked(AppLovinAd ad)
				{
					log( Log.DEBUG, "Banner clicked" );
					try {
						// isClicked limits the click report to once per wrapper.
						if(mApplovinNativeAd != null && !mApplovinNativeAd.isClicked){
							mApplovinNativeAd.notifyAdClicked();
							mApplovinNativeAd.isClicked = true;
						}
					} catch (Exception e) {
						// ignored
					}
				}
            });
            
            final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener()
            {
				@Override
				public void adReceived(final AppLovinAd ad)
	            {
					// If a result was already delivered, later ads are ignored.
					if(!adLoaded){
						if(bannerAdView == null) {
	            			if (mNativeListener != null)
	    					{
	    						adLoaded = true;
	    						mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
	    					}
						}else{
		            		mApplovinNativeAd = new ApplovinNativeAd(bannerAdView, context);
							if (mNativeListener != null && !adLoaded)
							{
								// The ad is rendered before onNativeAdLoaded, so the view already
								// has content when the host calls prepare.
								bannerAdView.renderAd(ad);
								adLoaded = true;
								mNativeListener.onNativeAdLoaded(mApplovinNativeAd);
							}
		            	}
					}
	            }

				@Override
				public void failedToReceiveAd(final int errorCode) 
				{
					// Every AppLovin error code maps to NETWORK_NO_FILL.
					if (mNativeListener != null && !adLoaded)
					{
						adLoaded = true;
						mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
					}
				}
            };
            
            bannerAdView.setAdLoadListener(loadListener);
            // Auto-destroy is turned off so the view's lifetime is ended through
            // ApplovinNativeAd.destroy.
            bannerAdView.setAutoDestroy(false);
            
            // Load Ad
            bannerAdView.loadNextAd();
        }
        
	}
	
	/**
	 * Passes its arguments straight to AppLovinAdView; only the first two constructors are called
	 * in this class.
	 */
	public class myAdview extends AppLovinAdView
	{
		
		public myAdview(AppLovinSdk sdk, AppLovinAdSize adSize, String zone, Context context) {
			super(sdk, adSize, zone, context);
		}
		
		public myAdview(AppLovinSdk sdk, AppLovinAdSize adSize, Context context) {
			super(sdk, adSize, context);
		}
		
		public myAdview(AppLovinAdSize adSize, Context context) {
			super(adSize, context);
		}
		
	}
	
	
}
