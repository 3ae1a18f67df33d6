package app.offerwall.request;

import app.sdk.placement.PlacementType;

import common.util.Utils;

/**
 * Implementation for {@link RequestProcessor} to configure the ad-format in a given request
 */
public final class AdFormatProcessor implements RequestProcessor {

    /**
     * Process the given instance of an API request by adding the ad-format in it
     *
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {
        // Changes only the config options; the request in data is left untouched.
        PlacementType adFormat = PlacementType.OFFER_WALL;
        // Written only when Utils.isNotEmpty accepts the key; otherwise the options stay as they were.
        if (Utils.isNotEmpty("AD_FORMAT")) {
            config.getOptions().put("AD_FORMAT", adFormat);
        }
    }

}
