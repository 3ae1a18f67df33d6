/*
 * Binds PackageItem entries of one group to RecyclerView rows that show either an on/off toggle or
 * a remove action. The adapter changes no data itself: clicks call onItemUpdated or onItemRemoved
 * on the context, which must implement ItemToggleListener, passing groupId and position so the
 * host can update its lists and refresh. Items with useDefaultIcon or hasIcon get a toggle; all
 * others get a remote image, a thumbnail and a remove icon. For hasIcon items the host's
 * bindToggle also receives the row's toggle.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemToggleListener;
import app.model.PackageItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.mellafen.id.R;

public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount and onBindViewHolder; after changing it the host has to notify the
     * adapter for rows to update.
     */
    public ArrayList<PackageItem> items;
    public int layoutRes, groupId;
    public Context context;
    /**
     * The whole-row click reaches the host only while this is non-null.
     */
    public SelectionListener listener;

    /**
     * Declares no methods; here it serves only as the non-null check on row clicks.
     */
    public interface SelectionListener {
    }

    /**
     * layoutId is inflated for every row; groupId is passed back in every callback so the host
     * knows which list a click belongs to.
     */
    public RecyclerItemAdapter(Context context, int layoutId, int groupId, ArrayList<PackageItem> items) {
        this.context = context;
        this.layoutRes =layoutId;
        this.groupId = groupId;
        this.items = items;

        this.context.getPackageManager();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The click listeners below capture this position, so they report the position the row had
        // when it was last bound.
        PackageItem item = items.get(position);

        if ( item != null )
        {
            // The row click asks the host to flip the item, then sets the toggle from
            // item.checked; the toggle shows the new state only if the host changed this same
            // PackageItem during onItemUpdated.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ((ItemToggleListener)context).onItemUpdated(groupId, position, !item.checked);

                        itemHolder.toggle.setChecked(item.checked);
                    }
                }
            });

            // useDefaultIcon is checked first, so it wins even when hasIcon is also true.
            if ( item.useDefaultIcon == true )
            {
                Drawable front = ContextCompat.getDrawable(context, 2131231070);
                itemHolder.icon.setImageDrawable(front);
                itemHolder.titleText.setText(item.title);

                itemHolder.thumbnail.setVisibility(View.GONE);
                itemHolder.actionIcon.setVisibility(View.GONE);
                itemHolder.toggle.setChecked(item.checked);
                // A new listener is set on every bind, replacing the one from the row's earlier
                // item; any exception, including a context that is not an ItemToggleListener, is
                // swallowed.
                itemHolder.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemUpdated(groupId, position, !item.checked);
                        } catch ( Exception ex ) {}
                    }
                });
                itemHolder.toggle.setVisibility(View.VISIBLE);
            }
            else if ( item.hasIcon )
            {
                itemHolder.icon.setImageDrawable(item.iconDrawable);
                itemHolder.titleText.setText(item.title);

                itemHolder.thumbnail.setVisibility(View.GONE);
                itemHolder.actionIcon.setVisibility(View.GONE);
                itemHolder.toggle.setChecked(item.checked);
                itemHolder.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemUpdated(groupId, position, !item.checked);
                        } catch ( Exception ex ) {}
                    }
                });
                itemHolder.toggle.setVisibility(View.VISIBLE);
            }
            else
            {
                // A null or empty imageUrl skips loading, so the icon keeps whatever image the
                // recycled row last showed.
                if ( item.imageUrl != null && !item.imageUrl.equals("") )
                    Picasso.get().load(item.imageUrl).error(2131231044).into(itemHolder.icon);

                itemHolder.titleText.setText(item.title);
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                itemHolder.actionIcon.setVisibility(View.VISIBLE);
                // Removal is left to the host, which gets the group and the captured position.
                itemHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((ItemToggleListener) context).onItemRemoved(groupId, position);
                        } catch ( Exception ex ) {}
                    }
                });
                itemHolder.toggle.setVisibility(View.GONE);
            }

            // bind data
            try {
                // bindToggle gets the same arguments for groups 0, 1 and 2, so any other groupId
                // skips it; only IndexOutOfBoundsException is caught here, and other exceptions
                // propagate.
                if (item.hasIcon)
                {
                    switch (groupId)
                    {
                        case 0:
                                ((ItemToggleListener) context).bindToggle(groupId, itemHolder.toggle);
                                break;
                        case 1:
                            ((ItemToggleListener) context).bindToggle(groupId, itemHolder.toggle);
                            break;
                        case 2:
                            ((ItemToggleListener) context).bindToggle(groupId, itemHolder.toggle);
                            break;
                    }
                }
            } catch ( IndexOutOfBoundsException e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Looks up the row's views once per holder; if the layout lacks one of the five ids, that
     * field is null and binding throws when it is used.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, thumbnail;
        public ImageView actionIcon;
        public ToggleButton toggle;
        public TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.left_icon);
            actionIcon = (ImageView) itemView.findViewById(R.id.action);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            toggle = itemView.findViewById(R.id.toggle_switch);
        }
    }

}
