package app.util;

/**
 * Says whether a request that sends data must wait for the user's consent.
 */
public class UserIdentityClient {

    /**
     * The app asks no consent before sending, so no request is held back.
     */
    public static boolean isRequestBlocked(String methodName) {
        return false;
    }
}
