package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.UrlBuilder;
import net.mellafen.id.activity.SignActivity;

/**
 * Opens a store listing via the market scheme.
 */
public class MarketLinkClickListener2 implements View.OnClickListener {
    private final SignActivity activity;
    private final String url;

    public MarketLinkClickListener2(SignActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url != null && !url.equals(""))
            intent.setData(Uri.parse(UrlBuilder.begin("market://details?id=").append(url).toString()));
        else
            intent.setData(Uri.parse(UrlBuilder.begin("market://details?id=").append(activity.getPackageName()).toString()));
        // Throws ActivityNotFoundException if no app handles market links.
        activity.startActivity(intent);
    }
}
