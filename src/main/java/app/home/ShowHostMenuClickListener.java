/*
 * Click handler that calls signOut on the host activity of the given StoreFragment, cast to
 * ServiceController.
 */
package app.home;

import android.view.View;

import app.callback.ServiceController;

public class ShowHostMenuClickListener implements View.OnClickListener {
    public final StoreFragment fragment;

    public ShowHostMenuClickListener(StoreFragment inst) {
        fragment = inst;
    }

	@Override
	public void onClick(View v) {
		((ServiceController)fragment.getActivity()).signOut();
	}
}
