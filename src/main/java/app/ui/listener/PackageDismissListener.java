/*
 * Closes PackageActivity's alertDialog on click. The clicked view is ignored, and a null
 * alertDialog makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.PackageActivity;

public class PackageDismissListener implements View.OnClickListener {
    private final PackageActivity activity;

    public PackageDismissListener(PackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.alertDialog.dismiss();
    }
}
