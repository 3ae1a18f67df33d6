package app.callback;

/**
 * Marker type for a callback object handed to a dialog.
 */
public interface CheckableItem {
}
