/*
 * Binds JSONObject categories to rows showing an image and a name, reusing rows through a holder
 * stored in the view's tag. Each object must carry "products", "category" and "image" strings. The
 * products string is set as the image view's tag, where code holding that view can read it back
 * with getTag. A missing key prints a stack trace and leaves the rest of that row as the recycled
 * view had it.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.mellafen.id.R;

import org.json.JSONObject;

public class CategoryAdapter extends ArrayAdapter<JSONObject> {

    public ArrayList<JSONObject> categories;
    public LayoutInflater inflater;
    public int layoutRes;

    public CategoryAdapter(Context context, int resource, ArrayList<JSONObject> categories) {
        super(context, resource, categories);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = resource;
        this.categories = categories;
    }

    /**
     * Returns null instead of throwing for an index outside the list; getView then skips binding
     * that row.
     */
    public JSONObject getItem(int i)
    {
        try {
            return categories.get(i);
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(layoutRes, null);
            // well set up the ViewHolder
            holder = new CategoryViewHolder();

            LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.image = convertView.findViewById(R.id.category_image);
            holder.categoryText = convertView.findViewById(R.id.category_text);

            // store the holder with the view.
            convertView.setTag(holder);
        }
        else{
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // Goes through the overridden getItem, so a bad position yields null rather than an
        // exception.
        final JSONObject item = getItem(position);

        if ( item != null )
        {
            try {
                // getString throws when a key is absent, so a row missing any of the three keys
                // keeps the recycled view's earlier image or text for the fields not yet set.
                String products = item.getString("products");
                String category = item.getString("category");
                String imageUrl = item.getString("image");

                // The image loads asynchronously; the given drawable resource is shown if the load
                // fails.
                Picasso.get().load(imageUrl).error(2131231044).into(holder.image);
                // The products string rides on the image view's tag and is replaced on every
                // successful bind.
                holder.image.setTag(products);
                holder.categoryText.setText(category);
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Holds the image and name views so recycled rows skip lookups.
     */
    public class CategoryViewHolder {
        public ImageView image;
        public TextView categoryText;
    }

}
