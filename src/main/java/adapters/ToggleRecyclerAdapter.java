/*
 * RecyclerView counterpart of ToggleItemAdapter, binding CategoryItem records to rows with a
 * title, an all-selected toggle, an expand button and a nested RecyclerView grid.
 * onCreateViewHolder inflates a row, and RecyclerItemHolder finds its views once. onBindViewHolder
 * fills the row, sizes the grid's columns from the screen width and gives the grid a new
 * RecyclerItemAdapter for the item's packages. It also records the row's views in position-indexed
 * lists through ToggleItemAdapter.putAt, and clicks are forwarded to the Context cast to
 * ItemToggleListener.
 */
package adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.ItemToggleListener;
import app.model.CategoryItem;
import net.mellafen.id.R;

public class ToggleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public int layoutId;

    public ArrayList<CategoryItem> items;

    public ArrayList<ToggleButton> toggleButtons;
    public ArrayList<Button> buttons;
    public ArrayList<LinearLayout> gridContainers;
    public ArrayList<RecyclerView> gridViews;
    /**
     * Replaced on every bind, so it holds the nested adapter of the most recently bound row, not
     * of any particular position.
     */
    public RecyclerItemAdapter gridAdapter;

    public ToggleActionListener listener;

    public ToggleRecyclerAdapter(Context context, int layoutId, ArrayList<CategoryItem> items) {

        super();

        this.context = context;
        this.layoutId = layoutId;

        this.items = items;

        toggleButtons = new ArrayList<ToggleButton>();
        buttons = new ArrayList<Button>();
        gridViews = new ArrayList<RecyclerView>();
        gridContainers = new ArrayList<LinearLayout>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int position) {

        RecyclerItemHolder holder = (RecyclerItemHolder) itemHolder;

        // The whole-row click is forwarded only while listener is non-null, and the call itself
        // goes to the Context. The expand button below forwards the same onItemSelected call
        // without that check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(listener != null) {
                    // hand the click to the owning activity
                    ((ItemToggleListener) context).onItemSelected(position);
                }
            }
        });

        CategoryItem item = null;
        // A position out of range is caught and leaves item null, which hides the row below.
        try {
            item = items.get(position);
        } catch (Exception e) {}

        if(item != null) {

            holder.rootLayout.setVisibility(View.VISIBLE);

            holder.title.setText(item.categoryName);
            holder.toggle.setChecked(item.allChecked);

            final CategoryItem current = item;
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Requests the opposite of the model's allChecked without changing the model
                    // here. A failed cast to ItemToggleListener is ignored.
                    try {
                        ((ItemToggleListener) context).onItemToggled(position, !current.allChecked);
                    } catch (Exception e) {}
                }
            });

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // one column for roughly every 70dp of screen width
            int columnNum = (int) (0.5 + (metrics.widthPixels / metrics.density / 70f));

            // For example, a screen 1080 px wide at density 3.0 is 360 dp; 360 / 70 = 5.14, and
            // adding 0.5 then truncating gives 5 columns. The manager is rebuilt on every bind, so
            // a width change takes effect when the row is next bound.
            GridLayoutManager layoutManager = new GridLayoutManager(context, columnNum);
            holder.grid.setLayoutManager(layoutManager);

            gridAdapter = new RecyclerItemAdapter(context, R.layout.item_toggle_view2, position, item.packages);
            holder.grid.setAdapter(gridAdapter);
            // The nested adapter's listener is an anonymous SelectionListener that overrides
            // nothing, so grid selections trigger no callback from this class.
            gridAdapter.listener = new RecyclerItemAdapter.SelectionListener() {};

            holder.button.setSelected(item.expanded);
            holder.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ((ItemToggleListener) context).onItemSelected(position);
                    } catch (Exception e) {}
                }
            });

            // Same rule as ToggleItemAdapter: an entry already recorded for position is replaced;
            // an index beyond the list's size throws, the exception is logged, and binding still
            // completes.
            try {
                ToggleItemAdapter.putAt(toggleButtons, position, holder.toggle);
                ToggleItemAdapter.putAt(buttons, position, holder.button);
                ToggleItemAdapter.putAt(gridContainers, position, holder.gridContainer);
                ToggleItemAdapter.putAt(gridViews, position, holder.grid);
            } catch (IndexOutOfBoundsException e) {
                String msg = "e : " + e;

                e.printStackTrace();
            }

        } else {
            holder.rootLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new RecyclerItemHolder(itemView);
    }

    public static class RecyclerItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ToggleButton toggle;

        public Button button;

        public RecyclerView grid;
        public LinearLayout gridContainer;

        public LinearLayout rootLayout;

        /**
         * Views are looked up once per holder; onBindViewHolder only rewrites their content.
         */
        public RecyclerItemHolder(View view) {
            super(view);

            title = view.findViewById(R.id.category_name);
            toggle = view.findViewById(R.id.all_selected);
            button = view.findViewById(R.id.bottom_button);

            grid = view.findViewById(R.id.category_items);
            gridContainer = view.findViewById(R.id.griditem_content);

            rootLayout = view.findViewById(R.id.item_content);
        }
    }

    /**
     * Declares no methods; a non-null instance in listener only enables forwarding of the
     * whole-row click.
     */
    public interface ToggleActionListener {
    }
}
