package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import app.sdk.executor.ExecutorPool;
import app.sdk.model.AppId;
import app.offerwall.request.ProcessorRegistry;
import app.sdk.utils.Compatibility;
import app.sdk.utils.Logger;
import app.sdk.utils.SharedStateLock;
import common.util.Utils;

import java.util.UUID;

public final class SdkConfig {

    /**
     * Built by the no-arg constructor, so builder and tracker are null and isInitialized() is
     * false.
     */
    public static SdkConfig EMPTY = new SdkConfig();

    public SdkConfig() {
        strings = OfferWallSdk.UiStrings.DEFAULT;
        deviceInfo = null;
        executor = null;
        appId = AppId.EMPTY;
    }

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The UiStrings used by the SDK
	public final OfferWallSdk.UiStrings strings;

    // The {@link Compatibility} instance created for the context
	public final Compatibility deviceInfo;

    // The {@link ExecutorPool} to execute {@link Runnable} and {@link Callable}s
	public final ExecutorPool executor;

	// The {@link ProcessorRegistry} to store callbacks
	public ProcessorRegistry tracker;

    // The builder for the AppId
	public AppId.Builder builder;

    // The App Id which is used in requests
	public AppId appId;

	public final boolean isInitialized() {
        // Compares identity, not content. An AppId holding empty strings that is not EMPTY still
        // counts as initialized.
        return appId != AppId.EMPTY;
    }

	public SdkConfig(String appId, Context context) {
        // On unsupported platforms, executor and tracker stay null and strings is the shared
        // DEFAULT.
        if (Compatibility.isSupported()) {
            if(!Utils.isAtLeastApi(Build.VERSION_CODES.LOLLIPOP))
                CookieSyncManager.createInstance(context);

            this.strings = new OfferWallSdk.UiStrings();
            this.executor = new ExecutorPool();
            this.tracker = new ProcessorRegistry();
        }
        else {
            // Unsupported platform: the logger is referenced but nothing is logged
            Logger logger = Logger.INSTANCE;

            this.strings = OfferWallSdk.UiStrings.DEFAULT;
            this.executor = null;
        }

        this.appId = AppId.EMPTY;
        this.builder = new AppId.Builder(appId);

        // Reads the generated user id, creating and storing one on first use
        String userId;
        // The lock makes the read, create and store steps atomic, so concurrent constructors
        // cannot store two different ids.
        synchronized (SharedStateLock.class) {
            SharedPreferences preferences = context.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE);
            userId = preferences.getString("STATE_GENERATED_USERID_KEY", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                String hashed = Utils.sha1(userId);
                // If hashing yields null or "nosha1", the raw UUID string is stored instead.
                if (hashed != null && !hashed.equals("nosha1")) {
                    userId = hashed;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("STATE_GENERATED_USERID_KEY", userId);
                // commit writes synchronously, so the id is on disk before the lock is released.
                editor.commit();
            }
        }
        // Runs after the builder is created. A later withUserId call can still replace this value.
        this.builder.userId = userId;

        this.deviceInfo = Compatibility.create(context);
    }
}
