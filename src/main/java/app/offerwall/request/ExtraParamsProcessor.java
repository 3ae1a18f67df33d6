package app.offerwall.request;

/**
 * Implementation for {@link RequestProcessor} that copies the custom params into the request data
 */
public final class ExtraParamsProcessor implements RequestProcessor {

    /**
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {
        if (config.getCustomParams() != null) {
            data.params.putAll(config.getCustomParams());
        }
    }

}
