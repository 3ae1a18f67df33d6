/*
 * Click handler that dismisses the profile screen's messageDialog; the activity stays open and no
 * flags or preferences change.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.ProfileActivity;

public class ProfileDismissClick implements View.OnClickListener {

    private final ProfileActivity activity;

    public ProfileDismissClick(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.messageDialog.dismiss();
    }
}
