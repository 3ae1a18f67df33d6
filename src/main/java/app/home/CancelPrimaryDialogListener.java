/*
 * Click handler that only dismisses the StoreFragment's alertDialog, which must be non-null when
 * the click arrives.
 */
package app.home;

import android.view.View;

public class CancelPrimaryDialogListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public CancelPrimaryDialogListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.alertDialog.dismiss();
    }
}
