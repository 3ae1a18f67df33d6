package com.brabelor.lib;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * The last row: the inquiry guide. A tap opens the CS page in the detail web view.
 */
public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public HolderInterface mListener;
    public String mCsUrl;

    public FooterHolder(View view) {
        super(view);
        view.setOnClickListener(this);
    }

    public void setListener(HolderInterface listener, String csUrl) {
        mListener = listener;
        mCsUrl = csUrl;
    }

    @Override
    public void onClick(View v) {
        mListener.startDetailWeb(mCsUrl, -1);
    }
}
