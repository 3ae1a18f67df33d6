package app.offerwall.model;

import app.sdk.request.BaseRequest;

public final class ErrorMessage extends BaseRequest {

    /**
     * Creates an instance based on the given error message
     *
     * @param message String representation of the error message
     */
    public ErrorMessage(String message) {
        // The message is handed unchanged to the BaseRequest constructor.
        super(message);
    }

}
