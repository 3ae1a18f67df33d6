/*
 * Shows and edits the user's profile: birth year, location, gender, marital status and friend
 * code, plus username, education and income when the language is "id" or "in" or the country code
 * is "ID". onCreate wires the views, fills them from Applications.prefs, shows a loading dialog
 * and sends an "m" request. Replies arrive through onSuccess2 or onError. handleResponse decrypts
 * the reply, stores the profile in prefs and calls populateFields, which redraws the views from
 * prefs. Edits change the *Value fields, and updateSubmitButton enables confirm only while one of
 * them differs from its stored preference. Confirm saves to prefs and sends a "u" request, and a
 * MoPub banner is built once the SDK reports it is initialised.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.ui.listener.ProfileBannerListener;
import app.ui.listener.ProfileDismissClick;
import app.ui.listener.ProfileLinkClick;
import app.ui.listener.ProfileCancelClick;
import app.callback.CheckableItem;
import app.callback.ResponseCallback;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;
import app.dialog.ChoiceDialog;
import app.dialog.ListPickerDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * One instance is the click, spinner-selection and HTTP-response listener for the whole screen.
 * The signature string travels with every request: "m" for the initial fetch and "u" for an
 * update. It is passed to decrypt in handleResponse and picks both the reply branch there and the
 * retry path in onError.
 */
public class ProfileActivity extends Activity implements View.OnClickListener, ResponseCallback, AdapterView.OnItemSelectedListener {

    public String classTag = getClass().toString();

    // Screen and event tracking
    public String screenName = "/my profile";
    /**
     * Taken from the Applications instance in onCreate; the back and confirm handlers send events
     * under screenName, so both need onCreate to have run first.
     */
    public Tracker tracker;
    // Reference to the application
    public Applications app;

    // Views and variables for global use
    public ChoiceDialog errorDialog = null;
    /**
     * These dialogs are created on demand or in onCreate; onBackPressed and onDestroy set a
     * showing dialog back to null after dismissing it, and showLoading and showErrorDialog then
     * build a new one when next needed.
     */
    public MessageDialog messageDialog = null;
    public LoadingDialog loadingDialog = null;
    public ListPickerDialog optionDialog = null;

    public Button backButton;
    public TextView cpidText;
    /**
     * Mirrors the "usernm" preference; handleResponse sets it to empty when the reply has no
     * "usernm" key, and confirm sends whatever the input holds.
     */
    public String username = "";
    public LinearLayout usernameLayout;
    public EditText usernameInput;
    public LinearLayout educationLayout;
    public RelativeLayout educationBox;
    /**
     * Selected education option text, or empty when the chosen entry is one of the two placeholder
     * labels; updateSubmitButton compares it with the "edu" preference.
     */
    public String educationValue = "";
    public ImageView educationWarning;
    public LinearLayout incomeLayout;
    public RelativeLayout incomeBox;
    /**
     * Same as educationValue but for the income spinner and the "income" preference.
     */
    public String incomeValue = "";
    public ImageView incomeWarning;
    /**
     * Loaded from resources only under the Indonesian locale test and null otherwise; the loops
     * over it run under the same test, and the spinner listener that indexes it is only attached
     * there.
     */
    public String[] educationOptions;
    public Spinner educationSpinner;
    public String[] incomeOptions;
    public Spinner incomeSpinner;

    // My profile related variables
    public TextView friendCodeText;
    public EditText friendCodeInput;
    public TextView friendCodeHint;
    /**
     * Year parsed from the "birth" preference, or the current year minus 14 when that preference
     * does not parse; used only to find the spinner position.
     */
    public int birthYear;
    /**
     * String sent as "y"; onItemSelected overwrites it with the year at the chosen spinner
     * position.
     */
    public String birthValue = "";
    public Spinner birthYearSpinner;
    /**
     * Holds 100 years in descending order starting at the current year, so position i is the
     * current year minus i; position 14 is the default year.
     */
    public ArrayList<Integer> years;
    public RelativeLayout locationBox;
    public String locationValue = "";
    public TextView locationText;
    /**
     * Province list under the Indonesian locale test, state list otherwise; a stored location is
     * shown only if it matches an entry exactly.
     */
    public String[] locations;
    public String genderValue = "";
    public String marriageValue = "";
    /**
     * Non-empty once the server has a code on file; populateFields then shows it as read-only text
     * and hides the input and hint.
     */
    public String friendCode = "";
    public TextView maleLabel;
    public RadioButton maleRadio;
    public TextView femaleLabel;
    public RadioButton femaleRadio;
    public TextView marriedLabel;
    public RadioButton marriedRadio;
    public TextView singleLabel;
    public RadioButton singleRadio;
    public Button confirmButton;
    public ImageView locationWarning;

