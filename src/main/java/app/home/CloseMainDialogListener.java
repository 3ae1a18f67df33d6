/*
 * Click handler that closes the EventFragment's dialog. The dialog field must be set before any
 * click arrives.
 */
package app.home;

import android.view.View;

public class CloseMainDialogListener implements View.OnClickListener {
    private final EventFragment mainFragment;

    public CloseMainDialogListener(EventFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        mainFragment.dialog.dismiss();
    }
}
