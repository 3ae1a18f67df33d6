/*
 * Click handler that records an account-transfer screen view through the SettingActivity, then
 * dismisses settingDialog and calls closeSettings, in that order.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingTransferListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingTransferListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendScreenView("SettingActivity + ACTION_ACCOUNT_TRANSFER_G");


        activity.settingDialog.dismiss();
        activity.closeSettings();
    }
}
