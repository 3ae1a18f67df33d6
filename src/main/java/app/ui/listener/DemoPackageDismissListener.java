/*
 * Closes the demo package activity's alertDialog on click, ignoring the clicked view. A null
 * alertDialog makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.PackageActivity_demo;

public class DemoPackageDismissListener implements View.OnClickListener {
    private final PackageActivity_demo activity;

    public DemoPackageDismissListener(PackageActivity_demo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.alertDialog.dismiss();
    }
}
