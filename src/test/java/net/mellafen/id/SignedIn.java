package net.mellafen.id;

import com.squareup.picasso.PicassoProvider;

import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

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
}
