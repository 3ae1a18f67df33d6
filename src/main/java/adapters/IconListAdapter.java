/*
 * Fills icon-and-label rows from HomeItem records. A new row is inflated once and its two views
 * are cached in an IconViewHolder tag. Each getView call then sets the label from the item's title
 * and picks the icon by the item's type. Through Picasso it loads a remote image for one type and
 * a bundled drawable for the others.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.HomeItem;
import net.mellafen.id.R;

public class IconListAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutId;

    public ArrayList<HomeItem> items;

    public IconListAdapter(Context context, int layoutId, ArrayList<HomeItem> items) {

        super(context, layoutId, items);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // A position out of range throws from the list rather than returning null.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;

        if(convertView == null) {
            // Inflation happens only when no view is offered for reuse. The holder is then
            // attached as the tag, so later calls skip the lookups.
            convertView = inflater.inflate(layoutId, null);

            holder = new IconViewHolder();

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.item_content);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
            holder.label = (TextView) convertView.findViewById(R.id.label_text);

            convertView.setTag(holder);

        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        HomeItem item = items.get(position);

        holder.label.setText(item.title);
        // The default colour is applied on every bind before the type check. The "mission" branch
        // overrides it, and a recycled row would otherwise keep that colour.
        holder.label.setTextColor(ContextCompat.getColor(context, R.color.color_home_plus_star));

        // Only "hi" loads item.imageUrl from the network, and every matched type falls back to
        // home_thumb on error. A type that matches no branch leaves the icon untouched, so a
        // recycled row shows its previous image.
        if(item.type.equals("hi")) {
            Picasso.get().load(item.imageUrl).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("mission")) {
            // This is the only branch that changes the label colour.
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.color_home_item_mission));
            Picasso.get().load(R.drawable.home_icon_mission).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("event")) {
            Picasso.get().load(R.drawable.home_icon_event).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("store")) {
            Picasso.get().load(R.drawable.home_icon_store).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("friend")) {
            Picasso.get().load(R.drawable.home_icon_friend).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("giftbox")) {
            Picasso.get().load(R.drawable.home_icon_giftbox).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("pointapp")) {
            Picasso.get().load(R.drawable.home_icon_pointapp).error(R.drawable.home_thumb).into(holder.icon);

        } else if(item.type.equals("setting")) {
            Picasso.get().load(R.drawable.home_icon_setting).error(R.drawable.home_thumb).into(holder.icon);
        }

        return convertView;
    }

    public class IconViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
