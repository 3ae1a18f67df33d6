/*
 * Binds CategoryItem records to expandable rows, each with a title, an all-selected toggle, an
 * expand button and a nested grid of the item's packages. Every bind builds a fresh
 * ToggleItemAdapter2 for that grid. It also records the row's toggle, button, grid container and
 * grid in four position-indexed lists. setItemChecked later uses those lists to update a row
 * without rebinding it. Toggle, button and grid clicks are forwarded to the Context cast to
 * ItemToggleListener, and this class never writes to a CategoryItem.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import app.callback.ItemToggleListener;
import app.model.CategoryItem;
import net.mellafen.id.R;
import net.mellafen.id.view.ExpandableHeightGridView;

public class ToggleItemAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutId;

    public ArrayList<CategoryItem> items;

    /**
     * Index i holds the view last bound for position i. Only getView fills these lists, so a
     * position that has not been displayed yet has no entry.
     */
    public ArrayList<ToggleButton> toggleButtons;
    public ArrayList<Button> buttons;
    public ArrayList<ExpandableHeightGridView> gridViews;
    public ArrayList<LinearLayout> gridContainers;

    public ToggleItemAdapter(Context context, int layoutId, ArrayList<CategoryItem> items) {

        super(context, layoutId, items);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;

        toggleButtons = new ArrayList<ToggleButton>();
        buttons = new ArrayList<Button>();
        gridViews = new ArrayList<ExpandableHeightGridView>();
        gridContainers = new ArrayList<LinearLayout>();
    }

    public void setItemChecked(int position, boolean isChecked) {
        try {
            // The call stops at its first failure without reporting it. For example, a position
            // never bound throws from get and changes nothing.
            toggleButtons.get(position).setChecked(isChecked);
            // the grid's adapter is kept in its tag
            ((ToggleItemAdapter2) gridViews.get(position).getTag()).notifyDataSetChanged();
        } catch (Exception e) {}
    }

    @Override
    public Object getItem(int position) {
        // A position out of range is caught here and returns null.
        CategoryItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ToggleViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(layoutId, null);

            holder = new ToggleViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
            holder.titleText = (TextView) convertView.findViewById(R.id.category_name);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.all_selected);
            holder.button = (Button) convertView.findViewById(R.id.bottom_button);
            holder.gridContainer = (LinearLayout) convertView.findViewById(R.id.griditem_content);
            holder.grid = (ExpandableHeightGridView) convertView.findViewById(R.id.category_items);

            convertView.setTag(holder);

        } else {
            holder = (ToggleViewHolder) convertView.getTag();
        }

        CategoryItem item = null;

        try {
            item = items.get(position);
        } catch (Exception e) {}

        // A null item, including one left null by the catch above, hides the row's root with GONE
        // instead of removing the row.
        if(item != null) {

            holder.rootLayout.setVisibility(View.VISIBLE);

            holder.titleText.setText(item.categoryName);
            holder.toggle.setChecked(item.allChecked);

            final CategoryItem current = item;
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Sends the opposite of the model's allChecked as the requested state, without
                    // changing the model here. A Context that does not implement
                    // ItemToggleListener makes the cast throw, and the empty catch ignores it.
                    try {
                        ((ItemToggleListener) context).onItemToggled(position, !current.allChecked);
                    } catch (Exception e) {}
                }
            });

            // A new nested adapter is made on each bind. Storing it in the grid's tag is what lets
            // setItemChecked reach it for notifyDataSetChanged.
            ToggleItemAdapter2 adapter = new ToggleItemAdapter2(context, R.layout.item_toggle_view2, position, item.packages);

            holder.grid.setTag(adapter);
            holder.grid.setAdapter(adapter);
            holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int viewPosition, long id) {
                    try {
                        ((ItemToggleListener) context).onItemChanged(position, viewPosition);
                    } catch (Exception e) {}
                }
            });

            holder.button.setSelected(item.expanded);
            holder.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ((ItemToggleListener) context).onItemSelected(position);
                    } catch (Exception e) {}
                }
            });

            // Visibility follows item.expanded only; clicking the button does not toggle it by
            // itself.
            if(item.expanded) {
                holder.gridContainer.setVisibility(View.VISIBLE);
            } else {
                holder.gridContainer.setVisibility(View.GONE);
            }

            // An entry already recorded for position is replaced; otherwise one is appended. A position
            // larger than the current size throws IndexOutOfBoundsException; that is logged and the row
            // is still returned.
            try {
                putAt(toggleButtons, position, holder.toggle);
                putAt(buttons, position, holder.button);
                putAt(gridContainers, position, holder.gridContainer);
                putAt(gridViews, position, holder.grid);
            } catch (IndexOutOfBoundsException e) {
                String msg = "e : " + e;

                e.printStackTrace();
            }

        } else {
            holder.rootLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * For example, with a list of size 3, position 1 replaces index 1, position 3 appends, and
     * position 5 throws IndexOutOfBoundsException from add.
     */
    static <T> void putAt(ArrayList<T> list, int position, T value) {
        if (position < list.size()) {
            list.set(position, value);
        } else {
            list.add(position, value);
        }
    }

    public class ToggleViewHolder {
        public LinearLayout rootLayout;

        public TextView titleText;
        public ToggleButton toggle;
        public Button button;

        public LinearLayout gridContainer;
        public ExpandableHeightGridView grid;
    }
}
