/*
 * Binds one completed reward entry to a RecyclerView row: a grayscale thumbnail, a title and a
 * comma-grouped point amount. Opening a row passes that entry's detail URL and ad number to the
 * HolderInterface set through setListener.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.mellafen.id.R;
import com.brabelor.http.api.CompleteItem;
import com.brabelor.http.util.GrayscaleTransformation;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class CompleteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mIvThumb;
    public TextView mTvTitle;
    public TextView mTvPoint;

    /**
     * Copied from the most recently bound item, so a recycled holder always opens the entry it
     * currently shows.
     */
    public String mDetUrl;
    public int mAdNo;

    public HolderInterface mListener;

    public Context mContext;

    public CompleteHolder(View view, Context context) {
        super(view);
        mContext = context;

        mIvThumb = (ImageView) view.findViewById(R.id.img_thumbnail);
        mTvTitle = (TextView) view.findViewById(R.id.ad_title);
        mTvPoint = (TextView) view.findViewById(R.id.ad_point);

        mTvTitle.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mTvPoint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        TextView enquiry = (TextView) view.findViewById(R.id.enquiry);
        enquiry.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        // The whole row view, not only one child, receives the click.
        view.setOnClickListener(this);
    }

    public void setListener(HolderInterface listener){
        mListener = listener;
    }


    public void bindCompleted(CompleteItem item, String formatStr16) {

        Picasso picasso = Picasso.get();
        // Picasso loads the image off the main thread and passes it through
        // GrayscaleTransformation before setting it, so completed entries appear desaturated.
        picasso.load(item.getThumbImg()).transform(new GrayscaleTransformation(picasso)).into(mIvThumb);

        mTvTitle.setText(item.getAdSubject());

        String formatStr = "#,###,###";
        // The pattern groups digits in threes, so a front point of 12500 becomes "12,500", then a
        // space and formatStr16 are appended.
        DecimalFormat df = new DecimalFormat(formatStr);
        String formatNum = df.format(Integer.valueOf(item.getFrontPoint()));
        formatNum += " " + formatStr16;

        mTvPoint.setText(formatNum);

        mDetUrl = item.getDetUrl();
        mAdNo = item.getAdNo();
    }


    @Override
    public void onClick(View v) {
        // setListener must have been called before the first click, because mListener starts as
        // null.
        mListener.startDetailWeb(mDetUrl, mAdNo);
    }
}
