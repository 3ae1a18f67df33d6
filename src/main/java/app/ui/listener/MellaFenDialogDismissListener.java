/*
 * Dismiss handler that compares the activity's budget and coin with the totals captured at
 * construction, passes each difference and new total to the home fragment and to the activity's
 * animations, then ends loading and clears pointDialog.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.os.Handler;

import net.mellafen.id.activity.MellaFenActivity;

public class MellaFenDialogDismissListener implements DialogInterface.OnDismissListener {
    public final MellaFenActivity activity;
    public final int startX;
    public final int startY;

    public MellaFenDialogDismissListener(MellaFenActivity activity, int startX, int startY) {
        this.activity = activity;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.hideHandler == null)
            activity.hideHandler = new Handler();

        // For example, a budget of 120 with startX 100 gives diffX 20.
        final int diffX = activity.budget - startX;
        final int diffY = activity.coin - startY;

        try {
            if (activity.homeFragment != null) {
                activity.homeFragment.onRangeChanged(diffX, activity.budget);
            }

            activity.animateBudgetAndCheckVersion(diffX, activity.budget);

            if (activity.homeFragment != null) {
                activity.homeFragment.onRangeSelected(diffY, activity.coin);
            }

            activity.animateCoinCount(diffY, activity.coin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when an update above throws, since the catch takes every Exception.
        activity.finishLoading();

        activity.pointDialog = null;
    }
}
