package app.offerwall.request;

/**
 * Implementation for {@link RequestProcessor} to configure the "ready" flag on each request
 */
public final class ReadyFlagProcessor implements RequestProcessor {

    /**
     * Process the given instance of an API request by marking it as ready
     *
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {
        // Sets the flag unconditionally, so running this again changes nothing.
        data.request.ready = true;
    }

}
