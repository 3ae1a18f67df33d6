package app.util;

/**
 * Receives the answer of a request made through AppUtils.performHttpRequest.
 */
public interface ResponseHandler {

    void onSuccess(String response);

    void onFailure(int statusCode, String response, Throwable throwable);
}
