/*
 * Runnable that shows the StoreFragment's alertDialog when run. The field must be set by then.
 */
package app.home;

public class ShowPrimaryDialogRunnable implements Runnable {
    private final StoreFragment fragment;

    public ShowPrimaryDialogRunnable(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.alertDialog.show();
    }
}
