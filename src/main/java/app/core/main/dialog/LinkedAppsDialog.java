package app.core.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.mellafen.id.R;

/**
 * Onboarding popup about linked apps. OK continues; "add more" opens the linked apps screen.
 * Both listeners are set by the host before show.
 */
public class LinkedAppsDialog extends Dialog {

    public View.OnClickListener okListener;
    public View.OnClickListener addListener;

    public LinkedAppsDialog(Context context) {
        super(context, R.style.TransParentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_linked_apps);
        findViewById(R.id.linked_apps_ok).setOnClickListener(okListener);
        findViewById(R.id.linked_apps_add).setOnClickListener(addListener);
    }
}
