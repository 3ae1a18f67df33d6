package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.HistoryActivity;
import net.mellafen.id.util.Applications;

public class HistoryRefreshClick implements View.OnClickListener {

    private final HistoryActivity activity;

    public HistoryRefreshClick(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The loading dialog may be null or already closed; failures are ignored.
        try {
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
        }

        activity.handleResponse.dismiss();


        // With no cached history data, the balance is reported as unchanged and the screen
        // closes with a result.
        if (activity.getCache().get("HistoryMellaFen") == null) {

            Applications.balanceChanged = false;
            activity.closeWithResult();
        }
    }
}
