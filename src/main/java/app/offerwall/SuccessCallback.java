package app.offerwall;

import android.content.Intent;

/**
 * Callback used when Offerwall requests succeed
 *
 * @see ErrorCallback
 */
public interface SuccessCallback extends ErrorCallback {

    /**
     * Callback to report when everything goes fine on Offerwall request
     *
     * @param intent Returns an {@code Intent}, which contains all the needed extra to display the OfferWall user interface
     */
    void onSuccess(Intent intent);

}
