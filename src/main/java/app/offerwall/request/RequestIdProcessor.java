package app.offerwall.request;

import app.sdk.task.ApiRequest;

import common.util.Utils;

import java.util.UUID;

/**
 * Implementation for {@link RequestProcessor} to configure an ID for each request
 */
public final class RequestIdProcessor implements RequestProcessor {

    /**
     * Process the given instance of an API request by generating a requestID if necessary and adding it to the request itself
     *
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {

        String requestId = config.requestId;

        // A request id already on the config is kept. A new UUID is stored back, so later passes
        // over the same config reuse it.
        if (Utils.isNullOrEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
            config.requestId = requestId;
        }

        // Going to setup the configuration for the network request
        ApiRequest request = data.request;
        // Clears any session id so the request carries only this request id.
        request.sessionId = null;
        request.useId = true;
        request.requestId = requestId;
        request.setParams(config.getCustomParams());

    }

}
