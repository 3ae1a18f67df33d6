/*
 * Click handler that builds a text summary of the ad held in field b_3 of the c_2 object and shows
 * it in an "Ad Info" dialog with Close and Share buttons. The summary comes from k_2's chained a
 * and b calls. The same string is handed to ShareAdInfoClickListener for the Share action.
 */
package sdk.ads.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.applovin.impl.sdk.c_2;

public class AdInfoDialogListener implements View.OnClickListener {
    public final c_2 ad;
    public final Activity activity;

    @Override
    public void onClick(View view) {
        c_2 currentAd = ad;
        Activity hostActivity = activity;
        // getClass() throws NullPointerException here if the held c_2 is null, before any dialog
        // work starts.
        currentAd.getClass();
        com.applovin.impl.sdk.utils.k_2 builder = new com.applovin.impl.sdk.utils.k_2();
        Object adObject = currentAd.b_3;
        // Only two ad types add details: a g_2 is tagged with network "APPLOVIN" and passed to
        // both a and b, and a mediation a.a goes to a alone. Any other type, or null, leaves the
        // builder untouched, so the dialog shows whatever toString gives for an empty builder.
        if (adObject instanceof com.applovin.impl.sdk.ad.g_2) {
            com.applovin.impl.sdk.ad.g_2 appLovinAd = (com.applovin.impl.sdk.ad.g_2) adObject;
            builder.a("Network", "APPLOVIN").a(appLovinAd).b(appLovinAd);
        } else if (adObject instanceof com.applovin.impl.mediation.a.a) {
            builder.a((com.applovin.impl.mediation.a.a) adObject);
        }
        final String builtString = builder.toString();
        new AlertDialog.Builder(hostActivity)
                .setTitle("Ad Info")
                .setMessage(builtString)
                .setNegativeButton("Close", null)
                .setPositiveButton("Share", new ShareAdInfoClickListener(currentAd, builtString, hostActivity))
                .show();
    }

    public AdInfoDialogListener(c_2 ad, Activity activity) {

        this.ad = ad;
        this.activity = activity;
    }
}
