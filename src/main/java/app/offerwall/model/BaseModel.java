/*
 * Empty abstract base type that OfferList extends; it declares no members.
 */
package app.offerwall.model;

public abstract class BaseModel {}
