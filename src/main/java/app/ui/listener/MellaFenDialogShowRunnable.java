/*
 * Runnable that shows the MellaFenActivity's alertDialog when run; the dialog must already exist
 * on the activity.
 */
package app.ui.listener;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenDialogShowRunnable implements Runnable {
    public final MellaFenActivity activity;

    public MellaFenDialogShowRunnable(MellaFenActivity mellaFenActivity) {
        this.activity = mellaFenActivity;
    }

    @Override
    public void run() {
        activity.alertDialog.show();
    }
}
