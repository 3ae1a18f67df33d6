package app.offerwall.request;

/**
 * Contract to process a request for already prepared API calls
 *
 * @see RequestIdProcessor
 */
public interface RequestProcessor {

    /**
     * Method that should process a given instance of an API request
     *
     * @param settings    Instance of {@link RequestConfig} holding the data needed to configure any requests built in by this abstraction
     * @param requestData Instance of {@link RequestData}, holding the data needed for building up any requests built in by this abstraction
     */
    void process(RequestConfig settings, RequestData requestData);

}
