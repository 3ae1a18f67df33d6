/*
 * Binds PackageItem entries of one group to ListView rows in the same three forms as
 * RecyclerItemAdapter: a default-icon toggle row, an own-icon toggle row, or a remote image with a
 * remove icon. Rows are recycled through a holder kept in the view's tag. Clicks go to the
 * context, which must implement ItemToggleListener, with groupId and position, and any exception
 * from that call is swallowed. Each newly inflated row's toggle is also appended to toggleButtons.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import app.callback.ItemToggleListener;
import app.model.PackageItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.mellafen.id.R;

public class ToggleItemAdapter2 extends ArrayAdapter{

    public int layoutRes, groupId;
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<PackageItem> items;
    /**
     * Gets one entry per inflated row, not per item, since recycled rows add nothing; its order
     * has no tie to list positions.
     */
    public ArrayList<ToggleButton> toggleButtons;

    /**
     * groupId is handed back in every callback; resource is the row layout inflated in getView.
     */
    public ToggleItemAdapter2(Context context, int resource, int groupId, ArrayList<PackageItem> items) {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.context.getPackageManager();
        this.layoutRes = resource;
        this.groupId = groupId;
        this.items = items;
        this.toggleButtons = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        // Reads items directly, so an out-of-range position throws IndexOutOfBoundsException
        // rather than returning null.
        return items.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ToggleItemHolder holder;
        if(convertView == null){
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(layoutRes, null);
            // well set up the ViewHolder
            holder = new ToggleItemHolder();

            holder.icon =  convertView.findViewById(R.id.icon);
            holder.titleText =  convertView.findViewById(R.id.title_text);
            holder.leftIcon =  convertView.findViewById(R.id.left_icon);
            holder.actionIcon =  convertView.findViewById(R.id.action);
            holder.toggle = convertView.findViewById(R.id.toggle_switch);

            // Only rows created here are recorded; a rebound recycled row keeps its single entry.
            toggleButtons.add(holder.toggle);
            // store the holder with the view.
            convertView.setTag(holder);
        }
        else{
            // we've just avoided calling findViewById() on resource everytime
            // just use the holder
            holder = (ToggleItemHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row unchanged, still showing the item it last held.
        final PackageItem item = items.get(position);

        if ( item != null )
        {
            // useDefaultIcon is checked first, so it wins even when hasIcon is also true.
            if ( item.useDefaultIcon == true )
            {
                Drawable front = ContextCompat.getDrawable(context, 2131231070);
                holder.icon.setImageDrawable(front);
                holder.titleText.setText(item.title);

                holder.leftIcon.setVisibility(View.GONE);
                holder.actionIcon.setVisibility(View.GONE);
                holder.toggle.setChecked(item.checked);
                // The listener captures this bind's position and item and replaces the earlier
                // one; whether item.checked flips is up to the host's onItemUpdated.
                holder.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemUpdated(groupId, position, !item.checked);
                        } catch ( Exception ex ) {}
                    }
                });
                holder.toggle.setVisibility(View.VISIBLE);
            }
            else if ( item.hasIcon )
            {
                // iconDrawable is used as is; a null drawable clears the icon.
                holder.icon.setImageDrawable(item.iconDrawable);
                holder.titleText.setText(item.title);

                holder.leftIcon.setVisibility(View.GONE);
                holder.actionIcon.setVisibility(View.GONE);
                holder.toggle.setChecked(item.checked);
                holder.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemUpdated(groupId, position, !item.checked);
                        } catch ( Exception ex ) {}
                    }
                });
                holder.toggle.setVisibility(View.VISIBLE);
            }
            else
            {
                // A null or empty imageUrl skips loading, so the icon keeps whatever image the
                // recycled row last showed.
                if ( item.imageUrl != null && !item.imageUrl.equals("") )
                    Picasso.get().load(item.imageUrl).error(2131231044).into(holder.icon);

                holder.titleText.setText(item.title);
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.VISIBLE);
                // The captured position stays as bound until the row is rebound, so the host has
                // to refresh after a removal for later clicks to report current positions.
                holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemRemoved(groupId, position);
                        } catch ( Exception ex ) {}
                    }
                });
                // Hiding the toggle keeps a recycled toggle row from showing it on a removable
                // item.
                holder.toggle.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's five views so recycled rows skip lookups.
     */
    public class ToggleItemHolder {
        public ImageView icon, leftIcon;
        public ImageView actionIcon;
        public ToggleButton toggle;
        public TextView titleText;
    }

}
