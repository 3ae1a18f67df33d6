package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The object the wall page sees as "BuzzAd". The page's calls are not known from this tree, so
 * it exposes none.
 */
public class JavascriptBridge {
    public Context context;
    public ProgressBar progressBar;

    public JavascriptBridge(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }
}
