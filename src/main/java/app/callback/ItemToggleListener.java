package app.callback;

import android.widget.ToggleButton;

/**
 * Receives the toggles of the linked-app lists.
 */
public interface ItemToggleListener {

    void onItemSelected(int position);

    void onItemToggled(int position, boolean checked);

    void onItemChanged(int group, int position);

    void onItemUpdated(int group, int position, boolean checked);

    void onItemRemoved(int group, int position);

    /** Binds a toggle to its row; nothing to do unless a host needs it. */
    default void bindToggle(int position, ToggleButton toggle) {
    }
}
