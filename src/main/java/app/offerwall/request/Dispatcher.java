package app.offerwall.request;

import android.os.Handler;
import android.os.Looper;

import app.sdk.SdkConfig;
import app.offerwall.ErrorCallback;
import app.sdk.task.Task;

/**
 * Runner that should be able to handle a given request
 */
public abstract class Dispatcher<U, V> {

    /**
     * Error- or success-related {@link ErrorCallback}, according to the implementation
     */
    public ErrorCallback callback;
    /**
     * Types of {@link ErrorCallback} accepted for {@link #callback}, used for early-type verification
     */
    public final Class<? extends ErrorCallback>[] callbackTypes;

    /**
     * Initializes an instance of this {@code Dispatcher} with the given types of {@link ErrorCallback} so sub-classes may specify them dynamically
     *
     * @param callbackTypes {@link Class}es of the accepted {@link ErrorCallback}s
     */
    public Dispatcher(Class<? extends ErrorCallback>... callbackTypes) {
        // The array is kept without copying. start checks the callback's runtime class against
        // every entry.
        this.callbackTypes = callbackTypes;
    }

    /**
     * Runs the given task right away when on the main thread, otherwise posts it to the main thread
     *
     * @param task Instance of {@link Task} to be executed
     */
    public final void dispatch(Task task) {
        Handler instance = SdkConfig.mainHandler;
        // On the main thread the task runs before dispatch returns, so callbacks can fire inside
        // start itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            // From any other thread the task is queued and runs later.
            instance.post(task);
        }
    }

}
