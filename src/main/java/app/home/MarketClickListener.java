/*
 * Click handler that opens the store listing for this app's own package in whatever activity
 * handles market links.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.UrlBuilder;

public class MarketClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public MarketClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(
                UrlBuilder.begin("market://details?id=").append(owner.getActivity().getPackageName()).toString()
        ));
        owner.startActivity(intent);
    }
}
