/*
 * Click handler that first dismisses the StoreFragment's alertDialog and then finishes the host
 * activity obtained through getActivity().
 */
package app.home;

import android.view.View;

public class DismissAndFinishListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public DismissAndFinishListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.alertDialog.dismiss();
        fragment.getActivity().finish();
    }
}
