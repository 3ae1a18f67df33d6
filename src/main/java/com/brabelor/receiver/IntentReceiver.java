/*
 * Receives broadcasts whose data URI names a package and checks that package against a list kept
 * in the "PackageList" shared preferences; on a match it keeps the receiving context and its
 * PackageManager in public fields.
 */
package com.brabelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brabelor.lib.LogUtil;

import java.util.ArrayList;

public class IntentReceiver extends BroadcastReceiver {
    public String packageName;
    public PackageManager mPm;
    public Context mContext;
    public SharedPreferences prefs;
    public ArrayList<String> packageList = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("IntentReceiver>> PACKAGE_OBSERVER_Intent action = " + intent.getAction());
        LogUtil.d("IntentReceiver>> PACKAGE_OBSERVER_Intent data = " + intent.getData());

        Uri data = intent.getData();

        if (data != null) {
            LogUtil.d("IntentReceiver>> Uri: " + data.toString());
            // For a URI such as package:com.example.app the scheme-specific part is
            // com.example.app, the bare package name that is compared below.
            packageName = data.getSchemeSpecificPart();
            LogUtil.d("IntentReceiver>> packageName: " + packageName);

            prefs = context.getSharedPreferences("PackageList", Context.MODE_PRIVATE);
            int size = prefs.getInt("PL_size", 0);

            // Entries are stored under PN_0 through PN_(size-1); with PL_size absent the count is
            // 0 and nothing is added, and a missing PN_ key adds null.
            for(int i=0; i<size; i++) {
                packageList.add(prefs.getString("PN_"+i, null));
            }
            LogUtil.d("IntentReceiver>> PackageList: " + packageList.toString());

            if(packageList.contains(packageName)) {
                mContext = context;
                mPm = mContext.getPackageManager();
            }
        }
    }
}
