package app.offerwall;

/**
 * Callback used when errors occur in each Offerwall request
 *
 * @see SuccessCallback
 */
public interface ErrorCallback {

    /**
     * Callback reporting when the Offerwall operation could not be performed due to the given error
     *
     * @param errorCode {@link ErrorCode} reporting the error
     */
    void onError(ErrorCode errorCode);

}
