/*
 * Click handler that only dismisses the SettingActivity's settingDialog, without calling
 * closeSettings; the dialog must be non-null when clicked.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingHideListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingHideListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.settingDialog.dismiss();
    }
}
