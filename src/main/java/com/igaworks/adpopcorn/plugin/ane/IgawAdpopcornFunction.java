/*
 * Bridges an Adobe AIR native extension to the Adpopcorn SDK: ActionScript calls this one function
 * with a method name as its first argument, and call() dispatches on that name to the matching
 * IgawAdpopcorn or IgawAdpopcornExtension static method, taking any further values from args[1]
 * onward. SDK callbacks are registered as anonymous listeners that report back as asynchronous
 * status events on the same FREContext. The event code names the callback, and the level carries
 * an empty string, an error message or a JSON string. Every path returns null, and exceptions are
 * printed and swallowed.
 */
package com.igaworks.adpopcorn.plugin.ane;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IgawAdpopcornFunction implements FREFunction {
	public final String pluginName 										= "IgawAdpopcornANEPlugin";
	/**
	 * Each ...Method constant is the exact, case-sensitive string ActionScript must pass as
	 * args[0] to select a branch in call().
	 */
	public final String openOfferwallMethod 								= "openOfferwall";
	public final String openDialogTypeOfferWallMethod 						= "openDialogTypeOfferWall";
	public final String openFeedOfferWallMethod 							= "openFeedOfferWall";
	public final String setUserIdMethod 									= "setUserId";
	public final String setSensorLandscapeEnableMethod 					= "setSensorLandscapeEnable";
	public final String setEventListenerMethod 							= "setEventListener";
	public final String loadVideoAdMethod 									= "loadVideoAd";
	public final String showVideoAdMethod 									= "showVideoAd";
	public final String getClientPendingRewardItemsMethod 					= "getClientPendingRewardItems";
	public final String setCashRewardAppFlagMethod 						= "setCashRewardAppFlag";
	public final String useFlagShowWhenLockedMethod 						= "useFlagShowWhenLocked";
	public final String setClientRewardCallbackListenerMethod 				= "setClientRewardCallbackListener";
	public final String didGiveRewardItemMethod							= "didGiveRewardItem";
	public final String setExceptionPermissionListMethod 					= "setExceptionPermissionList";
	public final String getEarnableTotalRewardInfoMethod 					= "getEarnableTotalRewardInfo";
	public final String checkRequiredPermissionMethod 						= "checkRequiredPermission";
	public final String onRequestPermissionsResultMethod 					= "onRequestPermissionsResult";

	public final String loadPopupAdMethod 									= "loadPopupAd";
	public final String showPopupAdMethod 									= "showPopupAd";

	/**
	 * Holds the name from the most recent call; it is overwritten on each dispatch.
	 */
	public String methodName 												= "";
	public Context activityContext;

	@Override
	public FREObject call(final FREContext context, FREObject[] args) {
		// Refreshed on every call, so SDK methods always get the activity of the context making
		// the current call.
		activityContext = context.getActivity();

		try {
			// args[0] must be present; an empty args array throws, the generic catch prints it and
			// null is returned. A name matching no constant falls through every branch and does
			// nothing.
			methodName = args[0].getAsString();

			if(methodName.equals(openOfferwallMethod)){
				IgawAdpopcorn.openOfferWall(activityContext);
			}
			else if(methodName.equals(openDialogTypeOfferWallMethod)){
				IgawAdpopcorn.openDialogTypeOfferWall(activityContext);
			}
			else if(methodName.equals(openFeedOfferWallMethod)){
				IgawAdpopcorn.openFeedOfferWall(activityContext);
			}
			else if(methodName.equals(setUserIdMethod)){
				// Branches that read args[1] or later expect ActionScript to pass those extra
				// values; a missing or wrongly typed one ends in one of the catch blocks.
				IgawAdpopcorn.setUserId(activityContext,args[1].getAsString());
			}
			else if(methodName.equals(setSensorLandscapeEnableMethod)){
				IgawAdpopcorn.setSensorLandscapeEnable(activityContext, args[1].getAsBool());
			}
			else if(methodName.equals(setEventListenerMethod)){
				// The listener captures the final context parameter, so the event is sent on the
				// context that registered it, possibly long after call() has returned.
				IgawAdpopcorn.setEventListener(activityContext, new IAdPOPcornEventListener() {
					@Override
					public void OnClosedOfferWallPage() {
						if (context != null){
							context.dispatchStatusEventAsync("OnClosedOfferWallPage", "");
						}
					}
				});
			}
			else if(methodName.equals(loadVideoAdMethod)){
				IgawAdpopcorn.loadVideoAd(activityContext, new IAPLoadVideoAdEventListener() {
					@Override
					public void OnLoadVideoAdSuccess() {
						if (context != null){
							context.dispatchStatusEventAsync("OnLoadVideoAdSuccess", "");
						}
					}
					@Override
					public void OnLoadVideoAdFailure(APVideoError adError) {
						if (context != null){
							// The SDK error text travels as the status event level, so
							// ActionScript reads it from the event's level field.
							context.dispatchStatusEventAsync("OnLoadVideoAdFailure", adError.getErrorMessage());
						}
					}
				});
			}
			else if(methodName.equals(showVideoAdMethod)){
				IgawAdpopcorn.showVideoAd(activityContext, new IAPShowVideoAdEventListener() {
					@Override
					public void OnShowVideoAdSuccess() {
						if (context != null){
							context.dispatchStatusEventAsync("OnShowVideoAdSuccess", "");
						}
					}
					@Override
					public void OnShowVideoAdFailure(APVideoError adError) {
						if (context != null){
							context.dispatchStatusEventAsync("OnShowVideoAdFailure", adError.getErrorMessage());
						}
					}

					@Override
					public void OnVideoAdClose() {
						if(context != null) {
							context.dispatchStatusEventAsync("OnVideoAdClose", "");
						}
					}
				});
			}
			else if(methodName.equals(getClientPendingRewardItemsMethod)){
				IgawAdpopcornExtension.getClientPendingRewardItems(activityContext);
			}
			else if(methodName.equals(setCashRewardAppFlagMethod)){
				IgawAdpopcornExtension.setCashRewardAppFlag(activityContext, args[1].getAsBool());
			}
			else if(methodName.equals(useFlagShowWhenLockedMethod)){
				IgawAdpopcornExtension.useFlagShowWhenLocked(activityContext, args[1].getAsBool());
			}
			else if(methodName.equals(setClientRewardCallbackListenerMethod)){
				// The plugin-API flag is set before the reward listener is registered, keeping
				// that order on every call of this branch.
				IgawAdpopcornExtension.setFromPluginAPI(activityContext, true);
				IgawAdpopcornExtension.setClientRewardCallbackListener(activityContext, new IAPClientRewardCallbackListener() {
					@Override
					public void onDidGiveRewardItemResult(boolean isSuccess, String resultMessage, int resultCode, String completeRewardKey) {
						// Reported to ActionScript as "<rewardKey>/<success>"
						String result = completeRewardKey + "/" + String.valueOf(isSuccess);
						if (context != null){
							context.dispatchStatusEventAsync("onDidGiveRewardItemResult", result);
						}
					}

					@Override
					public void onGetRewardInfo(boolean isSuccess, String message,	final APClientRewardItem[] array) {

						// A null or empty item array sends no event at all, so ActionScript cannot
						// tell it apart from no callback.
						if (array ==null || array.length == 0)return;
						// Each reward item becomes its own onGetRewardInfo event; three items give
						// three events, each a JSON object with campaignkey, campaignname,
						// quantity, cv and rewardkey. A JSONException on one item skips only that
						// item.
						for (APClientRewardItem obj : array) {
							JSONObject o = new JSONObject();
							try{
								o.put("campaignkey", obj.getCampaignKey());
								o.put("campaignname",obj.getCampaignTitle());
								o.put("quantity",obj.getRewardQuantity());
								o.put("cv",obj.getCV());
								o.put("rewardkey",obj.getRTID());
								
								if (context != null){
									context.dispatchStatusEventAsync("onGetRewardInfo", o.toString());
								}
							}catch (JSONException ex){
								ex.printStackTrace();
							}
						}
						
					}
				});
			}
			else if(methodName.equals(didGiveRewardItemMethod)){
				// Takes two strings from ActionScript, args[1] and args[2], passed in that order
				// to the SDK.
				IgawAdpopcornExtension.didGiveRewardItemWithRewardKey(activityContext, args[1].getAsString(), args[2].getAsString());
			}
			else if(methodName.equals(setExceptionPermissionListMethod)){
				// The permission list is passed as a single integer read from args[1].
				IgawAdpopcornExtension.setExceptionPermissionList(activityContext, args[1].getAsInt());
			}
			else if(methodName.equals(getEarnableTotalRewardInfoMethod)){
				IgawAdpopcornExtension.getEarnableTotalRewardInfo(activityContext, new IAPRewardInfoCallbackListener() {
					@Override
					public void OnEarnableTotalRewardInfo(boolean queryResult, int totalCount, String totalReward) {
						// Unlike the other listeners there is no null check on context; any
						// exception here is swallowed silently and no event is sent.
						try{
							JSONObject o = new JSONObject();
							// With queryResult true, totalCount 3 and totalReward "100", the level
							// becomes {"queryResult":true,"totalCount":3,"totalReward":"100"}.
							o.put("queryResult", queryResult);
							o.put("totalCount",totalCount);
							o.put("totalReward",totalReward);
							context.dispatchStatusEventAsync("OnEarnableTotalRewardInfo", o.toString());
						}catch (Exception ex){ }
					}
				});
			}
			else if(methodName.equals(checkRequiredPermissionMethod)){
				// Passes context.getActivity() directly, the same activity already stored in
				// activityContext.
				IgawAdpopcorn.checkRequiredPermission(context.getActivity());
			}
			else if(methodName.equals(onRequestPermissionsResultMethod)){
			}
			else if(methodName.equals(loadPopupAdMethod)){
				// One listener handles both loading and showing of the popup ad, so all five popup
				// events come from this registration; showPopupAd below registers none of its own.
				IgawAdpopcorn.loadPopupAd(activityContext, new IAPPopupAdEventListener() {
					@Override
					public void OnLoadPopupAdSuccess() {
						if (context != null){
							context.dispatchStatusEventAsync("OnLoadPopupAdSuccess", "");
						}
					}

					@Override
					public void OnLoadPopupAdFailure(APPopupAdError adError) {
						if (context != null){
							context.dispatchStatusEventAsync("OnLoadPopupAdFailure", adError.getErrorMessage());
						}
					}

					@Override
					public void OnPopupAdClose() {
						if(context != null) {
							context.dispatchStatusEventAsync("OnPopupAdClose", "");
						}
					}

					@Override
					public void OnShowPopupAdSuccess() {
						if (context != null){
							context.dispatchStatusEventAsync("OnShowPopupAdSuccess", "");
						}
					}

					@Override
					public void OnShowPopupAdFailure(APPopupAdError adError) {
						if (context != null){
							context.dispatchStatusEventAsync("OnShowPopupAdFailure", adError.getErrorMessage());
						}
					}
				});
			}
			else if(methodName.equals(showPopupAdMethod)){
				// Sends no event itself; show results arrive through the listener given to
				// loadPopupAd.
				IgawAdpopcorn.showPopupAd(context.getActivity());
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Catches everything the specific handlers above miss, such as missing arguments or
			// SDK runtime errors, so no exception ever reaches the AIR runtime.
			e.printStackTrace();
		}
		// ActionScript always gets null back; results come only through the status events
		// dispatched by the listeners.
		return null;
	}
}
