/*
 * Click handler that finishes the activity hosting the OfferWallFragment. The fragment must still
 * be attached, because getActivity() is used.
 */
package app.home;

import android.view.View;

public class FinishActivityListener implements View.OnClickListener {
    private final OfferWallFragment fragment;

    public FinishActivityListener(OfferWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
