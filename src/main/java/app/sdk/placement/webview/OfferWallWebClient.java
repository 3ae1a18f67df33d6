package app.sdk.placement.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.sdk.OfferWallSdk;
import app.sdk.utils.Logger;
import app.sdk.utils.WebClientBase;
import common.util.Utils;

import java.util.Locale;

/**
 * A {@code WebViewClient} which has extensions on errors
 */
public final class OfferWallWebClient extends WebClientBase
{
    public boolean closeOnError;

    /**
     * Creates the web client
     *
     * @param activity     The {@link Activity} which hosts the {@link WebView}
     * @param closeOnError {@code true} if the {@code activity} should close if the {@link WebView} triggers an error,
     * {@code false} otherwise
     */
    public OfferWallWebClient(Activity activity, boolean closeOnError)
    {
        super(activity);
        this.closeOnError = closeOnError;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        // Every error is logged before the user sees a message.
        Logger.warn("ActivityOfferWebClient", String.format(Locale.ENGLISH, "OfferWall WebView triggered an error. Error code: %d, error description: %s. Failing URL: %s", errorCode, description, failingUrl));

        // I/O and host-lookup failures get the no-internet message. Every other code, including
        // unknown ones, gets the generic loading error.
        if (errorCode == WebViewClient.ERROR_IO || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            showError(Utils.getMessage(OfferWallSdk.UiStrings.MessageKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION));
        }
        else {
            showError(Utils.getMessage(OfferWallSdk.UiStrings.MessageKey.ERROR_LOADING_OFFERWALL));
        }
    }
}
