/*
 * Model extending BaseModel whose constructor takes an ErrorMessage and stores nothing.
 */
package app.offerwall.model;

public final class OfferList extends BaseModel {

    public OfferList(ErrorMessage errorMessage) {
    }

}
