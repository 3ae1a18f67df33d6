package app.sdk.executor;

import app.sdk.request.installs.InstallCallback;
import app.sdk.task.ApiRequest;
import app.sdk.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Sends one {@link ApiRequest} (POST with its parameters as a form body, gzipped when compression
 * is on; else GET of its URL) and hands the status to the callback
 */
public final class RequestRunnable implements Runnable
{
	public final ApiRequest request;
	public final InstallCallback callback;

	public RequestRunnable(ApiRequest request, InstallCallback callback)
	{
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(request.postEnabled ? request.endpoint : request.buildUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (request.postEnabled)
			{
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				if (request.compressionEnabled) {
					connection.setRequestProperty("Content-Encoding", "gzip");
				}
				OutputStream out = connection.getOutputStream();
				if (request.compressionEnabled) {
					out = new GZIPOutputStream(out);
				}
				out.write(request.buildQuery().getBytes("UTF-8"));
				out.close();
			}
			callback.onResponse(connection.getResponseCode());
		}
		catch (Exception e)
		{
			Logger.error("RequestRunnable", e.getMessage(), e);
		}
		finally
		{
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
