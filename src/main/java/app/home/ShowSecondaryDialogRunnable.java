/*
 * Runnable that shows the OfferWallFragment's popupDialog, reading the field at the moment run()
 * executes.
 */
package app.home;

public class ShowSecondaryDialogRunnable implements Runnable {
    private final OfferWallFragment fragment;

    public ShowSecondaryDialogRunnable(OfferWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.popupDialog.show();
    }
}
