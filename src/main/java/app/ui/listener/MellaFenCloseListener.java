/*
 * Click handler that dismisses the MellaFenActivity's alertDialog; a null alertDialog at click
 * time makes the call throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenCloseListener implements View.OnClickListener {
    public final MellaFenActivity activity;

    public MellaFenCloseListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
