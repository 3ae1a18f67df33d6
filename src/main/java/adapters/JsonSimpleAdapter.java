/*
 * Shows JSONObject records as rows with a title and a signed, coloured amount. Views are cached in
 * a JsonSimpleViewHolder tag on first inflation. Each getView then reads "n", "d" and "q" from the
 * object at that position, treating an empty string or the text "null" in any case as absent.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.util2.CommonUtils;
import net.mellafen.id.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSimpleAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutId;

    public ArrayList<JSONObject> items;

    public JsonSimpleAdapter(Context context, int layoutId, ArrayList<JSONObject> items) {

        super(context, layoutId, items);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // A position out of range throws from the list instead of returning null.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JsonSimpleViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(layoutId, null);

            holder = new JsonSimpleViewHolder();

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.item_content);

            holder.titleText = (TextView) convertView.findViewById(R.id.label_text);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount_text);

            convertView.setTag(holder);

        } else {
            holder = (JsonSimpleViewHolder) convertView.getTag();
        }

        JSONObject object = items.get(position);

        if(object != null) {
            // A missing key makes getString throw JSONException. It is only printed, and views not
            // yet set keep the reused row's content.
            try {

                // The title falls back from "n" to "d" inside get_stars_from. With neither
                // present, the title is left unchanged.
                if(object.getString("n") != null && !object.getString("n").toLowerCase().equals("null") && !object.getString("n").equals("")) {
                    holder.titleText.setText(object.getString("n"));

                } else if(object.getString("d") != null && !object.getString("d").toLowerCase().equals("null") && !object.getString("d").equals("")) {
                    holder.titleText.setText(context.getResources().getString(R.string.get_stars_from, object.getString("d")));
                }

                if(object.getString("q") != null && !object.getString("q").toLowerCase().equals("null") && !object.getString("q").equals("")) {
                    // For example, "50" that passes isPositiveInteger shows "+" with the formatted
                    // 50 in the plus colour. Any value isPositiveInteger rejects shows the
                    // formatted value without an added sign, in the minus colour.
                    if(CommonUtils.isPositiveInteger(object.getString("q"))) {
                        holder.amountText.setText("+" + CommonUtils.formatNumber(object.getString("q")) + " " + context.getResources().getString(R.string.star_amount_text));
                        holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_plus_star));
                    } else {
                        holder.amountText.setText(CommonUtils.formatNumber(object.getString("q")) + " " + context.getResources().getString(R.string.star_amount_text));
                        holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_minus_star));
                    }

                } else {
                    // An absent "q" shows "0 " followed by star_amount_text but sets no colour, so
                    // the text keeps the colour from its last binding.
                    holder.amountText.setText("0 " + context.getResources().getString(R.string.star_amount_text));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    public class JsonSimpleViewHolder {
        public TextView titleText;
        public TextView amountText;
    }
}
