/*
 * Click handler that dismisses whichever alertDialog the StoreFragment holds at click time, not
 * the one present at construction.
 */
package app.home;

import android.view.View;

public class DismissPrimaryDialogListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public DismissPrimaryDialogListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.alertDialog.dismiss();
    }
}
