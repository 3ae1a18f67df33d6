/*
 * Click handler that tells the HomeFragment's host activity, through ServiceController, to finish
 * loading, and then closes the fragment's alert dialog.
 */
package app.home;

import android.view.View;

import app.callback.ServiceController;

public class CloseActivityDismissListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public CloseActivityDismissListener(HomeFragment inst) {
        fragment = inst;
    }

	@Override
	public void onClick(View v) {
		((ServiceController)fragment.getActivity()).finishLoading();

        fragment.alertDialog.dismiss();
	}
}
