package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's own store listing.
 */
public class MarketOwnAppListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public MarketOwnAppListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(new StringBuilder("market://details?id=")
            .append(fragment.getActivity().getPackageName()).toString()));
        fragment.startActivity(intent);
    }
}
