/*
 * Callback run when an offer's data arrives for an OfferWallFragment. It reports a CPC click when
 * cpcFlag is "Y", registers the offer id for a package check, sends an analytics event, closes the
 * dialog and opens the offer's click URL.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;

import net.mellafen.id.util.Applications;

import app.callback.DataLoadListener;
import app.dialog.InfoDialog;
import app.model.OfferItem;

public class OfferClickHandler implements DataLoadListener {
    private final OfferWallFragment fragment;
    private final OfferItem offer;
    private final InfoDialog dialog;

    public OfferClickHandler(OfferWallFragment fragment, OfferItem offer, InfoDialog dialog) {
        this.fragment = fragment;
        this.offer = offer;
        this.dialog = dialog;
    }

    @Override
    public void onDataLoaded(OfferItem item) {
        if (item.cpcFlag.equals("Y")) {
            // reportCpc receives the offer passed to the constructor, while every other step uses
            // the loaded item.
            fragment.reportCpc(offer);
        }
        Applications.sdkManager.addPackageCheck(item.offerId);
        fragment.tracker.send(new HitBuilders.EventBuilder()
            .setCategory(fragment.screenName)
            .setAction("/house click")
            .build());
        dialog.dismiss();

        // replace swaps every occurrence. "{userId}" becomes the stored user id, or "" if none is
        // saved.
        String clickUrl = item.clickUrl.replace("{userId}", Applications.prefs.getString("userId", ""))
            .replace("{af_sub4}", Applications.getDeviceHash(fragment.getActivity()));

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        fragment.startActivity(appIntent);
        Applications.offerOpened = true;
    }
}
