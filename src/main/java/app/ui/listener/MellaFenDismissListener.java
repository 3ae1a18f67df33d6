/*
 * Click handler that dismisses the MellaFenActivity's alertDialog, which must be non-null by the
 * time the view is clicked.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenDismissListener implements View.OnClickListener {
    public final MellaFenActivity activity;

    public MellaFenDismissListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
