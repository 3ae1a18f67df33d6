package net.mellafen.id.activity;

import app.core.main.callback.ReviewCallback;

/**
 * Holds the activity so review dialog callbacks can reach it.
 */
public class ReviewDialogListener implements ReviewCallback {
    public final MellaFenActivity activity;

    public ReviewDialogListener(MellaFenActivity activity) {
        this.activity = activity;
    }
}
