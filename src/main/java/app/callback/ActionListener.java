package app.callback;

/**
 * Marker for a tab that takes actions from its host.
 */
public interface ActionListener {
}
