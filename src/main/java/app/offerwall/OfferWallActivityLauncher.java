/*
 * Dispatcher that OfferWallBase builds with SuccessCallback as the callback type start checks
 * before dispatching.
 */
package app.offerwall;

import android.content.Intent;

import app.offerwall.request.Dispatcher;

public final class OfferWallActivityLauncher extends Dispatcher<Intent, Void> {

    public OfferWallActivityLauncher(OfferWallBuilder builder, Class<? extends ErrorCallback>... callbackTypes) {
        super(callbackTypes);
    }

}
