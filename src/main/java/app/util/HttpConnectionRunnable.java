package app.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.util2.HttpPostTask;

/**
 * Makes one request for AppUtils.performHttpRequest: the method (GET when null) with the JSON
 * body, if any, within the timeout. The answer goes to the callback on a new thread, kept in
 * callbackThread[0] so the caller can wait for it. The "mellafen.server" setting points the url
 * at another server, as in HttpPostTask.
 */
public class HttpConnectionRunnable implements Runnable {

    public Thread[] callbackThread;
    public String url;
    public String method;
    public JSONObject json;
    public ResponseHandler callback;
    public int timeout;
    public String cacheKey;

    public HttpConnectionRunnable(Thread[] callbackThread, String url, String method, JSONObject json, ResponseHandler callback, int timeout, String cacheKey) {
        this.callbackThread = callbackThread;
        this.url = url;
        this.method = method;
        this.json = json;
        this.callback = callback;
        this.timeout = timeout;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        int code = 0;
        String reply = null;
        Throwable error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpPostTask.serverUrl(url)).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (method != null) {
                connection.setRequestMethod(method);
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.toString().getBytes("UTF-8"));
                out.close();
            }
            code = connection.getResponseCode();
            reply = HttpPostTask.read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
        } catch (Exception e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int statusCode = code;
        final String response = reply;
        final Throwable throwable = error;
        callbackThread[0] = new Thread(new Runnable() {
            @Override
            public void run() {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(statusCode, response, throwable);
                }
            }
        }, "OS_REST_CALLBACK");
        callbackThread[0].start();
    }
}
