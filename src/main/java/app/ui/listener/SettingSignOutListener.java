/*
 * Sign-out click handler: it removes the OneSignal external user id, records a sign-out screen
 * view through the SettingActivity, then calls closeSettings.
 */
package app.ui.listener;

import android.view.View;

import com.onesignal.OneSignal;

import net.mellafen.id.activity.SettingActivity;

public class SettingSignOutListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingSignOutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // clear the external user id of the push service
        OneSignal.removeExternalUserId();

        // The screen view is recorded before closeSettings runs.
        activity.sendScreenView("SettingActivity + sign_out");

        activity.closeSettings();
    }
}
