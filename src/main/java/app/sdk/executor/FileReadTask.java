package app.sdk.executor;

import app.sdk.utils.FileConnection;
import app.sdk.utils.HttpFileConnection;
import app.sdk.utils.Logger;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FileReadTask implements Callable<String>
{
	public String path;

	/**
	 * The base constructor for the class
	 * @param path The remote path to fetch the resource
	 */
	public FileReadTask(String path)
	{
		this.path = path;
	}

	/**
	 * Fetches the remote resource
	 * @return The returned resource from the network operation - a {@link String} containing the result of the operation
	 * or null if an error occurred
	 *
	 * @throws Exception if an error occurs
	 */
	@Override
	public String call() throws Exception
	{
		// Returns null after an IOException. Other exceptions reach the caller.
		String value = null;

		try
		{
			FileConnection connection = new HttpFileConnection(path);
			connection.connect();

			// A connect that returns without opening is treated as an I/O failure, so it is logged
			// and yields null.
			if (!connection.opened) {
				throw new IOException("The connection has not been opened yet.");
			}

			// Content that is not a String throws ClassCastException, which is not caught here.
			value = (String) connection.content;
		}
		catch (IOException e)
		{
			Logger.error("RemoteFileOperation", e.getMessage(), e);
		}

		return value;
	}
}
