/*
 * Full-screen dialog that collects three text values, with hints for a name, an address and a
 * phone number. setupForm does all the work. It inflates the layout, wires a confirm button that
 * only closes the dialog and a submit button that checks the fields in order, sizes the window to
 * the screen and shows it. The constructor and onCreate do no layout, so the dialog has no form
 * unless setupForm is called.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.ViewStateListener;
import net.mellafen.id.R;

public class FormDialog extends Dialog {

    public TextView titleText;
    public Button confirmButton;
    public EditText firstInput;
    public EditText secondInput;
    public EditText thirdInput;
    public Button submitButton;
    public Context context;

    public FormDialog(Context paramContext) {
        super(paramContext, R.style.AppTheme);
        // The no-title feature must be requested before any content is set, which is why it is
        // requested here and not in setupForm.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = paramContext;
    }

    /**
     * On submit, the three values go to listener.onInfoReceived.
     */
    public void setupForm(final String title, final ViewStateListener listener) {
        setContentView(R.layout.view_form_dialog);

        try {
            titleText = (TextView) findViewById(R.id.titleText);
            confirmButton = (Button) findViewById(R.id.confirmButton);
            firstInput = (EditText) findViewById(R.id.firstInput);
            secondInput = (EditText) findViewById(R.id.secondInput);
            thirdInput = (EditText) findViewById(R.id.thirdInput);
            submitButton = (Button) findViewById(R.id.submitButton);


            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Fields are checked in the order first, second, third; the first empty one gets an
            // error and stops the submit. Example: "A", "", "" flags only the second field. Text
            // made only of spaces is not empty and passes.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String first = firstInput.getEditableText().toString();
                        String second = secondInput.getEditableText().toString();
                        String third = thirdInput.getEditableText().toString();
                        if (first.equals("")) {
                            firstInput.setError(context.getResources().getString(R.string.invaild_name));
                            return;
                        }
                        if (second.equals("")) {
                            secondInput.setError(context.getResources().getString(R.string.invaild_address));
                            return;
                        }
                        if (third.equals("")) {
                            thirdInput.setError(context.getResources().getString(R.string.invaild_phone));
                            return;
                        }

                        // Submit does not close the dialog; only the confirm button does, so the
                        // listener decides what happens next.
                        listener.onInfoReceived(first, second, third);
                    } catch (Exception e) { }
                }
            });

            titleText.setText(title);

            firstInput.setHint(context.getResources().getString(R.string.hint_name));
            firstInput.setInputType(InputType.TYPE_CLASS_TEXT);

            secondInput.setHint(context.getResources().getString(R.string.hint_address));
            secondInput.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

            thirdInput.setHint(context.getResources().getString(R.string.hint_phone));
            thirdInput.setInputType(InputType.TYPE_CLASS_PHONE);


        } catch (Exception e) { e.printStackTrace(); }

        // Runs even when the lookups above threw, because that exception is only printed; the
        // window is then set to match the parent in both directions before showing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        show();
    }


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }
}
