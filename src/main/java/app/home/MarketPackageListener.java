/*
 * Click handler that opens a market details page through an ACTION_VIEW intent started from the
 * OfferWallFragment. The given package name is used when it is non-null and non-empty. Otherwise
 * the host app's own package is used, so a null or "" argument shows this app's page.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class MarketPackageListener implements View.OnClickListener {
    private final OfferWallFragment fragment;
    private final String packageName;

    public MarketPackageListener(OfferWallFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (packageName != null && !packageName.equals("")) {
            intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(packageName).toString()));
        } else {
            intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(fragment.getActivity().getPackageName()).toString()));
        }
        fragment.startActivity(intent);
    }
}
