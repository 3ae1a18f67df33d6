/*
 * Binds product JSONObjects to rows showing image, title, subtitle, discount badge, price and gold
 * amount, reusing rows through a holder in the view's tag. Subtitle text comes from the subtitles
 * map, keyed by each product's subTitleNo, and the currency sign from Applications.getCountryCode.
 * The hosting context must implement ServiceController, because each bind compares its budget
 * against the product's gold to enable or disable the row. Any missing key, bad number or missing
 * subtitle is caught and printed, leaving the rest of that row as the recycled view had it.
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

import app.callback.ServiceController;
import app.util2.CommonUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

public class ProductAdapter extends ArrayAdapter<JSONObject> {

    public ArrayList<JSONObject> items;
    public LayoutInflater inflater;
    public int layoutRes;
    public Context context;
    /**
     * Keyed by subtitle number; each value must hold a "text" string.
     */
    public HashMap<Integer, JSONObject> subtitles;

    /**
     * The context is kept for resources, the country code and the ServiceController cast on every
     * bind.
     */
    public ProductAdapter(Context context, int resource, ArrayList<JSONObject> items, HashMap<Integer, JSONObject> subtitles) {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutRes = resource;
        this.items = items;
        this.subtitles = subtitles;
    }

    /**
     * Returns null instead of throwing for an index outside the list; getView then skips binding
     * that row.
     */
    public JSONObject getItem(int i)
    {
        try {
            return items.get(i);
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(layoutRes, null);
            // well set up the ViewHolder
            holder = new ProductViewHolder();

            holder.container = convertView.findViewById(R.id.container);
            holder.image = convertView.findViewById(R.id.img);
            holder.discountText = convertView.findViewById(R.id.discount_text);
            holder.titleText = convertView.findViewById(R.id.product_text);
            holder.subtitleText = convertView.findViewById(R.id.subtitle_text);
            holder.goldText = convertView.findViewById(R.id.money_text);
            holder.priceText = convertView.findViewById(R.id.price_text);

            // store the holder with the view.
            convertView.setTag(holder);
        }
        else{
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (ProductViewHolder) convertView.getTag();
        }

        final JSONObject item = getItem(position);

        if ( item != null )
        {
            try {
                String title = item.getString("product");
                // gold, price and subTitleNo are stored as strings and parsed to int; a
                // non-numeric value throws NumberFormatException, which the catch below prints.
                int gold = Integer.parseInt(item.getString("gold"));
                int price = Integer.parseInt(item.getString("price"));
                int subTitleNo = Integer.parseInt(item.getString("subTitleNo"));
                int linkedBackPer = item.getInt("linkedBackPer");

                // A positive linkedBackPer shows the badge, for example 15 gives "15% " followed
                // by the string resource; zero or a negative value hides it.
                if ( linkedBackPer > 0 ) {
                    holder.discountText.setVisibility(View.VISIBLE);
                    holder.discountText.setText(linkedBackPer + "% " + context.getResources().getString(2131755432));

                } else {
                    holder.discountText.setVisibility(View.GONE);
                }

                String imageUrl = item.getString("image");
                Picasso.get().load(imageUrl).error(2131231044).into(holder.image);
                holder.titleText.setText(title);
                // A subTitleNo with no entry gives null here, so the next line throws and the
                // price, gold and enabled state are left unset for that row.
                JSONObject subtitle = subtitles.get(subTitleNo);
                String subtitleText = subtitle.getString("text");
                holder.subtitleText.setText(subtitleText);

                // KR gives ￦, ID gives Rp., and any other code gives $; with ID and a price of
                // 15000 the text is Rp. followed by formatNumber's result for "15000".
                String codeMark = ( Applications.getCountryCode(context).equals("KR") ) ? "￦" :
                        (( Applications.getCountryCode(context).equals("ID") ) ? "Rp." : "$");
                holder.priceText.setText(codeMark + CommonUtils.formatNumber(Integer.toString(price)));
                holder.goldText.setText(CommonUtils.formatNumber(Integer.toString(gold)));

                // context must implement ServiceController. When getBudget() is at or below gold
                // (for example 500 against 500), the row is disabled and recolored. Both branches
                // set every value so recycled rows carry no earlier state.
                if (((ServiceController)context).getBudget() <= gold)
                {
                    holder.container.setEnabled(false);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, 2131099778));
                    holder.titleText.setTextColor(ContextCompat.getColor(context, 2131099778));
                    holder.goldText.setTextColor(ContextCompat.getColor(context, 2131099778));
                }
                else
                {
                    holder.container.setEnabled(true);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, 2131099828));
                    holder.titleText.setTextColor(ContextCompat.getColor(context, 2131099828));
                    holder.goldText.setTextColor(ContextCompat.getColor(context, 2131099828));
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Holds the row's seven views so recycled rows skip lookups.
     */
    public class ProductViewHolder{
        public LinearLayout container;
        public ImageView image;
        public TextView discountText;
        public TextView titleText;
        public TextView subtitleText;
        public TextView goldText;
        public TextView priceText;
    }

}
