package app.util;

import org.json.JSONObject;

/**
 * Makes a POST request off the calling thread (AppUtils.restPostAsync).
 */
public class AsyncPostRunnable implements Runnable {

    public String url;
    public JSONObject json;
    public ResponseHandler callback;

    public AsyncPostRunnable(String url, JSONObject json, ResponseHandler callback) {
        this.url = url;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.postRequest(url, json, callback);
    }
}
