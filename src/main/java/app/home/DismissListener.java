package app.home;

import android.content.DialogInterface;

import app.model.OfferItem;

/**
 * Dismiss hook for a dialog. However the dialog closes, it hands the stored offer item to
 * OfferWallFragment.onFyberOfferClick.
 */
public class DismissListener implements DialogInterface.OnDismissListener {

    public final OfferWallFragment owner;
    public final OfferItem item;

    public DismissListener(OfferWallFragment owner, OfferItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onFyberOfferClick(item);
    }
}
