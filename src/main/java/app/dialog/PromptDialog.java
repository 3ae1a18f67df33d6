/*
 * Reports the user's answer through SettingsMarker.onResult: true when the confirm button is
 * tapped, false when the dialog is closed with back. The layout and button are built in onCreate,
 * so they exist from the first time the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.callback.SettingsMarker;
import net.mellafen.id.R;

public class PromptDialog extends Dialog {

    public SettingsMarker callback;
    public Button confirmButton;

    public PromptDialog(Context context, SettingsMarker callback) {
        super(context, R.style.PromptDialogTheme);
        this.callback = callback;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        callback.onResult(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_prompt_offerwall);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it stays open unless the callback closes
                // it.
                callback.onResult(true);
            }
        });
    }
}
