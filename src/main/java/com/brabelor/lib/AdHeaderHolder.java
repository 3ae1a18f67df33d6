/*
 * Holds the list's top row and shows the total points followed by the point name, with the amount
 * in a colored span. The constructor only looks up views and sets bold sans-serif faces.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import net.mellafen.id.R;

public class AdHeaderHolder extends RecyclerView.ViewHolder {

  public static final int START_POINT = 3;

  public Context mContext;
  public TextView mTvTotalPoint;

  public AdHeaderHolder(View view, Context context) {
    super(view);
    mContext = context;

    mTvTotalPoint = (TextView) view.findViewById(R.id.total_point);
    mTvTotalPoint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));

    TextView tvFp = (TextView) view.findViewById(R.id.header_adsync);
    tvFp.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
  }

  public void bindHeader(String totalPoint, String pointName) {
    String strStart = mContext.getString(R.string.title_total_point, totalPoint);
    SpannableString span = new SpannableString(strStart + pointName);
    // Assumes the resource string puts the amount at offset 3: for "12,345" the span covers
    // characters 3 to 9, and an end past the text's length makes setSpan throw.
    span.setSpan(new ForegroundColorSpan(Color.parseColor("#ca0d16")), START_POINT, START_POINT + totalPoint.length(), 0);

    mTvTotalPoint.setText(span);
  }
}
