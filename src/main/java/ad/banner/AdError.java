/*
 * Lists the failure reasons passed to interstitial listeners. Each constant carries a fixed text,
 * and toString returns that text, so printing a value shows its message rather than its constant
 * name.
 */
package ad.banner;

public enum AdError {
    PERMISSION_DENIED("Required permissions not granted."),
    INVALID_ID("Check your publisher ID or inventory ID."),
    INTERNAL_ERROR("Internal error."),
    SERVER_ERROR("Server error."),
    NETWORK_ERROR("Network error."),
    NO_FILL("No ad to serve."),
    INTERSTITIAL_LOAD_ERROR("Interstitial ad failed to be loaded."),
    INTERSTITIAL_SHOW_ERROR("Interstitial ad failed to be shown."),
    AD_DOWNLOAD_ERROR_FAILTODRAW("AD_DOWNLOAD_ERROR_FAILTODRAW"),

    AD_DOWNLOAD_ERROR_INVALID_DEVICE("AD_DOWNLOAD_ERROR_INVALID_DEVICE"),
    AD_DOWNLOAD_ERROR_NONE("AD_DOWNLOAD_ERROR_NONE"),
    AD_DOWNLOAD_ERROR_SDKEXCEPTION("AD_DOWNLOAD_ERROR_SDKEXCEPTION"),
    UNSPECIFIED("Unspecified error.");

    /**
     * Set once per constant by the constructor; because it is public, callers can also read it
     * directly.
     */
    public final String message;

    AdError(String message) {
        this.message = message;
    }

    public String toString() {
        return message;
    }
}
