/*
 * Base for requests that check a key when built and, on a supported platform, post a compressed
 * request to the installs endpoint from a new thread. The request carries the AppId of the current
 * SDK configuration, which is AppId.EMPTY when no SDK instance exists.
 */
package app.sdk.request;

import android.content.Context;

import app.sdk.OfferWallSdk;
import app.sdk.executor.RequestRunnable;
import app.sdk.model.AppId;
import app.sdk.request.installs.InstallCallback;
import app.sdk.request.installs.InstallRunner;
import app.sdk.task.ApiRequest;
import app.sdk.utils.Compatibility;
import app.sdk.utils.EndpointFactory;
import app.sdk.utils.Logger;
import common.util.Utils;

public abstract class BaseRequest
{
    /**
     * The key is only checked, never stored; null or empty throws IllegalArgumentException.
     */
    public BaseRequest(String key) {
        // Check for empty values
		if (Utils.isNullOrEmpty(key)) {
			throw new IllegalArgumentException("App id cannot be null nor empty.");
		}
    }

    /**
     * Returns false without sending on an unsupported platform, otherwise true once the thread
     * starts, whatever the request's outcome.
     */
    public boolean sendAsync(Context context)
	{
		if (!Compatibility.isSupported()) {
			// Unsupported platform: the logger is referenced but nothing is logged
			Logger logger = Logger.INSTANCE;
			return false;
		}

		Compatibility.create(context);
		final AppId appId = OfferWallSdk.getConfig().appId;

		ApiRequest request = new ApiRequest(EndpointFactory.getEndpoint("installs"), appId);
		request.setCallback(null);
		request.compressionEnabled = true;
		request.postEnabled = true;

		// The callback is built from this request viewed as an InstallRunner.
		InstallRunner runner = (InstallRunner) this;
		InstallCallback callback = new InstallCallback(runner);
		RequestRunnable runnable = new RequestRunnable(request, callback);
		new Thread(runnable).start();

		return true;
	}
}
