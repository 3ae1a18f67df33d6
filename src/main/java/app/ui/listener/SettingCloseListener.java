/*
 * Click handler that calls closeSettings on the SettingActivity it holds, leaving any settings
 * dialog as it is.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeSettings();
    }
}
