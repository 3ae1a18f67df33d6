package app.offerwall.request;

import android.content.Intent;

import app.offerwall.SuccessCallback;
import app.sdk.task.Task;

/**
 * Task for this abstraction to execute a success-based callback
 */
public final class IntentDispatchTask extends Task {

    public final Dispatcher dispatcher;
    /**
     * Typed as Object but cast to Intent in execute. Any other value throws ClassCastException.
     */
    public final Object intent;

    /**
     * execute casts the callback to SuccessCallback and throws if it is not one.
     */
    public IntentDispatchTask(Dispatcher dispatcher, Object intent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
    }

    /**
     * Method should contain the command to be executed
     */
    @Override
    public final void execute() {
        ((SuccessCallback) dispatcher.callback).onSuccess((Intent) intent);
    }

}
