package app.offerwall.request;

import app.sdk.task.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Alternative data holder for each request of this abstraction
 */
public final class RequestData {

    /**
     * Additional request values
     */
    public Map<String, String> params = new HashMap<>(3);
    /**
     * Prepared network request
     */
    public ApiRequest request;
    /**
     * The URL built from the request
     */
    public String url;

    /**
     * params starts empty and url starts null; only the request is supplied here.
     */
    public RequestData(ApiRequest request) {
        this.request = request;
    }

}
