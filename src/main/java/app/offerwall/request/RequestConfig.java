package app.offerwall.request;

import app.sdk.OfferWallSdk;
import app.sdk.task.ApiRequest;
import app.sdk.utils.EndpointFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one Offerwall request: its source endpoint, the processors to run and the options
 */
public final class RequestConfig {

    public String source;
    public int[] processorIds;
    public Map<String, Object> options = new HashMap<>();
    public String requestId;
    public RequestData requestData;

    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * The map stored under CUSTOM_PARAMS_KEY, or null
     */
    public Map<String, String> getCustomParams() {
        return (Map<String, String>) options.get("CUSTOM_PARAMS_KEY");
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    /**
     * Builds the request for the source endpoint with the SDK's app id and runs the selected
     * processors of the SDK's registry over it, in order
     */
    public void prepare() {
        requestData = new RequestData(new ApiRequest(EndpointFactory.getEndpoint(source), OfferWallSdk.getConfig().appId));
        for (int id : processorIds) {
            OfferWallSdk.getConfig().tracker.processors.get(id).process(this, requestData);
        }
    }

}
