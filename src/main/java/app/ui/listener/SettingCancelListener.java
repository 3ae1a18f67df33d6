/*
 * Closes SettingActivity's shared dialog on click. The clicked view is ignored, and a null dialog
 * makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingCancelListener implements View.OnClickListener {
    private final SettingActivity activity;

    public SettingCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.dialog.dismiss();
    }
}
