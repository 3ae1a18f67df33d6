/*
 * Click handler that first dismisses the SettingActivity's settingDialog and then calls
 * closeSettings; settingDialog must exist at click time.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingDismissListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.settingDialog.dismiss();
        activity.closeSettings();
    }
}
