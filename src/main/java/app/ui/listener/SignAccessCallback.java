/*
 * Result callback for the access consent on a SignActivity: consent stores app_access as true,
 * dismisses permissionDialog and moves on to requestPermissions, while a refusal ends the whole
 * process.
 */
package app.ui.listener;

import app.callback.SettingsMarker;
import net.mellafen.id.activity.SignActivity;
import net.mellafen.id.util.Applications;

public class SignAccessCallback implements SettingsMarker {
    public final SignActivity activity;

    public SignAccessCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            // access
            Applications.prefs.putBoolean("app_access", true);
            // dismiss permission dialog
            activity.permissionDialog.dismiss();
            activity.requestPermissions();
        } else {
            // exit
            System.exit(0);
        }
    }
}
