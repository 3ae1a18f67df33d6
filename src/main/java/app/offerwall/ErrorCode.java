package app.offerwall;

/**
 * Reasons an Offerwall request is refused
 *
 * @see ErrorCallback
 */
public enum ErrorCode {

    NULL_CONTEXT_REFERENCE,
    DEVICE_NOT_SUPPORTED,
    SDK_NOT_STARTED,
    MISMATCH_CALLBACK_TYPE

}
