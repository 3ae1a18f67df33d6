/*
 * Click handler that calls signOut on the MellaFenActivity it holds; no refresh happens in this
 * class itself.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenRefreshListener implements View.OnClickListener {
    public final MellaFenActivity activity;

    public MellaFenRefreshListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.signOut();
    }
}
