package app.util2;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.callback.ResponseCallback;

/**
 * POSTs one request of the server protocol and hands the reply to its callback on the main thread.
 * Parameters: url, body, action, key. The system property "mellafen.server" (for example
 * "http://127.0.0.1:8080"), when set, replaces the scheme, host and port of the url.
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {

    public ResponseCallback callback;
    public String body;
    public String action;
    public String key;
    public String errorReply;

    public HttpPostTask(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Points a url at the server the "mellafen.server" setting names; unset, the url stands.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("mellafen.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Returns the reply text of a 200 answer, else null; any other answer's text is kept in
     * errorReply.
     */
    @Override
    protected String doInBackground(String... params) {
        body = params[1];
        action = params[2];
        key = params[3];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl(params[0])).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            String reply = read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
            if (code == HttpURLConnection.HTTP_OK) {
                return reply;
            }
            errorReply = reply;
        } catch (Exception e) {
            errorReply = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    public static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(String reply) {
        if (reply != null) {
            callback.onSuccess2(reply, action, key);
        } else {
            callback.onError(body, action, errorReply, key);
        }
    }
}
