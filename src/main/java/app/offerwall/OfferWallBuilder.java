package app.offerwall;

import common.util.Utils;

/**
 * Public facade for Offerwall's implementation
 */
public class OfferWallBuilder extends OfferWallBase<OfferWallBuilder> {

    /**
     * Create a new {@code OfferWallBuilder}
     *
     * @param callback to be fired on error or success
     */
    public OfferWallBuilder(SuccessCallback callback) {
        super(callback);
    }

    /**
     * start copies this value into the EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY intent extra. The option
     * is written only when Utils.isNotEmpty accepts the key.
     */
    public OfferWallBuilder setCloseOnRedirect(boolean closeOnExternalRedirect) {

        //Extra Data for OfferWallActivity
        if (Utils.isNotEmpty("CLOSE_ON_REDIRECT")) {
            settings.getOptions().put("CLOSE_ON_REDIRECT", closeOnExternalRedirect);
        }

        return this;

    }

}
