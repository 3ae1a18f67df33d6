/*
 * Click handler that only closes the alert dialog of the HomeFragment passed to its constructor.
 */
package app.home;

import android.view.View;

public class DismissRewardClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public DismissRewardClickListener(HomeFragment inst) {
        fragment = inst;
    }

	@Override
	public void onClick(View v) {
        fragment.alertDialog.dismiss();
	}
}
