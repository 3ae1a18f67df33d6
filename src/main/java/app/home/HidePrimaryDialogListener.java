/*
 * Click handler that dismisses the StoreFragment's alertDialog. A click after that field becomes
 * null throws a NullPointerException.
 */
package app.home;

import android.view.View;

public class HidePrimaryDialogListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public HidePrimaryDialogListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.alertDialog.dismiss();
    }
}
