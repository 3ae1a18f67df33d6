/*
 * Adapts two kinds of SDK ad to the mediation layer's native-ad flow: a banner view placed inside
 * the native layout, or a native ad whose fields are copied into a StaticNativeAd. loadNativeAd
 * throttles requests, initializes the SDK if needed, builds optional birth-year targeting, then
 * picks a path from the server extras and a static counter. Each path reports through the stored
 * CustomEventNativeListener: the banner path as soon as the view loads, the native path only after
 * its main image is cached. The wrapper classes then handle prepare, clear and destroy, notifying
 * impressions and clicks once each.
 */
package com.mopub.nativeads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.gomfactory.adpie.sdk.nativeads.NativeAdData;
import com.mopub.common.util.Views;

import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;
import com.gomfactory.adpie.sdk.NativeAd;
import com.gomfactory.adpie.sdk.TargetingData;
import com.gomfactory.adpie.sdk.nativeads.NativeAdView;
import com.gomfactory.adpie.sdk.nativeads.NativeAdViewBinder;
import com.gomfactory.adpie.sdk.util.ReportUtil;

import java.util.Arrays;
import java.util.Map;

import net.mellafen.id.R;

import net.mellafen.id.util.Applications;

public class AdPieNative extends CustomEventNative {
	
	/**
	 * Banner view from the latest banner-path request; the banner listener reads this field when
	 * the load finishes.
	 */
	private myAdview adView;
	/**
	 * Set by the native path; AdPieNativeAd.destroy destroys it and nulls it on this outer
	 * instance.
	 */
	public NativeAd nativeAd;
	/**
	 * Target for every load result; both wrappers null it in destroy, and every use checks for
	 * null, so later callbacks are dropped.
	 */
	private CustomEventNativeListener mNativeListener;

	/**
	 * Static, so shared by all instances; it makes rslotId requests alternate between the two
	 * paths. It grows after each banner load call and after each native failure, but not on native
	 * success.
	 */
	private static int ad_count = 0;

	/**
	 * Time in milliseconds of the last request that passed the throttle, shared by all instances.
	 */
	private static long last_native_request = 0;
	
	public class AdPieNativeAd extends StaticNativeAd {
		public NativeAdView mAdItem;
		public Context mContext;
		public boolean isImpressionTracked;
		public boolean isClicked;

		public AdPieNativeAd(NativeAdView adItem, Context context) {
			mAdItem = adItem;
			mContext = context;
	    	NativeAdData nad = adItem.getNativeAdData();
	    	setTitle(nad.getTitle());
	    	setText(nad.getDescription());
	    	setMainImageUrl(nad.getMainImageUrl());
	    	setIconImageUrl(null);

	    	// Falls back to "Go" when the call to action is null, empty or one character long.
	    	if(nad.getCallToAction() != null && nad.getCallToAction().length() > 1) setCallToAction(nad.getCallToAction());
	    	else setCallToAction("Go");
			
			isImpressionTracked = false;
			isClicked = false;
		}

