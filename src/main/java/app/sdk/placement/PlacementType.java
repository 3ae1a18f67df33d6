package app.sdk.placement;

/**
 * Enumeration of the allowed types of a publisher placement.
 */
public enum PlacementType {
    /**
     * The offer wall.
     */
    OFFER_WALL("ofw"),

    /**
     * Placeholder for unknown placement types.
     */
    UNKNOWN("unknown");

    public final String value;

    PlacementType(final String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        // Prints the short code, so OFFER_WALL prints as "ofw" and not as its enum name.
        return value;
    }
}
