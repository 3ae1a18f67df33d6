/*
 * Adapts a Runnable to Android's dialog dismiss callback, so dismissing a dialog this listener is
 * attached to runs the stored action.
 */
package mediation.ads.callbacks;

import android.content.DialogInterface;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;

public class DismissRunnableListener implements DialogInterface.OnDismissListener {
    public final Runnable dismissAction;

    public DismissRunnableListener(MaxFullscreenAdImpl fullscreenAd, Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Runs on each dismissal the dialog reports, and ignores the dialog argument.
        dismissAction.run();
    }
}
