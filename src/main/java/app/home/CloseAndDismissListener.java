package app.home;

import android.view.View;

import app.callback.ServiceController;

public class CloseAndDismissListener implements View.OnClickListener {
    private final StoreFragment fragment;

    public CloseAndDismissListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The host activity must implement ServiceController. openInvite() runs before the dialog is
     * dismissed.
     */
    @Override
    public void onClick(View v) {
        ((ServiceController) fragment.getActivity()).openInvite();
        fragment.alertDialog.dismiss();
    }
}
