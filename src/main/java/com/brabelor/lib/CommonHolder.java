package com.brabelor.lib;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Holds a row that binds nothing of its own, such as the "completed" header.
 */
public class CommonHolder extends RecyclerView.ViewHolder {

    public CommonHolder(View view) {
        super(view);
    }
}
