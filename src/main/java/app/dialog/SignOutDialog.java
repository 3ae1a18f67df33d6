/*
 * Non-cancelable dialog with two actions and a toggle, driven by a SignInRequest passed in through
 * setHandler. show inflates the layout and wires everything. The toggle button and the area around
 * it both flip the selected state, and either action stores request.token under "gid_date" in
 * Applications.remoteConfig when the toggle is selected. The first action only closes
 * request.owner.loadingDialog. The sign-out action shows the loading view, signs out of Firebase
 * Auth and the Google sign-in client, and then closes that same dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.OptionMarker;
import app.callback.ServiceController;
import app.home.SignInRequest;
import app.home.SignInSuccessListener;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

public class SignOutDialog extends Dialog {

    public RelativeLayout firstOption;
    public RelativeLayout signOutOption;

    /**
     * Must be a SignInRequest, because both actions cast it when clicked.
     */
    public OptionMarker handler;

    public LinearLayout toggleArea;
    public Button toggleButton;

    public SignOutDialog(Context paramContext) {
        super(paramContext, R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setHandler(OptionMarker paramHandler) { handler = paramHandler; }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public void show() {
        try {
            setContentView(R.layout.view_logout_dialog);

            TextView mainTitle = (TextView) findViewById(R.id.mainTitle);
            TextView mainSubtitle = (TextView) findViewById(R.id.mainSubtitle);
            firstOption = (RelativeLayout) findViewById(R.id.firstOption);
            firstOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The toggle is read at click time, so only its last state counts.
                    boolean selected = toggleButton.isSelected();
                    SignInRequest request = (SignInRequest) handler;
                    // Remember the date when the checkbox is ticked
                    if (selected) {
                        Applications.remoteConfig.putString("gid_date", request.token);
                    }
                    // The dialog is closed through request.owner.loadingDialog, not through
                    // this dialog's own reference.
                    request.owner.loadingDialog.dismiss();
                }
            });
            signOutOption = (RelativeLayout) findViewById(R.id.signOutOption);
            signOutOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolean selected = toggleButton.isSelected();
                    SignInRequest request = (SignInRequest) handler;
                    if (selected) {
                        Applications.remoteConfig.putString("gid_date", request.token);
                    }
                    ((ServiceController) request.owner.getActivity()).showLoading("MainHomeFragment + firebaseAuthWithGoogle");
                    try {
                        // Each sign-out has its own try, so a failure in the first still lets the
                        // second run.
                        request.owner.firebaseAuth.signOut();
                    } catch (Exception e) { }
                    try {
                        // Success is reported to SignInSuccessListener through the activity,
                        // asynchronously, after this click handler has returned.
                        request.owner.googleSignInClient.signOut().addOnSuccessListener(request.owner.getActivity(), new SignInSuccessListener(request));
                    } catch (Exception e) { }
                    // loadingDialog is closed right away, without waiting for the sign-out to
                    // finish.
                    request.owner.loadingDialog.dismiss();
                }
            });

            toggleArea = (LinearLayout) findViewById(R.id.leftToggleArea);
            toggleButton = (Button) findViewById(R.id.leftToggle);
            // The button and the larger area around it both toggle, so a tap on either flips the
            // state once.
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButton.setSelected(!toggleButton.isSelected());
                }
            });
            toggleArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButton.setSelected(!toggleButton.isSelected());
                }
            });


            // Setup errors are printed and the dialog stays hidden, because super.show is the last
            // step inside the try.
            setCancelable(false);
            super.show();
        } catch (Exception e) {e.printStackTrace();}
    }
}
