package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.activity.SignActivity;

/**
 * Confirm button of the location notice. Any flag other than "Y" only closes the dialog. With "Y"
 * the link ("page=..." or "redeem=...") opens MellaFenActivity, whose "mellafen" scheme handling
 * routes it.
 */
public class SignLocErrorClick implements View.OnClickListener {
    private final SignActivity activity;
    private final String flag;
    private final String link;

    public SignLocErrorClick(SignActivity activity, String flag, String link) {
        this.activity = activity;
        this.flag = flag;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();

        if (flag.equals("Y")) {
            Intent intent = new Intent(activity, MellaFenActivity.class);
            intent.setData(Uri.parse("mellafen://link?" + (link != null ? link : "page=mission")));
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
