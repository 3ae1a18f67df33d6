package app.callback;

/**
 * Receives the three values of a filled form.
 */
public interface ViewStateListener {

    void onInfoReceived(String first, String second, String third);
}
