/*
 * Click handler that casts the owning HomeFragment's activity to ServiceController and asks it to
 * sign out; the host activity must implement that interface.
 */
package app.home;

import android.view.View;

import app.callback.ServiceController;

public class ActionClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public ActionClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((ServiceController) owner.getActivity()).signOut();
    }
}
