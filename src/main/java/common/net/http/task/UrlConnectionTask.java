package common.net.http.task;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util2.HttpPostTask;
import common.net.http.listener.UrlConnectionListener;

/**
 * GETs one url and hands the body of a 200 answer to its listener on the main thread. The
 * "mellafen.server" setting points the url at another server, as in HttpPostTask.
 */
public class UrlConnectionTask extends AsyncTask<String, Void, String> {

    public String url;
    public int index;
    public UrlConnectionListener listener;

    public UrlConnectionTask(String url, int index, UrlConnectionListener listener) {
        this.url = url;
        this.index = index;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpPostTask.serverUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return HttpPostTask.read(connection.getInputStream());
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.UrlConnectionResult(result, index);
        } else {
            listener.ConnectionError();
        }
    }
}
