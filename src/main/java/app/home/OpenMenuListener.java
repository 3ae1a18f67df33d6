/*
 * Click handler that calls signOut() on the EventFragment's host activity. That activity must
 * implement ServiceController, or the cast throws.
 */
package app.home;

import android.view.View;

import app.callback.ServiceController;

public class OpenMenuListener implements View.OnClickListener {
    private final EventFragment mainFragment;

    public OpenMenuListener(EventFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        ((ServiceController) mainFragment.getActivity()).signOut();
    }
}
