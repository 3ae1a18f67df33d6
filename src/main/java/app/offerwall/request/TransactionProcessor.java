package app.offerwall.request;

import common.util.Utils;

/**
 * Implementation for {@link RequestProcessor} to configure an ID to keep track of the rewards selection on each request
 */
public final class TransactionProcessor implements RequestProcessor {

    /**
     * Process the given instance of an API request by extracting and injecting the
     * transactions data from the selected reward in it
     *
     * @see RequestProcessor#process(RequestConfig, RequestData)
     */
    @Override
    public final void process(RequestConfig config, RequestData data) {
        // Both casts throw ClassCastException if the stored option is not a String.
        String transactionId = (String) config.getOption("TRANSACTION_ID");
        String currencyId = (String) config.getOption("CURRENCY_ID");
        // Going to setup the transaction details for the network request
        data.request.addParam("ltid", transactionId);
        if (Utils.isNotEmpty(currencyId)) {
            data.request.addParam("currency_id", currencyId);
        }
    }

}
