package app.offerwall.request;

/**
 * Implementation for {@link RequestProcessor} to configure the "closed" flag on each request
 */
public final class ClosedFlagProcessor implements RequestProcessor {

    /**
     * Process the given instance of an API request by marking it as closed
     *
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {
        // Sets the flag unconditionally, so running this again changes nothing.
        data.request.closed = true;
    }

}
