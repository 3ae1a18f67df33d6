/*
 * Shows HistoryActivity's loadingDialog when run. Any exception from show(), such as one from a
 * null dialog, is caught and discarded.
 */
package app.ui.listener;

import net.mellafen.id.activity.HistoryActivity;

public class HistoryDialogShowRunnable implements Runnable {
    private final HistoryActivity activity;

    public HistoryDialogShowRunnable(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.loadingDialog.show();
        } catch (Exception e) {
            // 예외발생시 별도로 처리할것 없음.
        }
    }
}
