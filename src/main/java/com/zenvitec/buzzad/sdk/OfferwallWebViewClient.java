package com.zenvitec.buzzad.sdk;

import android.webkit.WebViewClient;

/**
 * Keeps the wall's links inside its own web view.
 */
public class OfferwallWebViewClient extends WebViewClient {
}
