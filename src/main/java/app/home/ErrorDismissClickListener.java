/*
 * Click handler that closes the StoreFragment's error dialog and leaves its alert dialog as it is.
 */
package app.home;

import android.view.View;

public class ErrorDismissClickListener implements View.OnClickListener {
    public final StoreFragment fragment;

    public ErrorDismissClickListener(StoreFragment inst) {
        fragment = inst;
    }

	@Override
	public void onClick(View v) {
		fragment.errorDialog.dismiss();
	}
}
