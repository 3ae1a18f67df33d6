package app.callback;

/**
 * Receives the reply of one HttpPostTask request.
 */
public interface ResponseCallback {

    /** Called with the raw reply; key is the one the request was sent with. */
    void onSuccess2(Object response, String action, String key);

    /** Called with the request body; response is null when no reply came. */
    void onError(String body, String action, String response, String key);
}
