package net.mellafen.id;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.squareup.picasso.PicassoProvider;

import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Puts the app where the sign-in screens leave it: a user of the backend stored in the prefs as
 * SignActivity stores it, and an advertising id. Robolectric does not create the manifest's
 * providers, so Picasso's is set up here as Android would at start.
 */
public class SignedIn {

    public static StandInBackend.User user(StandInBackend backend) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        StandInBackend.User user = backend.addUser("test-device");
        user.gid = "G1";
        Applications.prefs.putString("userId", user.id + "");
        Applications.prefs.putString("cpid", user.code);
        Applications.prefs.putString("invite", user.invite);
        Applications.prefs.putString("redeemcode", Long.toString(user.id, Character.MAX_RADIX));
        Applications.prefs.putString("advertiseId", "test-ad-id");
        Applications.prefs.putString("adId", "test-ad-id");
        return user;
    }

    /** The result of Google's sign-in screen for the account with this id and email. */
    public static Intent googleAccount(String id, String email) throws Exception {
        String claims = Base64.encodeToString(new JSONObject().put("sub", id).put("email", email).toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("tokenId", "h." + claims + ".s")
                .put("email", email).put("expirationTime", "9999999999").put("obfuscatedIdentifier", "x").put("grantedScopes", new JSONArray()).toString());
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
