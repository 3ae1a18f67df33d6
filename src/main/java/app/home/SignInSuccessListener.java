package app.home;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * When the task it listens to succeeds, it ignores the result and launches the owner's Google
 * sign-in screen; the outcome returns to the fragment's onActivityResult under request code 9001.
 */
public class SignInSuccessListener implements OnSuccessListener {

    public final SignInRequest holder;

    public SignInSuccessListener(SignInRequest holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object o) {
        final Intent signInIntent = holder.owner.googleSignInClient.getSignInIntent();
        holder.owner.startActivityForResult(signInIntent, 9001);
    }
}
