/*
 * Shows an HTML notice inside a WebView sized from the screen; consentFlag picks a privacy or
 * terms title. The dialog has a toggleable agree button and a close button. Callers set
 * noticeHtml, consentFlag and showNotice, and call setSize(), before show(). show() inflates the
 * layout, configures the WebView, computes its size and loads the HTML wrapped in the header and
 * footer string resources. Link taps go through LinkInterceptClient, which hands http, https and
 * one custom scheme to other apps instead of loading them in the WebView.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.mellafen.id.R;

public class WebDialog extends Dialog implements View.OnClickListener {

    public String consentFlag;
    public String noticeHtml;
    /**
     * show() derives the WebView size only from these two fields, so setSize() has to run before
     * it.
     */
    public int dialogWidth;
    public int dialogHeight;
    public Context context;
    /**
     * True by default, so the notice row is visible unless a caller turns it off before show().
     */
    public boolean showNotice = true;

    public WebView webView;
    public RelativeLayout headerLayout;
    public LinearLayout noticeLayout;

    public TextView titleText;
    public Button agreeButton;
    public Button closeButton;

    public WebDialog(Context context) {
        super(context, R.style.WebAnimationDialog);
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 20dp gives 55.0 + 0.5 = 55.5, which the cast
     * truncates to 55.
     */
    public int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSize(int width, int height) {

        // Leaves a 20dp horizontal and a 130dp vertical margin: at density 2, a 1080x1920 screen
        // gives 1040x1660.
        this.dialogWidth = width - dpToPx(20);
        this.dialogHeight = height - dpToPx(130);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_btn:
            // Tapping the title toggles agreement the same way the button does; the agreement is
            // kept in the button's selected state.
            case R.id.title_text:
                agreeButton.setSelected(!agreeButton.isSelected());
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    public class LinkInterceptClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri weburi = Uri.parse(url);

            // Any other scheme goes to the default WebViewClient handling.
            if(!weburi.getScheme().equals("http") && !weburi.getScheme().equals("https")) {
                // The custom scheme is handed to whichever app handles it, and the dialog closes.
                if(weburi.getScheme().equals("sampleapp")) {
                    Intent implicitIntent = new Intent(Intent.ACTION_VIEW);
                    implicitIntent.setData(weburi);
                    view.getContext().startActivity(implicitIntent);
                        dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // http and https links open in another app through ACTION_VIEW; returning true keeps
            // the WebView on the notice.
            Intent implicitIntent = new Intent(Intent.ACTION_VIEW);
            implicitIntent.setData(weburi);
            view.getContext().startActivity(implicitIntent);
            return true;
        }

        /**
         * Same routing for API 24 and up, where WebView passes a WebResourceRequest instead of a
         * URL string; the two overloads must stay in sync.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri weburi = request.getUrl();

            if(!weburi.getScheme().equals("http") && !weburi.getScheme().equals("https")) {
                if(weburi.getScheme().equals("sampleapp")) {
                    Intent implicitIntent = new Intent(Intent.ACTION_VIEW);
                    implicitIntent.setData(weburi);
                    view.getContext().startActivity(implicitIntent);
                        dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            Intent implicitIntent = new Intent(Intent.ACTION_VIEW);
            implicitIntent.setData(weburi);
            view.getContext().startActivity(implicitIntent);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    @Override
    public void show() {
        this.setContentView(R.layout.dialog_choice2);

        webView = (WebView) findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new LinkInterceptClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debuggable flag, so it is on only in debuggable
            // builds.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setOnClickListener(this);
        // With the constant first, a null consentFlag selects the terms title.
        if("Y".equals(consentFlag)) {
            titleText.setText(context.getResources().getString(R.string.dialog_privacy_title));
        } else {
            titleText.setText(context.getResources().getString(R.string.dialog_terms_title));
        }

        agreeButton = (Button) findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(this);
        // Every show() rebuilds the views, so agreement starts unselected each time.
        agreeButton.setSelected(false);

        closeButton = (Button) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        // Width of the web view: kept at least 80dp below the available height
        int popupWidth;
        // From 1040x1660 at density 2, the height exceeds width plus 160px, so the width stays
        // 1040. At 1040x1100 the gap is under 80dp, so the width drops to 880. In landscape,
        // 1880x820 gives 820 - 160 = 660.
        if(dialogHeight > dialogWidth) {
            if(dialogHeight < dialogWidth + dpToPx(80)) {
                popupWidth = dialogWidth - dpToPx(80);
            } else {
                popupWidth = dialogWidth;
            }
        } else {
            popupWidth = dialogHeight - dpToPx(80);
        }

        ViewGroup.LayoutParams webParams = webView.getLayoutParams();
        webParams.width = popupWidth;
        // The height is 1.5 times the width, rounded down, and ignores dialogHeight: a width of
        // 1040 gives 1560, just under the 1660 available.
        webParams.height = (int) Math.floor( popupWidth * 1.5 );
        webView.setLayoutParams(webParams);

        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.width = popupWidth;
        layoutParams.height = dpToPx(50);
        headerLayout.setLayoutParams(layoutParams);

        if(showNotice)
            noticeLayout.setVisibility(View.VISIBLE);
        else
            noticeLayout.setVisibility(View.GONE);

        // noticeHtml goes inside a notice_content div between the header and footer resources;
        // StringBuilder appends a null value as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getResources().getString(R.string.privacy_html_header));
        stringBuilder.append("<div class=notice_content>");
        stringBuilder.append(noticeHtml);
        stringBuilder.append("</div>");
        stringBuilder.append(context.getResources().getString(R.string.privacy_html_footer));

        // The asset base URL resolves relative paths in the header and footer against the app's
        // assets folder; no history URL is recorded.
        webView.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);

        super.show();
    }
}
