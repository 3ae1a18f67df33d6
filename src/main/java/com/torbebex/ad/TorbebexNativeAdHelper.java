/*
 * Keeps track of which list positions under each parent ViewGroup hold a native ad, and gives each
 * of those positions its own RelativeLayout container. A singleton made by newInstance owns two
 * static maps keyed first by parent and then by position. add registers an ad, isAdPlacement asks
 * whether a position holds one, and getAdView attaches the ad to its container and returns that
 * container. newInstance must run first, because until then the maps are null and add does
 * nothing. Two image loaders download on a worker thread and share the bitmap field.
 */
package com.torbebex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TorbebexNativeAdHelper {
	/**
	 * The outer key is the parent and the inner key is the item position. This map and sViewMap
	 * get their inner maps together in add, so the two always have the same parents.
	 */
	public static Map<ViewGroup, HashMap<Integer, TorbebexNativeAdView>> sNativeAdMap = null;
	public static Map<ViewGroup, HashMap<Integer, RelativeLayout>> sViewMap = null;
	public static TorbebexNativeAdHelper torbebexNativeAdHelper = null;
	/**
	 * Both getImage methods write here. When downloads overlap, a later one can overwrite the
	 * result an earlier caller is about to read.
	 */
	public Bitmap bitmap;

	/**
	 * Only the first call creates the instance and both maps. Later calls return the same instance
	 * and leave the registered ads in place.
	 */
	public static TorbebexNativeAdHelper newInstance() {
		if (torbebexNativeAdHelper == null) {
			torbebexNativeAdHelper = new TorbebexNativeAdHelper();
			sNativeAdMap = new HashMap<ViewGroup, HashMap<Integer,TorbebexNativeAdView>>();
			sViewMap = new HashMap<ViewGroup, HashMap<Integer,RelativeLayout>>();
		}
		
		return torbebexNativeAdHelper;
	}

	public void add(Context context,ViewGroup parent, int position, TorbebexNativeAdView nativeAd) {
		if(sNativeAdMap != null) {
			if(!sNativeAdMap.containsKey(parent)) {
				HashMap<Integer, TorbebexNativeAdView> subMap = new HashMap<Integer, TorbebexNativeAdView>();
				sNativeAdMap.put(parent, subMap);
				HashMap<Integer, RelativeLayout> subViewMap = new HashMap<Integer, RelativeLayout>();
				sViewMap.put(parent, subViewMap);
			}
			// With a null context, only empty inner maps are created for the parent, and no ad or
			// container is stored.
			if(context!=null){
				// A new container is made on every call, so calling add twice for one position
				// drops the first container, even when it is given the same ad.
				RelativeLayout view = new RelativeLayout(context);
				sViewMap.get(parent).put(position, view);
				HashMap<Integer, TorbebexNativeAdView> subMap = sNativeAdMap.get(parent);
				// Replace any ad already registered at this position
				if(subMap.containsKey(position)) {
					subMap.get(position).destroy();
				}
				subMap.put(position, nativeAd);
			}
		}
	}
	
	/**
	 * Returns null if the parent was never registered, and returns a null container if this
	 * position has none. An ad is attached to its container only while its isAttach flag is false,
	 * so repeated calls don't attach it again. checkImpression runs on the ad passed in whenever a
	 * container lookup is reached.
	 */
	public View getAdView(ViewGroup parent, int position, View convertView, TorbebexNativeAdView nativeAd) {
		RelativeLayout view = null;
		if(sNativeAdMap == null || !sNativeAdMap.containsKey(parent)) {
			return null;
		}
		HashMap<Integer, TorbebexNativeAdView> subAdMap = sNativeAdMap.get(parent);
		HashMap<Integer, RelativeLayout> subViewMap = sViewMap.get(parent);
		if(subAdMap == null || subViewMap == null) {
			return null;
		}
		view = subViewMap.get(position);
		if(subAdMap.containsKey(position)){
			if(subAdMap.get(position).isAttach==false)
			subAdMap.get(position).attachToViewGroup(view);
		}
		
		nativeAd.checkImpression();
		
		return view;
	}

	/**
	 * The download runs on its own thread, and the view gets the bitmap on the UI thread once it
	 * ends, so the caller doesn't wait. The result goes through the shared bitmap field. If the
	 * download fails, the view gets whatever an earlier call left there, or null on the first call.
	 */
	public void getImage(final ImageView imageView, final String f_url){	
		Thread th = new Thread() {
    		@Override
    		public void run() {
    				try {
    					URL url = new URL(f_url);   

    					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
    					urlConnection.setDoInput(true);
    					urlConnection.connect();   					
    					InputStream input = urlConnection.getInputStream();
    					bitmap = BitmapFactory.decodeStream(input);
    					
    				} catch (Exception ex) {
    					
    				}
    				// The value is copied into a final local, so the posted runnable shows the
    				// bitmap as it is now, not what a later download leaves in the field.
    				final Bitmap image = bitmap;
    				imageView.post(new Runnable() {
    					@Override
    					public void run() {
    						imageView.setImageBitmap(image);
    					}
    				});
    			}
    	};th.start();
	}
	
	/**
	 * Returns true only when add has stored an ad at this position under this parent. An unknown
	 * parent or position gives false.
	 */
	public boolean isAdPlacement(ViewGroup parent, int itemId) {
		if(sNativeAdMap == null || !sNativeAdMap.containsKey(parent)) {
			return false;
		}
		HashMap<Integer, TorbebexNativeAdView> map = sNativeAdMap.get(parent);
		if(map == null || !map.containsKey(itemId)) {
			return false;
		}
	return true;
	}
	
	/**
	 * join makes the caller wait for the download, so this call is blocking even though it uses a
	 * thread. Calling it on the UI thread stalls the UI until the download ends.
	 */
	public Bitmap getImage(final String f_url) {
    	Thread th = new Thread() {
    		@Override
    		public void run() {
    				try {
    					URL url = new URL(f_url);   

    					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
    					urlConnection.setDoInput(true);
    					urlConnection.connect();   					
    					InputStream input = urlConnection.getInputStream();
    					bitmap = BitmapFactory.decodeStream(input);
    					
    				} catch (Exception ex) {

    				}
    			}
    	};
    	th.start();
    	try {
			// An interrupt is ignored here, so the method then returns whatever the field holds,
			// which may be an older bitmap or null.
			th.join();
		} catch (Exception e) {
		}
		return bitmap;
	}
}
