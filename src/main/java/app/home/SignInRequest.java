package app.home;

import app.callback.OptionMarker;

/**
 * Value holder pairing a HomeFragment with a token string, typed as an OptionMarker.
 */
public class SignInRequest implements OptionMarker {
    public final String token;
    public final HomeFragment owner;

    public SignInRequest(HomeFragment owner, String token) {
        this.owner = owner;
        this.token = token;
    }
}
