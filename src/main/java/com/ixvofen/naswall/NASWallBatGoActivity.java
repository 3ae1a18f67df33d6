package com.ixvofen.naswall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.net.URISyntaxException;

public final class NASWallBatGoActivity extends Activity {

    public boolean launched;
    public String redirectUrl;
    public UserPresentReceiver userPresentReceiver = null;
    public ScreenOffReceiver screenOffReceiver = null;

    public NASWallBatGoActivity() {
        this.launched = false;
        this.redirectUrl = "";
    }

    public static void setLaunched(NASWallBatGoActivity activity, boolean value) {
        activity.launched = true;
    }

    public static boolean isLaunched(NASWallBatGoActivity activity) {
        return activity.launched;
    }

    public static String getRedirectUrl(NASWallBatGoActivity activity) {
        return activity.redirectUrl;
    }

    /**
     * Clearing the component and selector and adding BROWSABLE means the URL can only resolve to
     * activities that accept browser-launched intents. A malformed URL throws URISyntaxException.
     */
    private static Intent parseRedirectIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Throws if the starting intent has no extras. A missing "rurl" leaves redirectUrl null,
        // and the later parse then fails inside the catch, so the activity simply finishes.
        redirectUrl = getIntent().getExtras().getString("rurl");

        // The receivers are registered only while the keyguard is up, which is why onDestroy
        // unregisters each one only when it is non-null.
        if (((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            userPresentReceiver = new UserPresentReceiver();
            screenOffReceiver = new ScreenOffReceiver();
            registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    @Override
    public final void onDestroy() {

        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Nothing happens while the keyguard is still up, so the unlock broadcast can take over.
        // The launched flag makes the redirect start at most once across this path and
        // UserPresentReceiver.
        if (!((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            if (!launched) {
                launched = true;
                try {
                    Intent intent = parseRedirectIntent(redirectUrl);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (Exception ignored) { }

                // Finishes whether or not the redirect started, including when parsing fails.
                finish();
            } else {

                finish();
            }
        }
    }

    // Launches the redirect target once the device is unlocked
    final class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // The keyguard is checked again because the broadcast alone does not guarantee input
            // is unrestricted. If it is still restricted, this waits for a later resume or
            // broadcast.
            if (!((KeyguardManager) context.getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                if (!NASWallBatGoActivity.isLaunched(NASWallBatGoActivity.this)) {
                    NASWallBatGoActivity.setLaunched(NASWallBatGoActivity.this, true);
                    try {
                        Intent intent2 = parseRedirectIntent(NASWallBatGoActivity.getRedirectUrl(NASWallBatGoActivity.this));
                        if (intent2 != null) {
                            startActivity(intent2);
                        }
                    } catch (Exception ignored) { }

                    finish();
                } else {

                    finish();
                }
            }
        }
    }

    // Gives up on the redirect when the screen turns off
    final class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Setting launched keeps any later resume or unlock from starting the redirect.
            NASWallBatGoActivity.this.launched = true;
            finish();
        }
    }
}
