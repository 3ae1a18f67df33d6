/*
 * Handles the account-transfer button in SettingActivity. It logs the event, closes the activity's
 * dialog, and builds a request from the stored userId, the member key and action "c". It then
 * passes that request to the activity's sendRequest. Any exception in these steps is swallowed, so
 * a failure before the last step leaves pendingItems as it was.
 */
package app.ui.listener;

import android.view.View;

import java.util.HashMap;

import app.util2.CryptoUtil;
import net.mellafen.id.activity.SettingActivity;
import net.mellafen.id.util.Applications;

public class AccountTransferClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final String memberKey;

    public AccountTransferClickListener(SettingActivity activity, String memberKey) {
        this.activity = activity;
        this.memberKey = memberKey;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.logEvent("MainSettingFragment + accountTransfer");
            activity.dialog.dismiss();

            HashMap<String, String> params = new HashMap<>();
            params.put("u", Applications.prefs.getString("userId", ""));
            params.put("m", memberKey);
            params.put("a", "c");

            // Whole Unix seconds from integer division, so 5999 ms gives "5". The one string feeds
            // both the query builder and sendRequest.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();

            String query_string = CryptoUtil.buildQueryString(activity, params, ts);
            activity.sendRequest(query_string, "c", ts);

            // Reached only if building and sending the request did not throw.
            activity.pendingItems.clear();
        } catch (Exception e) {
            // 예외 발생 시 별도 처리할 것 없음.
        }
    }
}
