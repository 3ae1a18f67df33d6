package app.util;

/**
 * Makes a GET request off the calling thread (AppUtils.restGetAsync).
 */
public class AsyncGetRunnable implements Runnable {

    public String url;
    public ResponseHandler callback;
    public String cacheKey;

    public AsyncGetRunnable(String url, ResponseHandler callback, String cacheKey) {
        this.url = url;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        AppUtils.performHttpRequest(url, null, null, callback, 60000, cacheKey);
    }
}
