package app.ui.listener;

import android.content.Intent;
import android.view.View;

import net.mellafen.id.R;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.activity.SignJoinActivity;

/**
 * Leaves sign-up for the main MellaFen screen and closes the dialog first.
 */
public class SignJoinToMellaFenListener implements View.OnClickListener {
    private final SignJoinActivity activity;

    public SignJoinToMellaFenListener(SignJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();

        Intent actIntent = new Intent(activity, MellaFenActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so MellaFenActivity starts as its only
        // activity and Back cannot return here.
        actIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(actIntent);
        // Must follow startActivity so the fade replaces the default transition.
        activity.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        activity.finish();
    }
}
