/*
 * After the task this listener is attached to succeeds, launches the Google sign-in screen from
 * the login activity's googleClient; the success value is ignored, and the chosen account comes
 * back to the activity's onActivityResult under request code 9001.
 */
package app.ui.listener;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import net.mellafen.id.activity.SignLoginActivity;

public class GoogleSignInSuccessListener implements OnSuccessListener {

    private final SignLoginActivity activity;

    public GoogleSignInSuccessListener(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {

        Intent signInIntent = activity.googleClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 9001);
    }
}
