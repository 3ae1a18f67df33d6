package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.callback.ActionListener;
import app.home.StoreFragment;
import net.mellafen.id.R;

/**
 * Purchase form for one store product. The product's "inputNo" names the entry of the store's
 * "tl" list whose "text" is a JSON array of up to four {key, val} rows: each row with both set
 * shows one input labelled key with val as its hint. Confirm hands the product and the four
 * inputs to the store's startGiftRequest.
 */
public class GiftPurchaseDialog extends Dialog implements View.OnClickListener {

    public JSONObject product;
    public ActionListener listener;
    public TextView titleText;
    public LinearLayout[] inputRows = new LinearLayout[4];
    public TextView[] inputLabels = new TextView[4];
    public EditText[] inputFields = new EditText[4];
    public Button confirmButton;
    public Button cancelButton;

    public GiftPurchaseDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_purchase);

        titleText = (TextView) findViewById(R.id.title_text);
        inputRows[0] = (LinearLayout) findViewById(R.id.input_row1);
        inputRows[1] = (LinearLayout) findViewById(R.id.input_row2);
        inputRows[2] = (LinearLayout) findViewById(R.id.input_row3);
        inputRows[3] = (LinearLayout) findViewById(R.id.input_row4);
        inputLabels[0] = (TextView) findViewById(R.id.input_label1);
        inputLabels[1] = (TextView) findViewById(R.id.input_label2);
        inputLabels[2] = (TextView) findViewById(R.id.input_label3);
        inputLabels[3] = (TextView) findViewById(R.id.input_label4);
        inputFields[0] = (EditText) findViewById(R.id.input_field1);
        inputFields[1] = (EditText) findViewById(R.id.input_field2);
        inputFields[2] = (EditText) findViewById(R.id.input_field3);
        inputFields[3] = (EditText) findViewById(R.id.input_field4);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void showForProduct(JSONObject product, HashMap<Integer, JSONObject> itemsById, ActionListener listener) {
        this.product = product;
        this.listener = listener;
        titleText.setText(product.optString("product"));
        JSONArray rows = new JSONArray();
        try {
            rows = new JSONArray(itemsById.get(product.getInt("inputNo")).getString("text"));
        } catch (Exception e) {
        }
        for (int i = 0; i < 4; i++) {
            JSONObject row = rows.optJSONObject(i);
            inputFields[i].setText("");
            if (row != null && !row.optString("key").equals("") && !row.optString("val").equals("")) {
                inputLabels[i].setText(row.optString("key"));
                inputFields[i].setHint(row.optString("val"));
                inputRows[i].setVisibility(View.VISIBLE);
            } else {
                inputRows[i].setVisibility(View.GONE);
            }
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            dismiss();
            ((StoreFragment) listener).startGiftRequest(product,
                    inputFields[0].getText().toString(), inputFields[1].getText().toString(),
                    inputFields[2].getText().toString(), inputFields[3].getText().toString());
        } else {
            dismiss();
        }
    }
}
