/*
 * Feeds an Android list from the public items list, inflating each new row from the layout
 * resource that the row's item returns from h() and reusing recycled rows. A fresh row stores its
 * two text views and two image views in a tag object and gets this adapter as its click listener.
 * Later binds and clicks read that tag object instead of searching the view tree. On a click, the
 * item returned by the tag object's a() goes to the subclass's onItemClicked.
 */
package com.applovin.impl.mediation.debugger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.mediation.debugger.a.b;
import com.applovin.impl.mediation.debugger.a.c;
import com.applovin.sdk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MediationDebuggerListAdapter
        extends BaseAdapter
        implements View.OnClickListener {
    public final Context context;
    public final LayoutInflater layoutInflater;
    /**
     * Starts empty; positions index straight into it, so a position outside 0 to size minus 1
     * throws IndexOutOfBoundsException.
     */
    public final List<c> items;

    public MediationDebuggerListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.layoutInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public c getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).g();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        b localHolder;
        c localItem = getItemAt(position);

        // Only fresh rows are inflated, tagged and wired; a recycled row already carries both.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(localItem.h(), parent, false);

            localHolder = new b();
            localHolder.a = ((TextView) convertView.findViewById(android.R.id.text1));
            localHolder.b = ((TextView) convertView.findViewById(android.R.id.text2));
            localHolder.c = ((ImageView) convertView.findViewById(R.id.imageView));
            localHolder.d = ((ImageView) convertView.findViewById(R.id.detailImageView));

            convertView.setTag(localHolder);
            convertView.setOnClickListener(this);
        } else {
            localHolder = (b) convertView.getTag();
        }

        localHolder.a(localItem);
        // Keeps the row's enabled flag in step with isEnabled for the same item.
        convertView.setEnabled(localItem.b());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return c.a();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemAt(position).b();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public void onClick(View view) {
        onItemClicked(((b) view.getTag()).a());
    }

    public abstract void onItemClicked(c item);
}
