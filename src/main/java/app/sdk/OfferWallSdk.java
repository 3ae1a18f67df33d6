package app.sdk;

import android.app.Activity;
import android.content.Context;

import app.sdk.exception.SdkException;
import app.sdk.model.AppId;
import app.sdk.request.installs.InstallRunner;
import app.sdk.utils.Compatibility;
import common.util.Utils;

import java.util.EnumMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class OfferWallSdk
{
	/**
	 * Current SDK version
	 */
	public static final String VERSION = String.format(Locale.ENGLISH, "%s", "9.2.0");

	/**
	 * Set once by init. The null check in init runs outside the lock.
	 */
	public static OfferWallSdk instance;

	public final Context context;

	/**
	 * The flag which indicates that {@code reportAppStart} has already been called
	 */
	public AtomicBoolean started = new AtomicBoolean(false);

	/**
	 * The {@link SdkConfig} instance holding the state of the SDK
	 */
	public SdkConfig config;

	/**
	 * Gets the configuration of the Singleton instance (if it exists)
	 *
	 * @return The configuration of the Singleton instance, or {@link SdkConfig#EMPTY} if it was not initialised
	 */
	public static SdkConfig getConfig()
	{
		// Callers never get null. Before init they receive EMPTY, whose appId is AppId.EMPTY.
		if (instance != null) {
			return instance.config;
		}

		return SdkConfig.EMPTY;
	}

	/**
	 * Creates the Singleton Instance
	 *
	 * @param appId    The String which represents the App Id
	 * @param activity The Applications Main Activity or any Activity instance to get the current {@link Context}
	 *
	 * @return The Singleton Instance
	 *
	 * @throws IllegalArgumentException          If one of the {@code activity}, {@code appId} parameters is not valid
	 */
	public static OfferWallSdk init(String appId, Activity activity) throws IllegalArgumentException
	{
		// Arguments are checked only while no instance exists. Later calls skip every check.
		if (instance == null)
		{
			if (activity == null)
				throw new IllegalArgumentException("Activity cannot be null.");

			if (Utils.isNullOrEmpty(appId))
				throw new IllegalArgumentException("App id cannot be null nor empty.");

			// Ids longer than 16 characters are rejected. For example, a 17-character id throws
			// and a 16-character id passes.
			if (AppId.isValidAppId(appId))
				throw new IllegalArgumentException("Advertisers cannot start the sdk");

			synchronized (OfferWallSdk.class)
			{
				// Checked again inside the lock so that two racing first calls cannot both
				// construct an instance.
				if (instance == null)
				{
					instance = new OfferWallSdk(appId, activity);
				}
			}
		}
		else if(!instance.started.get())
		{
			// This path does no validation. Until reportAppStart runs, the trimmed id replaces the
			// builder's value; after that the call changes nothing.
			instance.config.builder.appId = Utils.trim(appId);
		}

		return instance;
	}

	/**
	 * The constructor of the singleton
	 *
	 * @param appId    The String which represents the App Id
	 * @param activity The Applications Main Activity or any Activity instance to get the current {@link Context}
	 */
	public OfferWallSdk(String appId, Activity activity)
	{
		// Only the application context is kept, so the singleton never holds the passed Activity.
		this.config = new SdkConfig(appId, activity.getApplicationContext());
		this.context = activity.getApplicationContext();
	}

	/**
	 * Reports the Application start once, if the platform is supported
	 *
	 * @return The UI strings of the configuration
	 */
	public UiStrings reportAppStart()
	{
		// Only the first call does any work. started stays true even if the platform is
		// unsupported or the id is rejected, so nothing is retried.
		if(started.compareAndSet(false, true))
		{
            if (Compatibility.isSupported())
            {
                try {
                    // Snapshot of the builder. Setters called after started became true are
                    // ignored, so this value is final.
                    this.config.appId = new AppId(config.builder, (byte) 0);
                    String appId = this.config.appId.appId;
                    // Checked again because later init calls can store an unchecked id. appId is
                    // already assigned here, so isInitialized() is true even when the id is
                    // rejected.
                    if (AppId.isValidAppId(appId))
                        throw new SdkException("Advertiser AppID cannot be used to report an appstart");
                    new InstallRunner(appId).sendAsync(context);
                } catch (SdkException ex){ /* Ignore can't start the sdk as advertiser */ }
            }
		}

		// Every call returns the strings, including calls after the first.
		return this.config.strings;
	}

    /**
     * Sets the UserId for the Offerwall
     *
     * @param userId The UserId for the Offerwall
     *
     * @return The Singleton Instance
     */
    public OfferWallSdk withUserId(String userId)
    {
		// Ignored after start. A null or empty id keeps the generated user id.
		if(!started.get())
		{
			if (Utils.isNotEmpty(userId))
				this.config.builder.userId = userId;
		}

        return this;
    }

    /**
     * Sets the Security Token used to check the Callbacks integrity
     *
     * @param securityToken The security token of the App
     *
     * @return The Singleton Instance
     */
    public OfferWallSdk withSecurityToken(String securityToken)
    {
		// Unlike withUserId, a null or empty token is still stored after trimming.
		if(!started.get()){
			this.config.builder.securityToken = Utils.trim(securityToken);
		}

        return this;
    }

    /**
     * A simple {@link EnumMap} wrapper to hold the UI strings shown to the user
     */
    public static class UiStrings
    {
		/**
		 * The static instance of an {@link UiStrings} class to prevent multiple memory allocations
		 */
		public static UiStrings DEFAULT = new UiStrings();

        /**
         * Enumerates the set of messages available in the SDK
         */
        public enum MessageKey
        {
            /**
             * The title of the error dialog
             */
			ERROR_DIALOG_TITLE,

            /**
             * The text of the button that dismisses the error dialog
             */
			DISMISS_ERROR_DIALOG,

            /**
             * The text displayed on hit any error that has no associated text
             */
			GENERIC_ERROR,

            /**
             * The text displayed when the offer wall cannot be loaded
             */
			ERROR_LOADING_OFFERWALL,

            /**
             * The text displayed when the offer wall cannot be loaded because there is no Internet
             * connection
             */
			ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,

            /**
             * The text displayed when loading the offer wall
             */
			LOADING_OFFERWALL,

            /**
             * The message which indicates that the Play Store Application is not available
             */
			ERROR_PLAY_STORE_UNAVAILABLE,

            /**
             * The English message text which says that a certain amount of coins have been awarded to the user.
             */
			VCS_COINS_NOTIFICATION,

            /**
             * The English text which says the name of the default currency.
             */
			VCS_DEFAULT_CURRENCY
        }

		public EnumMap<MessageKey, String> messages = new EnumMap<>(MessageKey.class);

		/**
		 * Each instance fills all nine keys in its own map, so editing one instance never changes
		 * DEFAULT.
		 */
		public UiStrings()
		{
			messages.put(MessageKey.ERROR_DIALOG_TITLE, "Error");
			messages.put(MessageKey.DISMISS_ERROR_DIALOG, "Dismiss");
			messages.put(MessageKey.GENERIC_ERROR, "An error happened when performing this operation");
			messages.put(MessageKey.ERROR_LOADING_OFFERWALL, "An error happened when loading the offer wall");
			messages.put(MessageKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION, "An error happened when loading the offer wall (no internet connection)");
			messages.put(MessageKey.LOADING_OFFERWALL, "Loading...");
			messages.put(MessageKey.ERROR_PLAY_STORE_UNAVAILABLE, "You don't have the Google Play Store application on your device to complete App Install offers.");
			// %.0f prints no decimals. For example, 12.6 and "coins" give "You've earned 13
			// coins!".
			messages.put(MessageKey.VCS_COINS_NOTIFICATION, "Congratulations! You've earned %.0f %s!");
			messages.put(MessageKey.VCS_DEFAULT_CURRENCY, "coins");
		}
    }
}
