package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.UrlBuilder;
import net.mellafen.id.activity.MellaFenActivity;

public class MarketLinkClickListener implements View.OnClickListener {
    public final MellaFenActivity activity;
    public final String url;

    public MarketLinkClickListener(MellaFenActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // A null or empty url falls back to the activity's own package name, so the id then names
        // the running app.
        if (url != null && !url.equals("")) {
            intent.setData(Uri.parse(UrlBuilder.begin("market://details?id=").append(url).toString()));
        } else {
            intent.setData(Uri.parse(UrlBuilder.begin("market://details?id=").append(activity.getPackageName()).toString()));
        }

        activity.startActivity(intent);
    }
}
