/*
 * Click handler that closes the StoreFragment's alert dialog, the same action as the secondary
 * dismiss listener.
 */
package app.home;

import android.view.View;

public class TertiaryAlertDismissClickListener implements View.OnClickListener {
    public final StoreFragment fragment;

    public TertiaryAlertDismissClickListener(StoreFragment inst) {
        fragment = inst;
    }

	@Override
	public void onClick(View v) {
        fragment.alertDialog.dismiss();
	}
}
