/*
 * Opens a store listing through a market view intent, using the app id given at construction when
 * it is non-null and non-empty, and this app's own package name otherwise.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignMarketLinkClick implements View.OnClickListener {

    private final SignActivity activity;

    private final String appId;

    public SignMarketLinkClick(SignActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (appId != null && !appId.equals("")) {
            intent.setData(Uri.parse("market://details?id=" + appId));
        } else {
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        }

        // An app able to handle market URIs must be installed, or startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
