/*
 * Binds a list of PageInfo records to card rows for an ArrayAdapter-backed list. getView inflates
 * the row layout only when no recycled view is offered. It caches the row's child views in a
 * CardViewHolder stored as the view's tag, and on every call rewrites them from the record at that
 * position. Images are loaded with Picasso and counts are formatted with CommonUtils.formatNumber.
 * Which parts of each card are visible depends on the record's count, width and linkUrl values.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.PageInfo;
import app.util2.CommonUtils;
import net.mellafen.id.R;

public class CardListAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutId;

    /**
     * The same list object is handed to the ArrayAdapter constructor, so the count ArrayAdapter
     * reports and the records read here come from one list.
     */
    public ArrayList<PageInfo> items;

    public CardListAdapter(Context context, int layoutId, ArrayList<PageInfo> items) {

        super(context, layoutId, items);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException instead of returning null.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;

        // Inflation and the findViewById lookups run only for a new row. A recycled row reuses the
        // holder attached below, so the holder fields and the layout ids must stay in step.
        if(convertView == null) {
            convertView = inflater.inflate(layoutId, null);

            holder = new CardViewHolder();
            RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.header_layout);

            RelativeLayout thumbLayout = (RelativeLayout) convertView.findViewById(R.id.thumb_layout);
            LinearLayout progressLayout = (LinearLayout) convertView.findViewById(R.id.thumb_header);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_view);
            holder.placeholderImage = (ImageView) convertView.findViewById(R.id.temp_view);

            holder.progressText = (TextView) convertView.findViewById(R.id.thumb_text);

            holder.firstIcon = (ImageView) convertView.findViewById(R.id.first_icon);
            holder.firstCountText = (TextView) convertView.findViewById(R.id.first_text);
            holder.secondIcon = (ImageView) convertView.findViewById(R.id.second_icon);
            holder.secondCountText = (TextView) convertView.findViewById(R.id.second_text);

            holder.footerLayout = (RelativeLayout) convertView.findViewById(R.id.middle_layout);

            holder.statusText = (TextView) convertView.findViewById(R.id.middle_text);

            convertView.setTag(holder);

        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        PageInfo pageInfo = items.get(position);

        // A null record skips all binding, so a recycled row keeps whatever the previous record
        // put into it.
        if(pageInfo != null) {

            // Both image views get the same icon and fall back to thumb_default_icon on a load
            // error. The second is then hidden with INVISIBLE, which keeps its space in the
            // layout.
            Picasso.get().load(pageInfo.iconUrl).error(R.drawable.thumb_default_icon).into(holder.thumbnail);
            Picasso.get().load(pageInfo.iconUrl).error(R.drawable.thumb_default_icon).into(holder.placeholderImage);
            holder.placeholderImage.setVisibility(View.INVISIBLE);

            // The argument passed to view_location is position and height joined by a slash; for
            // example, position 3 and height 10 give "3/10".
            holder.progressText.setText(context.getResources().getString(R.string.view_location, pageInfo.position + "/" + pageInfo.height));

            // The icon and text are shown together only for a count above zero; zero or below
            // removes both with GONE. Every branch sets visibility, so a recycled row never
            // carries over the previous state.
            if(pageInfo.count > 0) {
                holder.firstIcon.setVisibility(View.VISIBLE);
                holder.firstCountText.setVisibility(View.VISIBLE);
                holder.firstCountText.setText(CommonUtils.formatNumber(pageInfo.count + ""));
            } else {
                holder.firstIcon.setVisibility(View.GONE);
                holder.firstCountText.setVisibility(View.GONE);
            }

            // The same rule applies to width: 12 shows the second icon with the formatted "12",
            // while 0 hides both views.
            if(pageInfo.width > 0) {
                holder.secondIcon.setVisibility(View.VISIBLE);
                holder.secondCountText.setVisibility(View.VISIBLE);
                holder.secondCountText.setText(CommonUtils.formatNumber(pageInfo.width + ""));
            } else {
                holder.secondIcon.setVisibility(View.GONE);
                holder.secondCountText.setVisibility(View.GONE);
            }

            // Only an exact, case-sensitive "Y" hides the footer and status text. Any other value
            // shows the footer with the record's label.
            if(pageInfo.linkUrl.equals("Y")) {
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.footerLayout.setVisibility(View.GONE);
            } else {
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(pageInfo.label);
            }
        }

        return convertView;
    }

    public class CardViewHolder {
        public ImageView thumbnail;
        public ImageView placeholderImage;

        public TextView progressText;

        public ImageView firstIcon;
        public TextView firstCountText;
        public ImageView secondIcon;
        public TextView secondCountText;

        public RelativeLayout footerLayout;
        public TextView statusText;
    }
}
