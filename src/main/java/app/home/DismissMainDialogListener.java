/*
 * Click handler that dismisses the EventFragment's dialog. It reads the field at click time, not
 * at construction.
 */
package app.home;

import android.view.View;

public class DismissMainDialogListener implements View.OnClickListener {
    private final EventFragment mainFragment;

    public DismissMainDialogListener(EventFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        mainFragment.dialog.dismiss();
    }
}
