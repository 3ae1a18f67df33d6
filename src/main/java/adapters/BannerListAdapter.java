/*
 * Shows a list of FlagInfo entries as rows with an image and a title, and reuses each inflated row
 * through a holder kept in the view's tag. Header entries show only their title on a transparent
 * background. Other entries load their content URL through Picasso and paint the row with
 * backgroundColor, except the last row, which stays transparent. Both color strings are parsed
 * with Color.parseColor on every bind, so they must be in a form that method accepts, or binding
 * throws.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.FlagInfo;

import net.mellafen.id.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerListAdapter extends ArrayAdapter {

    /**
     * getCount and getItem read this list directly rather than the superclass's storage.
     */
    public ArrayList<FlagInfo> menuItems;
    public LayoutInflater inflater;
    public Context context;

    public String textColor, backgroundColor;

    /**
     * The inflater comes from the context's system service and is used by getView; the two color
     * strings are kept unparsed until each bind.
     */
    public BannerListAdapter(Context context, ArrayList<FlagInfo> items, String textColor, String backgroundColor) {
        super(context, 2131493052, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.menuItems = items;
        this.textColor= textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BannerViewHolder holder;
        // A row is inflated only when no recycled view is offered; its holder is then built once
        // and stored as the view's tag.
        if(convertView == null){
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(2131493052, null);
            // well set up the ViewHolder
            holder = new BannerViewHolder();

            holder.container =  convertView.findViewById(2131296691);
            holder.image =  convertView.findViewById(R.id.image);
            holder.title =  convertView.findViewById(R.id.title);

            // store the holder with the view.
            convertView.setTag(holder);
        }
        else{
            // we've just avoided calling findViewById() on resource everytime
            // just use the holder
            holder = (BannerViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled view as it was, still showing the row it last held.
        final FlagInfo item = menuItems.get(position);

        if ( item != null )
        {
            // Header rows hide the image and skip textColor, so the title keeps whatever text
            // color the recycled view last had.
            if ( item.header == true )
            {
                holder.image.setVisibility(View.GONE);
                holder.title.setText(item.title);

                holder.container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
            else
            {
                // Every non-header row but the last gets backgroundColor: with 5 items, positions
                // 0 to 3 are colored and position 4 is transparent.
                if ( position < (getCount() - 1) )
                    holder.container.setBackgroundColor(Color.parseColor(backgroundColor));
                else
                    holder.container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

                if ( item.content != null )
                {
                    // Picasso loads the URL asynchronously and shows the given drawable resource
                    // if the load fails.
                    Picasso.get().load(item.content).error(2131231110).into(holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                } else
                {
                    // INVISIBLE rather than GONE keeps the image's space in the layout.
                    holder.image.setVisibility(View.INVISIBLE);
                }

                holder.title.setText(item.title);
                holder.title.setTextColor(Color.parseColor(this.textColor));
            }
        }

        return convertView;
    }

    /**
     * Holds the row's three views so a recycled row is rebound without new lookups.
     */
    public class BannerViewHolder {
        public RelativeLayout container;
        public ImageView image;
        public TextView title;
    }

}