    // Ad banner variables
    public MoPubView bannerView;
    /**
     * Receives the banner view created in the MoPub initialisation callback.
     */
    public LinearLayout adContainer;

    /**
     * Both known signatures open the same retry dialog, and any other signature is ignored. The
     * request body is handed on as the parameters that the retry resends. A null signature throws
     * on equals, and the catch swallows it, so nothing is shown.
     */
    @Override
    public void onError(String url, String signature, String parameters, String postBody) {
        try {
            if (signature.equals("m")) {
                // Failed after first try. Giving it another try
                showErrorDialog(url, signature, postBody);
            } else if (signature.equals("u")) {
                showErrorDialog(url, signature, postBody);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built on the calling thread but shown through runOnUiThread, so callers off
     * the main thread can use this; any failure to show, such as when the window is gone, is
     * swallowed.
     */
    public void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Only the six preference-backed fields are compared, so username and friend code edits enable
     * the button through their text watchers instead. For example, with stored gender "1", tapping
     * female sets "2" and enables confirm. Tapping male again restores "1" and disables it,
     * provided the other five match.
     */
    public void updateSubmitButton() {
        // Check if any of our values are different and enable the update button if they are
        boolean enabled = false;
        if (!Applications.prefs.getString("birth", "").equals("" + birthValue)
                || !Applications.prefs.getString("location", "").equals(locationValue)
                || !Applications.prefs.getString("gender", "").equals(genderValue)
                || !Applications.prefs.getString("marriage", "").equals(marriageValue)
                || !Applications.prefs.getString("edu", "").equals(educationValue)
                || !Applications.prefs.getString("income", "").equals(incomeValue)) {
            enabled = true;
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Decrypts the reply and parses it as JSON with keys "e" for the error code and "a" for the
     * action. Success needs an empty "e" and a non-empty "a". Known error codes drive the
     * friend-code field or a server-worded dialog. Any JSON failure, including a missing key,
     * falls to the catch, which redraws from the existing preferences. The loading dialog is
     * dismissed on every path.
     */
    public void handleResponse(String response, String signature) {
        // Decode the response
        try {
            // If decryption throws, the original string is parsed unchanged.
            response = CryptoUtil.decrypt(signature, response);
        } catch (Exception e) {
        }

        try {
            JSONObject jsonResponse = new JSONObject(response);
            String errorCode = jsonResponse.getString("e");
            String action = jsonResponse.getString("a");
            String result = "";

            // getString throws when "e" or "a" is absent, so a reply lacking either goes straight
            // to the catch.
            if ((errorCode != null && errorCode.isEmpty())
                    && (action != null && !action.isEmpty())) {

                switch (action) {
                    // This is the profile fetch. Keys "y", "c", "l", "g", "i", "f", "m" and "o"
                    // are required, and one missing key throws before anything is written to
                    // prefs. An empty "y" keeps the birthValue read in onCreate. "usernm", "edu"
                    // and "income" are optional and default to empty.
                    case "m":
                        String year = jsonResponse.getString("y");
                        if (year != null && !year.equals("")) {
                            birthValue = year;
                        }
                        String cpid = jsonResponse.getString("c");
                        locationValue = jsonResponse.getString("l");
                        genderValue = jsonResponse.getString("g");
                        marriageValue = jsonResponse.getString("i");
                        friendCode = jsonResponse.getString("f");
                        // These two values are discarded; reading them only makes the reply fail
                        // into the catch when the keys are absent.
                        jsonResponse.getString("m");
                        jsonResponse.getString("o");

                        try {
                            username = jsonResponse.getString("usernm");
                        } catch (Exception e) {
                            username = "";
                        }

                        try {
                            educationValue = jsonResponse.getString("edu");
                        } catch (Exception e) {
                            educationValue = "";
                        }

                        try {
                            incomeValue = jsonResponse.getString("income");
                        } catch (Exception e) {
                            incomeValue = "";
                        }

                        // Preferences must be written before populateFields, because
                        // populateFields reads every value back from prefs rather than from these
                        // fields.
                        Applications.prefs.putString("cpid", cpid);
                        Applications.prefs.putString("birth", birthValue);
                        Applications.prefs.putString("location", locationValue);
                        Applications.prefs.putString("gender", genderValue);
                        Applications.prefs.putString("marriage", marriageValue);
                        Applications.prefs.putString("friendcode", friendCode);
                        Applications.prefs.putString("usernm", username);
                        Applications.prefs.putString("edu", educationValue);
                        Applications.prefs.putString("income", incomeValue);

                        populateFields();
                        break;
                    case "u":
                        // "r" equal to "s" gives the updated toast; any other value gives the
                        // not-updated toast.
                        result = jsonResponse.getString("r");
                        if (result.equals("s")) {
                            // success
                            Toast.makeText(this, getResources().getString(R.string.updated_message), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.not_updated_message), Toast.LENGTH_SHORT).show();
                        }

                        // Both flags are raised whatever "r" holds, not only on success.
                        Applications.homeRefreshNeeded = true;
                        Applications.dataChanged = true;

                        // Once the data is saved, disable the submit button
                        updateSubmitButton();
                        break;
                }
            } else if (errorCode != null && errorCode.equals("no_friend")) {
                //Check result error
                friendCodeInput.setEnabled(true);
                friendCodeInput.setError(getResources().getString(R.string.friendcode_invalid_error));
            } else if (errorCode != null && errorCode.equals("no_mine")) {
                //Check result error
                friendCodeInput.setEnabled(true);
                friendCodeInput.setError(getResources().getString(R.string.friendcode_use_error));
            } else if (errorCode != null && errorCode.equals("exist_friend_code")) {
                //Check result error
                friendCodeInput.setEnabled(true);
                friendCodeInput.setError(getResources().getString(R.string.friendcode_invalid_error));
            } else if (errorCode != null && errorCode.equals("error_iemul")) {
                //Check result error
                String title = jsonResponse.getString("text");
                String message = jsonResponse.getString("msg");
                messageDialog = new MessageDialog(this);
                messageDialog.title = title;
                messageDialog.message = message;
                messageDialog.cancelableFlag = false;
                messageDialog.positiveLabel = getResources().getString(R.string.close_button);
                messageDialog.positiveListener = new ProfileDismissClick(this);
                messageDialog.show();
            } else if (errorCode != null && errorCode.equals("error_loc")) {
                //Check result error
                String codeShow = jsonResponse.getString("p");
                String title = jsonResponse.getString("title");
                String message = jsonResponse.getString("msg");
                String locures = jsonResponse.getString("l");
                String payoppup = jsonResponse.getString("lp");
                jsonResponse.getString("lp");

                if (codeShow.equals("Y")) {
                    messageDialog = new MessageDialog(this);
                    messageDialog.title = title;
                    messageDialog.message = message;
                    messageDialog.cancelableFlag = false;
                    messageDialog.positiveLabel = getResources().getString(R.string.close_button);
                    messageDialog.positiveListener = new ProfileLinkClick(this, locures, payoppup);
                    messageDialog.topLabel = getResources().getString(R.string.back_button);
                    messageDialog.topListener = new ProfileCancelClick(this);
                    messageDialog.show();
                }
            }
        } catch (Exception e) {
            // In case of errors or invalid data from the server, we still
            // want to show whatever information the user has in the device
            populateFields();
            e.printStackTrace();
        }

        // Dismiss loading dialog if is open
        try {
            // This runs after the parse whatever its outcome; if onBackPressed already set the
            // field to null, the NullPointerException is swallowed.
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Every branch posts the same four strings in this order: URL, query string, signature and
     * parameters. Only when the country code is "KR" and the network is not roaming does the task
     * run on the thread pool, so requests may overlap. Otherwise plain execute() runs it on
     * AsyncTask's serial executor, and requests queue one at a time.
     */
    public void sendRequest(String queryString, String signature, String parameters) {
        if (Applications.getCountryCode(this).equals("KR")) {
            // isNetworkRoaming reports whether the current mobile network is a roaming one.
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            if (!telephonyManager.isNetworkRoaming()) {
                new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"https://a.rewards-host.example/c.html", queryString, signature, parameters});
            } else {
                new HttpPostTask(this).execute(new String[]{"https://a.rewards-host.example/c.html", queryString, signature, parameters});
            }
        } else {
            new HttpPostTask(this).execute(new String[]{"https://a.rewards-host.example/c.html", queryString, signature, parameters});
        }
    }

    /**
     * A dialog that is already showing makes this call a no-op, so repeated failures do not stack
     * dialogs. The listeners capture this call's arguments, so the retry resends exactly the
     * failed request with its signature and handleResponse dispatches it the same way. Each new
     * showing replaces them.
     */
    public void showErrorDialog(final String url, final String signature, final String parameters) {
        if (errorDialog == null) {
            errorDialog = new ChoiceDialog(this);
        }

        if (!errorDialog.isShowing()) {
            errorDialog.primaryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Closing the screen ends any pending loading state first; a null
                        // loadingDialog throws and the throw is swallowed.
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    errorDialog.dismiss();
                    finish();
                }
            };

            errorDialog.secondaryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    sendRequest(url, signature, parameters);
                    errorDialog.dismiss();
                }
            };

            errorDialog.show();
        }
    }

