/*
 * Renders JSONObject records as rows with a title, a date line, an optional status line and a
 * signed amount. Each row's views are cached in a JsonViewHolder tag, and getView reads
 * single-letter keys from the object at that position. An empty string or the text "null" (any
 * case) counts as absent. The date format depends on Applications.getCountryCode, and the status
 * line appears only when "c" is "pulsa". The amount text and colour depend on "q", "o", "c" and
 * "ak", and any JSONException stops binding for that row and is only printed.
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
import net.mellafen.id.util.Applications;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonListAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutId;

    public ArrayList<JSONObject> items;

    public JsonListAdapter(Context context, int layoutId, ArrayList<JSONObject> items) {

        super(context, layoutId, items);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JsonViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(layoutId, null);

            holder = new JsonViewHolder();

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.item_content);

            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.valueText = (TextView) convertView.findViewById(R.id.value_text);

            holder.subText = (TextView) convertView.findViewById(R.id.sub_text);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount_text);

            convertView.setTag(holder);

        } else {
            holder = (JsonViewHolder) convertView.getTag();
        }

        JSONObject object = items.get(position);

        if(object != null) {
            // Android's JSONObject.getString throws JSONException for a missing key. A record
            // lacking any key read below therefore leaves the later views of this row as the
            // reused view last had them. A JSON null value comes back as the text "null", and the
            // comparisons against that string treat it as absent.
            try {

                // The status line is hidden up front so only the "pulsa" branch below can show it.
                // Rows of any other category keep it hidden even when the view is reused.
                holder.subText.setVisibility(View.GONE);

                // The title prefers "n". If "n" is absent, "d" fills the get_stars_from string,
                // and if both are absent the title is not set and keeps the reused view's text.
                if(object.getString("n") != null && (!object.getString("n").toLowerCase().equals("null") && !object.getString("n").equals(""))) {
                    holder.titleText.setText(object.getString("n"));

                } else if(object.getString("d") != null && (!object.getString("d").toLowerCase().equals("null") && !object.getString("d").equals(""))) {
                    holder.titleText.setText(context.getResources().getString(R.string.get_stars_from, object.getString("d")));
                }

                if(object.getString("t") != null && (!object.getString("t").toLowerCase().equals("null") && !object.getString("t").equals(""))) {
                    // For "pulsa" rows (compared case-insensitively), an "o" of exactly "5" shows
                    // the bare date. Any other "o" prefixes the date with the phone_text string.
                    if((object.getString("c") != null) && (object.getString("c").toLowerCase().equals("pulsa"))) {
                        if((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("5")) {
                            // "KR" selects CommonUtils.formatDateTime; every other country code
                            // uses formatDateShort.
                            if(Applications.getCountryCode(context).equals("KR")) {
                                holder.valueText.setText(CommonUtils.formatDateTime(object.getString("t")));
                            } else {
                                holder.valueText.setText(CommonUtils.formatDateShort(object.getString("t")));
                            }

                        } else {
                            if(Applications.getCountryCode(context).equals("KR")) {
                                holder.valueText.setText(context.getResources().getString(R.string.phone_text) + " " + CommonUtils.formatDateTime(object.getString("t")));
                            } else {
                                holder.valueText.setText(context.getResources().getString(R.string.phone_text) + " " + CommonUtils.formatDateShort(object.getString("t")));
                            }
                        }

                    } else {

                        if(Applications.getCountryCode(context).equals("KR")) {
                            holder.valueText.setText(CommonUtils.formatDateTime(object.getString("t")));
                        } else {
                            holder.valueText.setText(CommonUtils.formatDateShort(object.getString("t")));
                        }
                    }
                } else {
                    // Cleared explicitly because the view may be a recycled one.
                    holder.valueText.setText("");
                }

                if((object.getString("c") != null) && (object.getString("c").toLowerCase().equals("pulsa"))) {
                    holder.subText.setVisibility(View.VISIBLE);

                    // The status depends on "o". "1" shows cancel_status plus the formatted "m"
                    // only when "q" is present, and empty text otherwise. "0" or "3" show
                    // process_status, "4" complete_status, "2" cancel_request_status and "5"
                    // confirm_status. Anything else hides the line with INVISIBLE, keeping its
                    // space.
                    if((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("1")) {
                        if((object.getString("q") != null) && (!object.getString("q").toLowerCase().equals("null")  && !object.getString("q").equals(""))) {
                            // The timestamp shown after cancel_status comes from "m", not "t".
                            holder.subText.setText(context.getResources().getString(R.string.cancel_status) + " " + CommonUtils.formatDateTime(object.getString("m")));
                        } else {
                            holder.subText.setText("");
                        }

                    } else if(((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("0")) || object.getString("o").equals("3")) {
                        holder.subText.setText(context.getResources().getString(R.string.process_status));

                    } else if((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("4")) {
                        holder.subText.setText(context.getResources().getString(R.string.complete_status));

                    } else if((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("2")) {
                        holder.subText.setText(context.getResources().getString(R.string.cancel_request_status));

                    } else if((object.getString("o") != null) && (!object.getString("o").toLowerCase().equals("null")) && object.getString("o").equals("5")) {
                        holder.subText.setText(context.getResources().getString(R.string.confirm_status));
                    } else {
                        holder.subText.setVisibility(View.INVISIBLE);
                    }
                }

                if((object.getString("q") != null) && (!object.getString("q").toLowerCase().equals("null") && !object.getString("q").equals(""))) {
                    // For example, q "200" with o "4" shows "+" and the formatted 200 in the plus
                    // colour. When q fails isPositiveInteger or o is "5", "pulsa" and "lottery"
                    // rows show "ak" instead, coloured by whether it is a positive integer. Any
                    // other category shows q in the minus colour.
                    if(CommonUtils.isPositiveInteger(object.getString("q")) && !object.getString("o").equals("5")) {
                        holder.amountText.setText("+" + CommonUtils.formatNumber(object.getString("q")) + " " + context.getResources().getString(R.string.star_amount_text));
                        holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_plus_star));

                    } else if(object.getString("c").toLowerCase().equals("pulsa") || object.getString("c").toLowerCase().equals("lottery")) {
                        holder.amountText.setText(CommonUtils.formatNumber(object.getString("ak")) + " " + context.getResources().getString(R.string.star_amount_text));

                        if(CommonUtils.isPositiveInteger(object.getString("ak"))) {
                            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_plus_star));
                        } else {
                            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_minus_star));
                        }

                    } else {
                        holder.amountText.setText(CommonUtils.formatNumber(object.getString("q")) + " " + context.getResources().getString(R.string.star_amount_text));
                        holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.color_home_minus_star));
                    }

                } else {
                    // An absent "q" clears the amount text but leaves its colour as last set.
                    holder.amountText.setText("");
                }

            } catch (JSONException e) {
                // The exception is only printed. Views set before the failing read keep their new
                // values, and the rest are not updated.
                e.printStackTrace();
            }
        }

        return convertView;
    }

    public class JsonViewHolder {
        public TextView titleText;
        public TextView valueText;

        public TextView subText;
        public TextView amountText;
    }
}
