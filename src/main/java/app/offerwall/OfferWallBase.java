package app.offerwall;

import android.content.Context;
import android.content.Intent;

import app.sdk.OfferWallSdk;
import app.offerwall.request.Dispatcher;
import app.offerwall.request.ErrorDispatchTask;
import app.offerwall.request.IntentDispatchTask;
import app.offerwall.request.RequestConfig;
import app.offerwall.request.RequestData;
import app.sdk.placement.PlacementType;
import app.sdk.utils.Compatibility;
import app.sdk.task.Task;

import com.fyber.ads.ofw.OfferWallActivity;

import common.util.Utils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * OfferWall implementation
 */
public abstract class OfferWallBase<T> {

    public Dispatcher dispatcher;
    public RequestConfig settings;

    /**
     * A null callback is rejected here, so dispatch tasks can assume it is present.
     */
    public OfferWallBase(ErrorCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }

        T builder = (T) this;

        // Only SuccessCallback is accepted. A callback implementing only ErrorCallback gets
        // through construction, but start then reports MISMATCH_CALLBACK_TYPE.
        dispatcher = new OfferWallActivityLauncher((OfferWallBuilder) builder, SuccessCallback.class);
        dispatcher.callback = callback;

        // Must be assigned before the lines below, which write through the same settings object.
        settings = new RequestConfig();

        // The cast throws ClassCastException for any subclass that is not an OfferWallBuilder.
        OfferWallBuilder that = (OfferWallBuilder) builder;
        that.settings.source = "ofw";
        that.settings.processorIds = new int[] {6, 5, 1, 0};

    }

    /**
     * Method to attach extra information to the final request.
     * Keys and values to be added will be treated as they are, which means there is no escaping applied.
     * The escaped and unescaped version of the same key might produce unexpected results.
     *
     * @param key   Key used to accompany the added param
     * @param value Value of the added parameter
     * @return this
     */
    public T addCustomParam(String key, String value) {

        // If there is no map yet, a new one is stored under CUSTOM_PARAMS_KEY before the first
        // entry is added.
        Map<String, String> customParams = settings.getCustomParams();

        if (customParams == null) {
            customParams = new HashMap<>();
            settings.getOptions().put("CUSTOM_PARAMS_KEY", customParams);
        }

        // A repeated key replaces its earlier value.
        customParams.put(key, value);

        return (T) this;
    }

    /**
     * Validates the current state and, when everything is fine, builds the {@link OfferWallActivity}
     * intent in the background and hands it to the success callback
     *
     * @param context Instance of {@link Context}
     */
    public final void start(Context context) {

        // Checks run in order and only the first failure is reported. The request is built only
        // when every check passes.
        boolean shouldCallDispatcher = false;

        //Executing all validation
        if (context == null) {

            dispatcher.dispatch(new ErrorDispatchTask(dispatcher, ErrorCode.NULL_CONTEXT_REFERENCE));

        } else if (!Compatibility.isSupported()) {

            dispatcher.dispatch(new ErrorDispatchTask(dispatcher, ErrorCode.DEVICE_NOT_SUPPORTED));

        } else if (!OfferWallSdk.instance.started.get()) {

            dispatcher.dispatch(new ErrorDispatchTask(dispatcher, ErrorCode.SDK_NOT_STARTED));

        } else {

            // The callback must be of one of the types the dispatcher accepts
            boolean isKnownType = false;
            // A null callback counts as an unknown type and is reported as MISMATCH_CALLBACK_TYPE.
            if (dispatcher.callback != null) {
                for (Class type : dispatcher.callbackTypes) {
                    // Matches subclasses too, so any implementation of a listed interface is
                    // accepted.
                    if (type.isAssignableFrom(dispatcher.callback.getClass())) {
                        isKnownType = true;
                        break;
                    }
                }
            }

            if (!isKnownType) {

                dispatcher.dispatch(new ErrorDispatchTask(dispatcher, ErrorCode.MISMATCH_CALLBACK_TYPE));

            } else {

                shouldCallDispatcher = true;

            }

        }

        if (shouldCallDispatcher) {

            new WeakReference<>(context);

            // The task keeps the context until it runs on the SDK executor.
            Task task = new Task() {
                @Override
                public final void execute() {

                    //When this method is initialized we should execute everything needed to perform
                    //the intent and start the request
                    settings.prepare();

                    Intent intent = new Intent(context, OfferWallActivity.class);

                    Object option;
                    Object closeOnRedirect;
                    // Only a Boolean option is carried over. A missing or non-Boolean value puts a
                    // null extra.
                    if (Utils.isNotEmpty(settings.options) && (option = settings.options.get("CLOSE_ON_REDIRECT")) != null
                            && Boolean.class.isAssignableFrom(option.getClass())) {
                        closeOnRedirect = Boolean.class.cast(option);
                    } else {
                        closeOnRedirect = null;
                    }
                    Intent withCloseFlag = intent.putExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", (Serializable) closeOnRedirect);

                    // prepare is repeated only if it left requestData null.
                    if (settings.requestData == null) {
                        settings.prepare();
                    }
                    RequestData data = settings.requestData;
                    // When Utils.isNullOrEmpty accepts the current url, it is rebuilt from the request and stored
                    // back, so later reads see the same value.
                    if (Utils.isNullOrEmpty(data.url)) {
                        data.url = data.request.buildUrl();
                    }
                    Intent withUrl = withCloseFlag.putExtra("EXTRA_URL", data.url);

                    if (settings.requestData == null) {
                        settings.prepare();
                    }
                    // This is null when params has no X-User-Data entry.
                    Intent result = withUrl.putExtra("EXTRA_USER_SEGMENTS", settings.requestData.params.get("X-User-Data"))
                            .putExtra("EXTRA_AD_FORMAT", PlacementType.OFFER_WALL);

                    //Finally, handling the result
                    dispatcher.dispatch(new IntentDispatchTask(dispatcher, result));

                }
            };

            // The intent is built off the calling thread. dispatch then delivers the result on the
            // main thread.
            OfferWallSdk.instance.config.executor.execute(task);

        }

    }

}
