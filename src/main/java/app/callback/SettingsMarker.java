package app.callback;

/**
 * Receives the answer of a settings prompt.
 */
public interface SettingsMarker {

    void onResult(boolean granted);
}
