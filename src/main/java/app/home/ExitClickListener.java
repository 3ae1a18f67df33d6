/*
 * Click handler that closes the owner's alertDialog and then finishes the host activity.
 */
package app.home;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public ExitClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is not left showing over an activity that is
        // finishing.
        owner.alertDialog.dismiss();
        owner.getActivity().finish();
    }
}
