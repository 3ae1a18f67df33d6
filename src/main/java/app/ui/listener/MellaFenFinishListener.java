/*
 * Click handler that calls finish on the MellaFenActivity it holds, closing that screen when the
 * bound view is tapped.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenFinishListener implements View.OnClickListener {
    public final MellaFenActivity activity;

    public MellaFenFinishListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
