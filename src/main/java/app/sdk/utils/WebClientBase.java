package app.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebViewClient;

import app.sdk.OfferWallSdk;
import common.util.Utils;

/**
 * A {@code WebViewClient} that shows errors over its hosting activity
 */
public class WebClientBase extends WebViewClient
{
    public final Activity activity;

    public WebClientBase(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Shows the message in the SDK's error dialog
     */
    public void showError(String message)
    {
        new AlertDialog.Builder(activity)
                .setTitle(Utils.getMessage(OfferWallSdk.UiStrings.MessageKey.ERROR_DIALOG_TITLE))
                .setMessage(message)
                .setPositiveButton(Utils.getMessage(OfferWallSdk.UiStrings.MessageKey.DISMISS_ERROR_DIALOG), null)
                .show();
    }
}