    /**
     * Reads the profile back from prefs into the fields before touching any view, so it must run
     * after prefs are written. Empty gender or marriage values select the "1" radio, male or
     * married, and any other value selects the other. Username, education and income are reloaded
     * only under the Indonesian locale test.
     */
    public void populateFields() {
        // Write the values to their specific field
        cpidText.setText(Applications.prefs.getString("cpid", ""));

        birthValue = Applications.prefs.getString("birth", "");
        locationValue = Applications.prefs.getString("location", "");
        genderValue = Applications.prefs.getString("gender", "");
        marriageValue = Applications.prefs.getString("marriage", "");
        friendCode = Applications.prefs.getString("friendcode", "");

        if (genderValue.equals("1") || genderValue.equals("")) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }

        if (marriageValue.equals("1") || marriageValue.equals("")) {
            marriedRadio.setChecked(true);
        } else {
            singleRadio.setChecked(true);
        }

        // This is the Indonesian locale test: language "id" or "in", or country "ID"; it gates
        // every username, education and income view.
        if (Applications.getLanguage2(this).equals("id") || Applications.getLanguage2(this).equals("in") || Applications.getCountryCode(this).equals("ID")) {
            username = Applications.prefs.getString("usernm", "");
            if (username != null && !username.equals("")) {
                usernameInput.setText(username);
            }

            educationValue = Applications.prefs.getString("edu", "");
            incomeValue = Applications.prefs.getString("income", "");
        }

