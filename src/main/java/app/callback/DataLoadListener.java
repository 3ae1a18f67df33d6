package app.callback;

import app.model.OfferItem;

/**
 * Receives an offer once its detail is loaded.
 */
public interface DataLoadListener {

    void onDataLoaded(OfferItem item);
}