		@Override
		public void prepare(final View view) {
			view.findViewById(R.id.adpie_mmallimg).setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isClicked is set only after the intent, the report and the notification all
					// succeed, so a tap that throws is swallowed and the next tap retries; after a
					// success, further taps do nothing.
					if(!isClicked) {
						try {
							Intent rediIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdItem.getNativeAdData().getLink()));
							PendingIntent.getActivity(mContext, 503, rediIntent, PendingIntent.FLAG_UPDATE_CURRENT).send();
							ReportUtil.sendReport("NATIVE_CLICK_TAG", mAdItem.getNativeAdData().getTrackingClkUrls());
							notifyAdClicked();
							isClicked = true;
						} catch (Exception e) { }
					}
				}
			});

			// Runs on the first prepare only, reporting both the impression URL and the tracking
			// URLs before notifying.
			if(!isImpressionTracked) {
				ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", mAdItem.getNativeAdData().getImpUrl());
				ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", mAdItem.getNativeAdData().getTrackingImpUrls());
				notifyAdImpressed();
				isImpressionTracked = true;
			}
		}

		@Override
		public void clear(View view) {
			// Restores the view hidden in prepare so the layout can be reused for other ads.
			view.findViewById(R.id.adpie_mmallimg).setVisibility(View.VISIBLE);
		}

		@Override
		public void destroy() {
			try {
				if(mAdItem != null) {
					mAdItem.removeAllViews();
					mAdItem = null;
				}

				// nativeAd belongs to the outer adapter, so destroying this wrapper also releases
				// the SDK native ad.
				if(nativeAd != null) {
					nativeAd.destroy();
					nativeAd = null;
				}
			} catch (Exception e) { e.printStackTrace();	}

			mNativeListener = null;
		}//destroy
	}
	
	
    /**
     * Overrides attach and detach with empty bodies, so AdView's own handling of those events does
     * not run while prepare and clear move the view between parents.
     */
    public class myAdview extends AdView {

		public myAdview(Context context) {
			super(context);
		}

		@Override
		public void onAttachedToWindow() {
		
		}

		@Override
		public void onDetachedFromWindow() {

		}
	}
    
    
    public class AdPieNativeAd2 extends StaticNativeAd {
		public myAdview mAdItem;
        public Context mContext;
        public boolean isImpressionTracked;
        public boolean isClicked;

        /**
         * Title and text stay empty and no images are set; the banner view itself is the ad
         * content, added in prepare.
         */
        public AdPieNativeAd2(myAdview adView, Context context) {
        	mAdItem = adView;
        	mContext = context;

        	setTitle("");
        	setText("");
        	setIconImageUrl(null);
        	setMainImageUrl(null);
        	setCallToAction("Go");

        	isImpressionTracked = false;
        	isClicked = false;
        	
        }//AdPieNativeAd2

        @Override
        public void prepare(final View view) {
        	view.findViewById(R.id.adpie_mmallimg).setVisibility(View.GONE);
        	view.findViewById(R.id.adpie_bimgfl).setVisibility(View.GONE);

        	// Detached from any earlier parent first. A second addView of a view that already has a
        	// parent would throw IllegalStateException.
        	Views.removeFromParent(mAdItem);
        	// The cast requires the view given to prepare to be a ViewGroup; any other view throws
        	// ClassCastException.
        	ViewGroup group = (ViewGroup)view;
        	group.addView(mAdItem);

        	// Only the notification is sent here; unlike AdPieNativeAd, no report URLs are sent.
        	if (!isImpressionTracked) {
        		notifyAdImpressed();
				isImpressionTracked = true;
        	}
        }//prepare

        @Override
        public void clear(View view) {
            view.findViewById(R.id.adpie_mmallimg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adpie_bimgfl).setVisibility(View.VISIBLE);
            // Detaching here lets a later prepare add the same banner to another container.
            Views.removeFromParent(mAdItem);
        }//clear

        @Override
        public void destroy() {
        	try {
	        	if(mAdItem != null) {
	        		Views.removeFromParent(mAdItem);
	        		mAdItem.destroy();
	        		mAdItem = null;
	        	}
        	} catch (Exception e) { e.printStackTrace(); }

        	mNativeListener = null;
        }//destroy
        
    }//AdPieNativeAd2
    

	/**
	 * Caches only the main image, then forwards success or failure to the listener if it is still
	 * set, so the caller sees the ad loaded only once its image is ready.
	 */
	private void precacheImage(final AdPieNativeAd adPieNativeAd, Context context) {
		NativeImageHelper.preCacheImages(context, Arrays.asList(adPieNativeAd.getMainImageUrl()),
				new NativeImageHelper.ImageListener() {
					@Override
					public void onImagesCached() {
						if (mNativeListener != null) {
							mNativeListener.onNativeAdLoaded(adPieNativeAd);
						}
					}

					@Override
					public void onImagesFailedToCache(NativeErrorCode errorCode) {
						if (mNativeListener != null) {
							mNativeListener.onNativeAdFailed(errorCode);
						}
                    }
				});
	}

	@Override
    public void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
    		Map<String, Object> localExtras, Map<String, String> serverExtras) {

		mNativeListener = customEventNativeListener;
		long cur_time = System.currentTimeMillis();
		// Requests less than 1000 ms after the last accepted one fail at once with NETWORK_NO_FILL
		// and leave the timestamp unchanged: accepted at 5000, a call at 5400 fails, a call at
		// 6000 passes.
		if(cur_time - last_native_request < 1000) {
			if(mNativeListener != null) {
				mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
			}
			return;
		}

		last_native_request = cur_time;

		// Initializes with the application context, using the mId server extra when present.
		if(!AdPieSDK.getInstance().isInitialized()) {
			String mId = "YOUR_ADPIE_MEDIA_ID";
			if(serverExtras.containsKey("mId")) mId = serverExtras.get("mId");
			AdPieSDK.getInstance().initialize(context.getApplicationContext(), mId);
		}
				
		TargetingData ar = null;
		
		int birth = 0;
		try {
			// A missing or unparsable stored value leaves birth at 0, which means no targeting
			// from the stored value.
			birth = Integer.parseInt(Applications.prefs.getString("birth", "0"));
		} catch (Exception e) { }

		try {
			String maxage = "0";
			// maxYear counts only as a four-digit year starting with 1 or 2; the later of it and
			// the stored year wins, so stored 1985 with maxYear 1990 targets 1990, and no stored
			// year also gives 1990.
			if(serverExtras.containsKey("maxYear") && serverExtras.get("maxYear").matches("^[12][0-9]{3}$")) {
				maxage = serverExtras.get("maxYear");
			}
			if(Integer.parseInt(maxage) > 0) {
				if(birth > 0) birth = Math.max(Integer.parseInt(maxage), birth);
				else birth = Integer.parseInt(maxage);
			}
		} catch (Exception e) { }
		
		if(birth > 0) {
			TargetingData.Builder targeting = new TargetingData.Builder();
			targeting.setYearOfBirthday(birth);
			ar = targeting.build();
		}
		// bslotId always picks the banner path; rslotId picks it only on even counts. With rslotId
		// alone: count 0 goes to banner and becomes 1, the next call goes native, and only a
		// native failure moves the count to 2 and back to banner.
		if((serverExtras.containsKey("rslotId") && ad_count % 2 == 0) || serverExtras.containsKey("bslotId")) {
			String slotId = "YOUR_ADPIE_SLOT_ID";

			// rslotId takes precedence when both slot extras are present.
			if (serverExtras.containsKey("rslotId"))
				slotId = serverExtras.get("rslotId");
			else if (serverExtras.containsKey("bslotId"))
				slotId = serverExtras.get("bslotId");

			adView = new myAdview(context);
			adView.setSlotId(slotId);

			adView.setAdListener(new AdView.AdListener() {
				AdPieNativeAd2 mAdPieNativeAd2;

				@Override
				public void onAdFailedToLoad(int errorCode) {
					if(mNativeListener != null) {
						// Listed SDK codes map to the matching NativeErrorCode; any other code
						// becomes UNSPECIFIED.
						switch (errorCode) {
							case 100:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
								break;
							case 101:
								mNativeListener.onNativeAdFailed(NativeErrorCode.INVALID_REQUEST_URL);
								break;
							case 104:
								mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
								break;
							case 105:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
								break;
							case 109:
								mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
								break;
							case 110:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
								break;
							default:
								mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
								break;
						}
					}
				}//onAdFailedToLoad

				@Override
				public void onAdLoaded() {
					if(mNativeListener != null) {
						// Fails rather than wrapping a null view, which also covers the field
						// being cleared before the load finished.
						if(adView == null) mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
						else {
							mAdPieNativeAd2 = new AdPieNativeAd2(adView, context);
							mNativeListener.onNativeAdLoaded(mAdPieNativeAd2);
						}
					}
				}//onAdLoaded

				@Override
				public void onAdClicked() {
					// Click notification goes through the wrapper built in onAdLoaded and fires
					// once per wrapper.
					if (!mAdPieNativeAd2.isClicked) {
						mAdPieNativeAd2.notifyAdClicked();
						mAdPieNativeAd2.isClicked = true;
					}
				}//adClicked

			});
			
			// Banner targeting is passed with the load call; the native path sets it on the SDK
			// instance instead.
			if (ar != null) adView.load(ar);
			else adView.load();

			ad_count++;
		}//banner
		else {
			NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder(R.layout.adpie_native_ad_layout_hmpop);
			builder.setTitleId(R.id.adpie_nop_title);
			builder.setIconImageId(R.id.adpie_nop_itext);
			builder.setDescriptionId(R.id.adpie_nop_content);
			builder.setMainId(R.id.adpie_nop_main_img);
			builder.setCallToActionId(R.id.adpie_nop_cta_btn);
			NativeAdViewBinder nop = builder.build();

			String slotId = "YOUR_ADPIE_SLOT_ID";
			if(serverExtras.containsKey("slotId")) slotId = serverExtras.get("slotId");
			nativeAd = new NativeAd(context, slotId, nop);
			// The loaded ad is not reported at once; precacheImage reports it after caching the
			// main image.
			nativeAd.setSkipDownload(true);
			nativeAd.setAdListener(new NativeAd.AdListener() {
				AdPieNativeAd mAdPieNativeAd = null;

				@Override
				public void onAdLoaded(NativeAdView adItem) {
					mAdPieNativeAd = new AdPieNativeAd(adItem, context);
					precacheImage(mAdPieNativeAd, context);
				}

				@Override
				public void onAdFailedToLoad(int code) {
					if(mNativeListener != null) {
						switch (code) {
							case 100:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
								break;
							case 101:
								mNativeListener.onNativeAdFailed(NativeErrorCode.INVALID_REQUEST_URL);
								break;
							case 104:
								mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
								break;
							case 105:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
								break;
							case 109:
								mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
								break;
							case 110:
								mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
								break;
							default:
								mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
								break;
						}
					}

					// Counting failures here lets an rslotId request go back to the banner path
					// after a failed native load.
					ad_count++;
				}

				@Override
				public void onAdShown() {
				}

				@Override
				public void onAdClicked() {
				}
			});
			
			if (ar != null) {
				// Targeting goes to the SDK singleton before loading; when ar is null nothing is
				// set here.
				AdPieSDK.getInstance().setTargetingData(ar);
				nativeAd.loadAd();
			}
			else {
				nativeAd.loadAd();
			}
		}//call adpie
    }//loadNativeAd

}//class AdPieNative
