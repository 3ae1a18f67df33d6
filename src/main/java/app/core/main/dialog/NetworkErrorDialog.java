package app.core.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.mellafen.id.R;

/**
 * Network error popup with cancel and retry. The listeners are read when the dialog is shown.
 */
public class NetworkErrorDialog extends Dialog {

    public View.OnClickListener cancelListener;
    public View.OnClickListener retryListener;

    public NetworkErrorDialog(Context context) {
        super(context, R.style.TransParentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_network_error);
    }

    @Override
    public void show() {
        super.show();
        // The host sets new listeners before each show, so they are bound here, not in onCreate.
        findViewById(R.id.network_error_cancel).setOnClickListener(cancelListener);
        findViewById(R.id.network_error_retry).setOnClickListener(retryListener);
    }
}