        // A stored code locks the field and shows it as plain text; with none, the input and hint
        // stay visible and editable.
        if (friendCode != null && !friendCode.equals("")) {
            friendCodeInput.setEnabled(false);
            friendCodeInput.setText(friendCode);
            friendCodeText.setText(friendCode);
            friendCodeText.setVisibility(View.VISIBLE);
            friendCodeInput.setVisibility(View.GONE);
            friendCodeHint.setVisibility(View.GONE);
        } else {
            friendCodeText.setVisibility(View.GONE);
            friendCodeInput.setVisibility(View.VISIBLE);
            friendCodeInput.setEnabled(true);
            friendCodeHint.setVisibility(View.VISIBLE);
        }

        // The year to be selected
        final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
        // Index 14 matches the default year, because the list starts at the current year at index
        // 0. A stored year 30 below the current year moves it to 30. A year outside the 100-entry
        // range leaves it at 14.
        int yearPosition = 14;
        String year = Applications.prefs.getString("birth", "");
        try {
            birthValue = year;
            birthYear = Integer.parseInt(year);
        } catch (Exception e) {
            // Default to 14 years before the current year
            birthYear = CURRENT_YEAR - 14;
        }

        // Loop to populate the birth year
        int i = 0;
        // This loop must span the same range and order as the one in onCreate that builds years,
        // or the index would point at a different year.
        for (int x = CURRENT_YEAR; x > (CURRENT_YEAR - 100); x--) {
            if (x == birthYear) {
                yearPosition = i;
            }
            i++;
        }

        // Select the year of birth
        birthYearSpinner.setSelection(yearPosition);

        // Populate and select the location
        for (int i2 = 0; i2 < locations.length; i2++) {
            if (locationValue.equals(locations[i2])) {
                locationText.setText(locationValue);
            }
        }

