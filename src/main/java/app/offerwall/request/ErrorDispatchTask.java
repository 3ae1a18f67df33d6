package app.offerwall.request;

import app.offerwall.ErrorCode;
import app.sdk.task.Task;

/**
 * Task for this abstraction to execute a failure-based callback
 */
public final class ErrorDispatchTask extends Task {

    public final Dispatcher dispatcher;
    public final ErrorCode error;

    public ErrorDispatchTask(Dispatcher dispatcher, ErrorCode error) {
        this.dispatcher = dispatcher;
        this.error = error;
    }

    /**
     * Method should contain the command to be executed
     */
    @Override
    public final void execute() {
        // The callback is read when the task runs, not when it is created.
        dispatcher.callback.onError(error);
    }

}
