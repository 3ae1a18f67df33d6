/*
 * Click handler that calls resetSettings on the SettingActivity and only then dismisses
 * settingDialog, so the dialog stays up while the reset runs.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingResetListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingResetListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetSettings();

        activity.settingDialog.dismiss();
    }
}