        // Check the location, if it's not empty and not set to "Please select".
        if (locationValue.equals("") || locationValue.equals("Please select")) {
            locationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg_error));
            locationWarning.setVisibility(View.VISIBLE);
        } else {
            locationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg));
            locationWarning.setVisibility(View.GONE);
        }

        if (Applications.getLanguage2(this).equals("id") || Applications.getLanguage2(this).equals("in") || Applications.getCountryCode(this).equals("ID")) {
            educationValue = Applications.prefs.getString("edu", "");
            incomeValue = Applications.prefs.getString("income", "");

            // Position defaults to 0, the first option, when the stored text matches none; the
            // loops keep the last match.
            int eduPosition = 0;
            for (int i2 = 0; i2 < educationOptions.length; i2++) {
                if (educationValue.equals(educationOptions[i2])) {
                    eduPosition = i2;
                }
            }

            int incomePosition = 0;
            for (int i2 = 0; i2 < incomeOptions.length; i2++) {
                if (incomeValue.equals(incomeOptions[i2])) {
                    incomePosition = i2;
                }
            }

            educationSpinner.setSelection(eduPosition);
            incomeSpinner.setSelection(incomePosition);

            // Check the education, if it's not empty and not set to "Please select".
            if (educationValue.equals("") || educationValue.equals("Please select")) {
                educationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg_error));
                educationWarning.setVisibility(View.VISIBLE);
            } else {
                educationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg));
                educationWarning.setVisibility(View.GONE);
            }

            // Check the income, if it's not empty and not set to "Please select".
            if (incomeValue.equals("") || incomeValue.equals("Please select")) {
                incomeBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg_error));
                incomeWarning.setVisibility(View.VISIBLE);
            } else {
                incomeBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg));
                incomeWarning.setVisibility(View.GONE);
            }
        }

        // Called last so it overrides the enable that the text watchers fire when this method sets
        // the username or friend-code text.
        updateSubmitButton();
    }

    // Handle the response obtained from the HTTP request
    @Override
    public void onSuccess2(Object obj, String url, String signature) {
        // The callback object is cast to String; anything else throws a ClassCastException here.
        handleResponse((String) obj, signature);
    }

    // Close all the dialogs on back
    @Override
    public void onBackPressed() {
        try {
            // Dialogs are dismissed and nulled so a late response or retry builds fresh ones
            // instead of touching a dismissed dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                errorDialog = null;
            }
        } catch (Exception e) {
        }

        // Track the back click
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(screenName)
                .setAction("/back click")
                .build());

        // Finish the profile activity
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide animation
        // replaces the default exit transition.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Labels and radios share this handler; a label click must check its radio itself, while a
        // radio click is already checked by the widget.
        switch (v.getId()) {
            case R.id.backButton:
                // Close the profile activity
                onBackPressed();
                break;
            // The button is disabled before anything else so a second tap cannot send a duplicate
            // update; edits re-enable it.
            case R.id.confirmButton:
                // Update the profile
                confirmButton.setEnabled(false);

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(screenName)
                        .setAction("/confirm click")
                        .build());

                showLoading();
                HashMap<String, String> userMap = new HashMap<String, String>();
                // Seconds since the epoch; the same string goes into buildQueryString and is
                // passed as the request parameters.
                Long tsLong = System.currentTimeMillis() / 1000;
                userMap.put("u", Applications.prefs.getString("userId", ""));
                userMap.put("a", "u");
                userMap.put("y", birthValue);
                userMap.put("l", locationValue);
                userMap.put("g", genderValue);
                userMap.put("i", marriageValue);

                // A code is sent only when one is typed, none is stored yet, and the input is
                // still enabled. The input is then locked until a friend-code error reply unlocks
                // it.
                if (!friendCodeInput.getText().toString().equals("") && friendCode.equals("") && friendCodeInput.isEnabled()) {
                    userMap.put("f", friendCodeInput.getText().toString());
                    friendCodeInput.setEnabled(false);
                }

                // The username is taken from the input at submit time and stored even when empty.
                if (!usernameInput.getText().toString().equals("")) {
                    username = usernameInput.getText().toString();
                } else {
                    username = "";
                }

                userMap.put("i", marriageValue);
                userMap.put("usernm", username);
                userMap.put("edu", educationValue);
                userMap.put("income", incomeValue);

                // Values are saved locally before the reply, so a not-updated reply still leaves
                // them in prefs and the button stays disabled.
                Applications.prefs.putString("birth", birthValue);
                Applications.prefs.putString("location", locationValue);
                Applications.prefs.putString("gender", genderValue);
                Applications.prefs.putString("marriage", marriageValue);
                Applications.prefs.putString("usernm", username);
                Applications.prefs.putString("edu", educationValue);
                Applications.prefs.putString("income", incomeValue);

                sendRequest(CryptoUtil.buildQueryString(this, userMap, tsLong.toString()), "u", tsLong.toString());
                break;
            case R.id.locationBox:
                // The picker is built once and reused on later taps.
                if (optionDialog == null) {
                    optionDialog = new ListPickerDialog(this, new CheckableItem() {
                    });
                }
                optionDialog.show();
                break;
            case R.id.maleLabel:
                maleRadio.setChecked(true);
                // Gender codes are "1" for male and "2" for female, matching the radio choice in
                // populateFields.
                genderValue = "1";
                updateSubmitButton();
                break;
            case R.id.maleRadio:
                genderValue = "1";
                updateSubmitButton();
                break;
            case R.id.femaleLabel:
                femaleRadio.setChecked(true);
                genderValue = "2";
                updateSubmitButton();
                break;
            case R.id.femaleRadio:
                genderValue = "2";
                updateSubmitButton();
                break;
            case R.id.marriedLabel:
                marriedRadio.setChecked(true);
                // Marriage codes are "1" for married and "2" for single, matching populateFields.
                marriageValue = "1";
                updateSubmitButton();
                break;
            case R.id.marriedRadio:
                marriageValue = "1";
                updateSubmitButton();
                break;
            case R.id.singleLabel:
                singleRadio.setChecked(true);
                marriageValue = "2";
                updateSubmitButton();
                break;
            case R.id.singleRadio:
                marriageValue = "2";
                updateSubmitButton();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // View lookups come first, and confirmButton is found near the end. Then the initial "m"
        // request is sent, and the MoPub SDK is initialised to build the banner in its callback.
        // Until the reply arrives, the views show what is already in prefs.
        super.onCreate(bundle);
        setContentView(R.layout.profile_activity);


        // Obtain the shared Tracker instance
        app = (Applications) getApplication();
        tracker = app.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Initialise the back button
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // Initialise the cpid field
        cpidText = (TextView) findViewById(R.id.cpidText);

        // Initialise the education box
        educationBox = (RelativeLayout) findViewById(R.id.educationBox);

        // Initialise the income box
        incomeBox = (RelativeLayout) findViewById(R.id.incomeBox);

        // Initialise the location box
        locationBox = (RelativeLayout) findViewById(R.id.locationBox);

        // Initialize the location warning label
        locationWarning = (ImageView) findViewById(R.id.locationWarning);

        // Initialize the education warning label
        educationWarning = (ImageView) findViewById(R.id.educationWarning);

        // Initialize the income warning label
        incomeWarning = (ImageView) findViewById(R.id.incomeWarning);

        // Find the bottom ad container
        adContainer = (LinearLayout) findViewById(R.id.profile_ad_container);

        // Initialise the username layout
        usernameLayout = (LinearLayout) findViewById(R.id.usernameLayout);

        // Initise username input
        usernameInput = (EditText) findViewById(R.id.usernameInput);
        // Any typed change enables confirm directly, since updateSubmitButton does not compare the
        // username.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // setText below fires this before confirmButton is found, so the
                    // NullPointerException is swallowed here.
                    confirmButton.setEnabled(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hide the username section if not on indonesia
        if (Applications.getLanguage2(this).equals("id") || Applications.getLanguage2(this).equals("in") || Applications.getCountryCode(this).equals("ID")) {
            // Only under the Indonesian locale test is the username shown and prefilled; elsewhere
            // the layout is hidden.
            username = Applications.prefs.getString("usernm", "");
            usernameInput.setText(username);
            usernameLayout.setVisibility(View.VISIBLE);
        } else {
            usernameLayout.setVisibility(View.GONE);
        }


        // The year to be selected
        final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
        // Same year-to-position logic as in populateFields; both must agree with the years list
        // built below.
        int yearPosition = 14;
        String year = Applications.prefs.getString("birth", "");
        try {
            birthValue = year;
            birthYear = Integer.parseInt(year);
        } catch (Exception e) {
            // Default to 14 years before the current year
            birthYear = CURRENT_YEAR - 14;
        }

        // Initialize the birth year spinner
        birthYearSpinner = (Spinner) findViewById(R.id.birthYearSpinner);

        // Populate the birth year spinner adapter
        years = new ArrayList<Integer>();
        int i = 0;
        // Builds years and finds the stored year's index in one pass.
        for (int x = CURRENT_YEAR; x > (CURRENT_YEAR - 100); x--) {
            years.add(Integer.valueOf(x));
            if (x == birthYear) {
                yearPosition = i;
            }
            i++;
        }

        // Year of birth
        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<Integer>(this, R.layout.spinner_item, years);
        yearAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner.setAdapter(yearAdapter);
        birthYearSpinner.setSelection(yearPosition);
        // The spinner reports its initial selection to onItemSelected once laid out. That sets
        // birthValue from the selected year, so an empty stored birth becomes the current year
        // minus 14 and enables confirm.
        birthYearSpinner.setOnItemSelectedListener(this);

        // Initialize location
        locationValue = Applications.prefs.getString("location", "");

        // Load locations
        if (Applications.getLanguage2(this).equals("id") || Applications.getLanguage2(this).equals("in") || Applications.getCountryCode(this).equals("ID")) {
            locations = getResources().getStringArray(R.array.province_list);
            educationOptions = getResources().getStringArray(R.array.cpop_id_education);
            incomeOptions = getResources().getStringArray(R.array.cpop_id_income);
        } else {
            locations = getResources().getStringArray(R.array.us_state_list);
            educationOptions = null;
            incomeOptions = null;
        }

        // Select the user location
        locationText = (TextView) findViewById(R.id.locationText);
        // The text is set only on an exact match; otherwise the layout's text stays.
        for (int i2 = 0; i2 < locations.length; i2++) {
            if (locationValue.equals(locations[i2])) {
                locationText.setText(locationValue);
                break;
            }
        }

        // Locations onclick listener
        locationBox.setOnClickListener(this);

        // Initialize gender fields
        maleLabel = (TextView) findViewById(R.id.maleLabel);
        maleLabel.setOnClickListener(this);
        maleRadio = (RadioButton) findViewById(R.id.maleRadio);
        maleRadio.setOnClickListener(this);
        femaleLabel = (TextView) findViewById(R.id.femaleLabel);
        femaleLabel.setOnClickListener(this);
        femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);
        femaleRadio.setOnClickListener(this);

        // Initialize marriage fields
        marriedLabel = (TextView) findViewById(R.id.marriedLabel);
        marriedLabel.setOnClickListener(this);
        marriedRadio = (RadioButton) findViewById(R.id.marriedRadio);
        marriedRadio.setOnClickListener(this);
        singleLabel = (TextView) findViewById(R.id.singleLabel);
        singleLabel.setOnClickListener(this);
        singleRadio = (RadioButton) findViewById(R.id.singleRadio);
        singleRadio.setOnClickListener(this);

        educationLayout = (LinearLayout) findViewById(R.id.educationLayout);
        educationSpinner = (Spinner) findViewById(R.id.educationSpinner);
        incomeLayout = (LinearLayout) findViewById(R.id.incomeLayout);
        incomeSpinner = (Spinner) findViewById(R.id.incomeSpinner);
        // Spinner listeners are attached only here, so onItemSelected never indexes the null
        // option arrays outside this locale.
        if (Applications.getLanguage2(this).equals("id") || Applications.getLanguage2(this).equals("in") || Applications.getCountryCode(this).equals("ID")) {
            educationValue = Applications.prefs.getString("edu", "");
            incomeValue = Applications.prefs.getString("income", "");
            educationLayout.setVisibility(View.VISIBLE);
            incomeLayout.setVisibility(View.VISIBLE);

            int eduPosition = 0;
            for (int i2 = 0; i2 < educationOptions.length; i2++) {
                if (educationValue.equals(educationOptions[i2])) {
                    eduPosition = i2;
                }
            }

            ArrayAdapter<String> educationAdapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_item, educationOptions);
            educationAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            educationSpinner.setAdapter(educationAdapter);
            educationSpinner.setSelection(eduPosition);
            educationSpinner.setOnItemSelectedListener(this);

            int incomePosition = 0;
            for (int i2 = 0; i2 < incomeOptions.length; i2++) {
                if (incomeValue.equals(incomeOptions[i2])) {
                    incomePosition = i2;
                }
            }

            ArrayAdapter<String> incomeAdapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_item, incomeOptions);
            incomeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            incomeSpinner.setAdapter(incomeAdapter);
            incomeSpinner.setSelection(incomePosition);
            incomeSpinner.setOnItemSelectedListener(this);

        } else {
            educationLayout.setVisibility(View.GONE);
            incomeLayout.setVisibility(View.GONE);
        }

        // Friend code fields
        friendCodeText = (TextView) findViewById(R.id.friendCodeText);
        friendCodeInput = (EditText) findViewById(R.id.friendCodeInput);
        // The shared filter restricts which characters can be typed into the code.
        friendCodeInput.setFilters(new InputFilter[]{CommonUtils.codeFilter});
        friendCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // populateFields sets this field's text, which fires this watcher; its trailing
                // updateSubmitButton call then recomputes the button state.
                try {
                    confirmButton.setEnabled(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        friendCodeHint = (TextView) findViewById(R.id.friendCodeHint);
        String htmlString = getResources().getString(R.string.input_hint);
        // On API 24 and above the flagged overload is used; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            friendCodeHint.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            friendCodeHint.setText(Html.fromHtml(htmlString));
        }

        // Submit and dismiss buttons
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        // Stays disabled until an edit makes a field differ from prefs.
        confirmButton.setEnabled(false);

        // Populate fields with values from shared preferences if they're available
        cpidText.setText(Applications.prefs.getString("cpid", ""));

        // Create a loading animation while we get the user data
        loadingDialog = new LoadingDialog(this);
        errorDialog = new ChoiceDialog(this);
        showLoading();

        // First request
        Long tsLong = System.currentTimeMillis() / 1000;
        HashMap<String, String> userMap = new HashMap<String, String>();
        userMap.put("u", Applications.prefs.getString("userId", ""));
        userMap.put("a", "m");
        sendRequest(CryptoUtil.buildQueryString(this, userMap, tsLong.toString()), "m", tsLong.toString());

        // Initialise MoPub before loading the banner
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("").build();
        // The banner is built only after initialisation finishes, since it relies on the SDK being
        // ready.
        MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {

            @Override
            public void onInitializationFinished() {
                // Keyword Targeting Bottom
                String keywordsA = "";

                // Keywords are comma-joined "name:value" pairs read from prefs. For example,
                // gender "2", country "ID" and an unparsable birth give
                // "m_gender:f,m_country:ID,m_version:308". Age is the current year minus the
                // stored birth year.
                if (!Applications.prefs.getString("birth", "").equals("")) {
                    try {
                        int year = Integer.parseInt(Applications.prefs.getString("birth", ""));
                        keywordsA += "m_age:" + (Calendar.getInstance().get(Calendar.YEAR) - year);
                    } catch (Exception e) {
                    }
                }

                if (!Applications.prefs.getString("gender", "").equals("")) {
                    if (Applications.prefs.getString("gender", "").equals("1")) {
                        if (!keywordsA.equals("")) {
                            keywordsA += ",";
                        }
                        keywordsA += "m_gender:m";
                    } else if (Applications.prefs.getString("gender", "").equals("2")) {
                        if (!keywordsA.equals("")) {
                            keywordsA += ",";
                        }
                        keywordsA += "m_gender:f";
                    }
                }

                String coutryCode = Applications.getCountryCode(ProfileActivity.this);
                if (!coutryCode.equals("")) {
                    if (!keywordsA.equals("")) {
                        keywordsA += ",";
                    }
                    keywordsA += "m_country:" + coutryCode;
                }

                if (!keywordsA.equals("")) {
                    keywordsA += ",";
                }
                keywordsA += "m_version:" + 308;

                // A banner from an earlier callback is dropped before the new one is built.
                if (bannerView != null) {
                    bannerView = null;
                }

                bannerView = new MoPubView(ProfileActivity.this);
                // The tag is false until the first load request, so loadAd runs once per banner
                // view.
                bannerView.setTag(R.id.req_tag, false);
                bannerView.setAdUnitId(Applications.getMopubKeyB3(ProfileActivity.this));
                bannerView.setBannerAdListener(new ProfileBannerListener(ProfileActivity.this));
                bannerView.setKeywords(keywordsA);

                try {
                    if (bannerView != null) {
                        adContainer.addView(bannerView);

                        if (!((boolean) bannerView.getTag(R.id.req_tag))) {
                            bannerView.setTag(R.id.req_tag, true);
                            bannerView.loadAd();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only showing dialogs are dismissed, each in its own step before the banner is destroyed.
        // If the SDK never finished initialising, bannerView is null and the exception is
        // swallowed, which still leaves super.onDestroy to run.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                errorDialog = null;
            }

            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            }


            // Disable bottom ads
            bannerView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)

    {
        // The child at index 0 is the spinner's displayed selection, which is recoloured to black
        // after any choice.
        switch (parent.getId()) {
            case R.id.birthYearSpinner:
                // The position maps straight into years, so position i becomes the current year
                // minus i as a string.
                birthValue = years.get(pos).toString();
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.Color_000000));
                } catch (Exception e) {
                }
                updateSubmitButton();
                break;
            case R.id.educationSpinner:
                // Either placeholder label maps to an empty value, which the "Please select" check
                // below then marks as an error.
                if (educationOptions[pos] != null && (educationOptions[pos].equals("Please select") || educationOptions[pos].equals("선택"))) {
                    educationValue = "";
                } else {
                    educationValue = educationOptions[pos];
                }

                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.Color_000000));
                } catch (Exception e) {
                }

                // Check education, if it's not empty and not set to "Please select".
                if (educationValue.equals("") || educationValue.equals("Please select")) {
                    educationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg_error));
                    educationWarning.setVisibility(View.VISIBLE);
                } else {
                    educationBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg));
                    educationWarning.setVisibility(View.GONE);
                }

                updateSubmitButton();
                break;
            case R.id.incomeSpinner:
                // Same placeholder handling as education, stored in incomeValue and compared with
                // the "income" preference.
                if (incomeOptions[pos] != null && (incomeOptions[pos].equals("Please select") || incomeOptions[pos].equals("선택"))) {
                    incomeValue = "";
                } else {
                    incomeValue = incomeOptions[pos];
                }

                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.Color_000000));
                } catch (Exception e) {
                }

                // Check income, if it's not empty and not set to "Please select".
                if (incomeValue.equals("") || incomeValue.equals("Please select")) {
                    incomeBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg_error));
                    incomeWarning.setVisibility(View.VISIBLE);
                } else {
                    incomeBox.setBackground(ContextCompat.getDrawable(this, R.drawable.layout_button_bg));
                    incomeWarning.setVisibility(View.GONE);
                }

                updateSubmitButton();
                break;
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing a selection changes no stored value.
        return;
    }

}
