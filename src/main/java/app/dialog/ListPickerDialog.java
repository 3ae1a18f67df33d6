/*
 * A searchable picker listing provinces or US states, chosen by device language and country, that
 * filters its rows as the user types. Tapping a row copies its text into the search field.
 * Confirming looks up the typed text, ignoring case, in the full list, and on a match writes it
 * into the hosting ProfileActivity and dismisses that activity's optionDialog. The context must
 * therefore be a ProfileActivity. The views, the item array and the adapter are all created in
 * show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.callback.CheckableItem;
import net.mellafen.id.R;
import net.mellafen.id.activity.ProfileActivity;
import net.mellafen.id.util.Applications;

public class ListPickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public Context context;
    public CheckableItem callback;
    /**
     * The full, unfiltered list; confirmation checks the typed text against this array, not
     * against the adapter's filtered rows.
     */
    public String[] items;
    public Button confirmButton;
    public Button cancelButton;
    public ListView itemList;
    public ArrayAdapter itemAdapter;
    public EditText searchInput;

    public ListPickerDialog(Context context, CheckableItem callback) {
        super(context, R.style.Base_Animation_AppCompat_Dialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // primary_btn is the view bound to cancelButton in show(), so this branch only closes
            // the picker.
            case R.id.primary_btn:
                dismiss();
                break;
            case R.id.secondary_btn:
                // Only a whole-text match ignoring case is accepted: if the array holds "Texas",
                // typing "texas" selects "Texas" with its original casing, while a partial entry
                // like "tex" or an empty field shows the error toast.
                if(searchInput.getText() != null && !searchInput.getText().toString().equals("")) {
                    String selectedItem = "";
                    String enteredLocation = searchInput.getText().toString();
                    boolean hasLocation = false;
                    for(int i = 0; i < items.length; i++) {
                        if(enteredLocation.toLowerCase().equals(items[i].toLowerCase())) {
                            hasLocation = true;
                            selectedItem = items[i];
                            break;
                        }
                    }

                    if(hasLocation) {
                        // The cast throws ClassCastException if the dialog was built with any
                        // other context; the value, label and submit button are all updated before
                        // the activity's optionDialog is dismissed.
                        ProfileActivity activity = (ProfileActivity) context;
                        activity.locationValue = selectedItem;
                        activity.locationText.setText(selectedItem);
                        activity.updateSubmitButton();
                        activity.optionDialog.dismiss();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.dialog_list_picker_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_list_picker_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()) {
            case R.id.listView:
                // Setting the text also fires the TextWatcher, which refilters the list by the
                // chosen entry's text.
                searchInput.setText(itemAdapter.getItem(position).toString());
                break;
        }
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_list_picker3);

        searchInput = (EditText) findViewById(R.id.location_field);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // itemAdapter is assigned further down in show(), but the field only changes after
                // show() has finished, so the adapter exists whenever this runs.
                itemAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmButton = (Button) findViewById(R.id.secondary_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.primary_btn);
        cancelButton.setOnClickListener(this);
        itemList = (ListView) findViewById(R.id.listView);

        // "id" or "in" as the language, or "ID" as the country code, selects the province list;
        // every other locale falls back to US states.
        String language = Applications.getLanguage2(context);
        if(language.equals("id") || language.equals("in") || Applications.getCountryCode(context).equals("ID")) {
            items = context.getResources().getStringArray(R.array.province_list);
        } else {
            items = context.getResources().getStringArray(R.array.us_state_list);
        }

        // simple_list_item_1 shows each string through toString(), which is also the text
        // onItemClick copies back into the search field.
        itemAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);
        itemList.setAdapter(itemAdapter);
        itemList.setOnItemClickListener(this);

        super.show();
    }
}
