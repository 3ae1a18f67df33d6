/*
 * Carries the main activity into the rating dialog that onKeyDown opens on exit.
 */
package net.mellafen.id.activity;

import app.callback.EventMarker;

public class ReviewDialogListener implements EventMarker {
    public final MellaFenActivity activity;

    public ReviewDialogListener(MellaFenActivity activity) {
        this.activity = activity;
    }
}
