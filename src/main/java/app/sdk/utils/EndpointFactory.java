package app.sdk.utils;

import app.util2.HttpPostTask;

/**
 * Server URLs of the offer-wall SDK; the "mellafen.server" setting points them at another server.
 */
public final class EndpointFactory {

    public static final String BASE_URL = "http://service.offerwall.example/";

    /**
     * The URL of one endpoint, e.g. "installs" or "ofw".
     */
    public static String getEndpoint(String name) {
        return HttpPostTask.serverUrl(BASE_URL + name);
    }
}
