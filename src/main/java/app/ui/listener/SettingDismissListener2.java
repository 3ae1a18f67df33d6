/*
 * Dismisses SettingActivity's shared dialog when clicked. The view argument is unused, and a null
 * dialog makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SettingActivity;

public class SettingDismissListener2 implements View.OnClickListener {
    private final SettingActivity activity;

    public SettingDismissListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.dialog.dismiss();
    }
}
