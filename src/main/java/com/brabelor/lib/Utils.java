/*
 * Bridges a WebView page to native Android actions. The page sends URLs beginning with "app_cmd>";
 * isAppCommand parses their key=value pairs into mParams, and doAlert then picks an action from
 * the "action" entry and runs it. Results go back to the page by loading "javascript:" URLs into
 * the shared WebView. The constructor sets the static context and WebView that every method uses,
 * and destroy clears them, so calls are only valid between those two points.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import com.brabelor.http.api.BaseResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class Utils
{
    public static final String CMD_PREFIX = "app_cmd>";
    /**
     * Static, so it is shared by every instance: each new Utils replaces the WebView and context
     * that older instances use.
     */
    public static WebView mWebView = null;
	public static Context context = null;
    
	public PackageManager pm;
	
	/**
	 * Filled by isAppCommand and never cleared, so a key set by an earlier command stays visible
	 * to later calls of doAlert until it is overwritten.
	 */
	public Hashtable<String, String> mParams = new Hashtable<String, String>();
	public String mAdNo;

    public static String advertising_id;
    public static AdvertisingIdClient.Info adInfo;

	public Utils(Context c, PackageManager _pm, WebView wv)
	{
		context = c;
		pm = _pm;
        mWebView = wv;
	}

    public static int dpToPx(float dp) {
        // Scales by densityDpi relative to the 160 dpi baseline and rounds; for example, 10 dp at
        // 480 dpi gives 10 * 3 = 30 px.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    public static String getDeviceId(Context context) {
        String macID = "";
        // From Android M the MAC is read from the network interfaces, trying wlan0 first and then
        // eth0; older releases ask WifiManager for it.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            macID = getMACAddress("wlan0");
            if(macID.isEmpty())
                macID = getMACAddress("eth0");
        }
        else {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            macID = wifiInfo.getMacAddress();
        }
        return macID;
    }

    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null interfaceName matches the first interface listed. The first interface
                // whose name matches decides the result, even when it has no hardware address and
                // returns "".
                if ((interfaceName == null) || (intf.getName().equalsIgnoreCase(interfaceName))) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "";

                    StringBuilder buf = new StringBuilder();
                    // Each byte is written as two uppercase hex digits followed by a colon, and
                    // the trailing colon is then removed, so six bytes give a 17-character string
                    // such as "0A:1B:2C:3D:4E:5F".
                    for (int idx=0; idx<mac.length; idx++)
                        buf.append(String.format("%02X:", mac[idx]));
                    if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface matches or when listing the interfaces throws.
        return "";
    }

	public void destroy()
	{
		context = null;
		mWebView = null;
	}
	
	public void setAdNo(String ano)
	{
		mAdNo = ano;
	}
	
	public String getAdNo()
	{
		return mAdNo;
	}
	
	public Hashtable<String, String> getParam() 
	{
		return mParams;
	}
	
	public boolean isAppCommand(String url) 
	{
		// Returns true for any URL with the prefix, even one with no pairs. For
		// "app_cmd>action=toast&text=hi" it stores action=toast and text=hi.
		if(url.startsWith(CMD_PREFIX) == false)
			return false;
		
		String cmds = url.substring(CMD_PREFIX.length());
		String[] pieces = cmds.split("\\&");
		for(int i=0; i<pieces.length; i++)
		{
			String[] kv = pieces[i].split("\\=");
			// A piece without "=" is skipped, and for "a=b=c" only "b" is kept under key "a".
			if(kv.length >= 2)
			{
				mParams.put(kv[0], kv[1]);
			}
		}

		return true;
	}
	
	public String base64toString(String b64str)
	{
		if(b64str == null || b64str.length() < 1)
		{
			return "";
		}
		else 
		{
			// Flag 0 is Base64.DEFAULT, and the bytes are turned into a string with the platform
			// default charset.
			byte[] decoded = Base64.decode(b64str.getBytes(), 0);
			return new String(decoded);
			
		}
	}
	
	@SuppressWarnings("unused")
	public void doAlert() {
		String action = mParams.get("action");
		LogUtil.e("action=[" + action + "]");
		if(action==null)
			return;

		// Relies on isAppCommand having filled mParams first; an action that matches no case does
		// nothing.
		switch(action) {

		case "close":
			((Activity) context).finish();
			break;

		case "set_ad":
			setAdNo(mParams.get("ad_no"));
			break;

		case "browse":
			String utf8url = base64toString(mParams.get("url"));
			Uri uri = Uri.parse(utf8url);

			Intent browserMoveIntent = new Intent(Intent.ACTION_VIEW, uri);
			try
			{
				context.startActivity(browserMoveIntent);
			}
			catch(Exception ex)
			{
				// The notice dialog is shown only for "tstore:" URLs; when no app can open any
				// other URL, nothing is reported.
				if(utf8url.startsWith("tstore:") == true)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("알림")
							.setMessage("티스토어가 설치되어 있지 않습니다.\n티스토어 설치 후 다시 하십시오")
							
							// 확인 버튼 설정
							.setPositiveButton(android.R.string.ok, null)

							// 취소 가능 설정
							.setCancelable(false);

					// 창 생성
					builder.create();

					// 창 보여주기
					builder.show();
				}
			}

			break;

		case "toast":
			try {
				String text = URLDecoder.decode(mParams.get("text"), "utf8");
				showToast(text);
			}
			catch(UnsupportedEncodingException e){
				e.printStackTrace();

			}
			break;

		case "clipboard":
			int sdk = Build.VERSION.SDK_INT;
			try {
				String clipboard_text = URLDecoder.decode(mParams.get("text"), "utf8");

				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text", clipboard_text);
				clipboard.setPrimaryClip(clip);

				showToast("클립보드에 복사되었습니다.");

			}
			catch(UnsupportedEncodingException e){
				e.printStackTrace();

			}
			break;
			
		case "advertising_id":
			Context myContext = context.getApplicationContext();

            SharedPreferences ss = PreferenceManager.getDefaultSharedPreferences(myContext);
            String adid = ss.getString("pref_key_adver_id", "");

			LogUtil.d("case adid = " + adid);
			// The ID is read from preferences under "pref_key_adver_id", and the page is called
			// only when that stored value is not empty.
			if(adid.length() > 0) {
				String script = "javascript:setAdvertisingID('" + adid + "');";
				mWebView.loadUrl( script  );
			}
			break;

		case "device_id":
			Context appContext = context.getApplicationContext();
			String	device_id = getDeviceId(appContext);

            LogUtil.d("device_id: " + String.format("origin => %s", device_id));
            try {
				String aes_deviceid = AES_Util.encrypt(device_id);
				// URL-encoding percent-escapes reserved characters in the encrypted text before it
				// goes into the single-quoted JavaScript argument.
				device_id = URLEncoder.encode(aes_deviceid, "UTF-8" );
				LogUtil.e("device_id=[" + device_id + "]");
                String script = "javascript:setDeviceID('" + device_id + "');";
				mWebView.loadUrl( script );
            }catch(Exception e){
                e.printStackTrace();
            }
            break;
		case "market": {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String utf8url1 = base64toString(mParams.get("url"));
			LogUtil.d("WebCommand " + String.format("market=> %s", utf8url1));
			if (utf8url1.startsWith("market://") == true) {
				intent.setData(Uri.parse(utf8url1));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			break;
			}
		case "onestore": {
			String utf8url2 = base64toString(mParams.get("url"));
			Intent intent_onestore = new Intent(Intent.ACTION_VIEW);
			if (utf8url2.startsWith("onestore://") == true) {
				intent_onestore.setData(Uri.parse(utf8url2));
				try {
					context.startActivity(intent_onestore);
				}catch(Exception e){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("알림")
							.setMessage("ONE 스토어 앱이 설치되어 있지 않습니다.\nONE 스토어 설치 후 다시 시도해 주세요.")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.onestore.co.kr"));
									context.startActivity(i);
								}
							})
							.setCancelable(false);
					builder.create();
					builder.show();
				}
			}
			break;
		}
		case "intent":{
			String packageName = mParams.get("package_name");
			if (isPackageInstalled(packageName)) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			}else{
				goMarket(packageName);
			}
			break;
		}
		case "packadd":{
			String package_name = mParams.get("package_name");
			SharedPreferences pkgls = context.getSharedPreferences("PackageList", context.MODE_PRIVATE);

			ArrayList<String> arrPack = new ArrayList<String>();
			// The list is kept as a count under "PL_size" plus one entry "PN_i" for each index.
			// The new name is appended without a duplicate check, and the whole file is cleared
			// and rewritten.
			int size = pkgls.getInt("PL_size", 0);
			for (int i = 0; i < size; i++) {
				arrPack.add(pkgls.getString("PN_" + i, null));
			}
			LogUtil.d("doAlert>> PackageList: " + arrPack.toString());

			arrPack.add(package_name);
			LogUtil.d("doAlert>> PackageList + package_name: " + arrPack.toString());

			SharedPreferences.Editor editor = pkgls.edit();
			editor.clear();
			editor.putInt("PL_size", arrPack.size());
			for(int i=0; i<arrPack.size(); i++) {
				editor.remove("PN_" + i);
				editor.putString("PN_" + i, arrPack.get(i));
			}
			editor.commit();

			break;
		}
		case "installed":{
			String package_name = mParams.get("package_name");
			InstalledAppCheck(package_name);
			break;
		}
		case "popopen":{
			String pno = mParams.get("pno");
            LogUtil.d("doAlert>> popopen.pno: " + pno);

			SharedPreferences pdata = context.getSharedPreferences("PopupData", context.MODE_PRIVATE);
			String PopNo = pdata.getString("PopupNo", null);
			LogUtil.d("doAlert>> PopupData.PopupNo: " + PopNo);

			SharedPreferences.Editor editor = pdata.edit();
			// Clearing empties the whole "PopupData" file, so only the latest pno is kept and the
			// old value is just logged.
			editor.clear();
			editor.remove("PopupNo");
			editor.putString("PopupNo", pno);
			editor.commit();

			break;
		}
		case "popclose": {
			break;
		}
		}
	}
	
	public void showToast(String msg)
	{
		Context myContext = context.getApplicationContext();

		Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showErrorToast(Context ctx, BaseResult result)
	{
		// Shows nothing unless LogUtil.debug is set. When getResultOpen() is above zero the server
		// message is shown; otherwise a fixed text follows the result code.
		if(LogUtil.debug)
		{
			Toast.makeText(ctx, (result.getResultOpen() > 0) ?
					("[" + result.getResultCode() + "] " + result.getResultMesg()) :
					("[" + result.getResultCode() + "] 궁금한 사항이 있으면 support@contact.example로 문의바랍니다."),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void InstalledAppCheck(String packagename)
	{
		boolean bConfirm = isSystemPackage(packagename);
		LogUtil.d("javascript:confirm_coupon(" + bConfirm + ");");
		// Sends the lookup result to the page as the boolean argument of confirm_coupon.
		mWebView.loadUrl("javascript:confirm_coupon(" + bConfirm +");");
	}

	@SuppressWarnings("unused")
    private boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private boolean isSystemPackage(String packagename) {
		LogUtil.d("isSystemPackage");
		// Uses the pm field given to the constructor and returns true when any listed package has
		// exactly the given name, whether or not it is a system app.
		List<PackageInfo> appinfo = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		LogUtil.i("appinfo: " + appinfo);
		boolean isSystem = false;
		for(int i=0; i<appinfo.size(); i++) {
			if (appinfo.get(i).packageName.equals(packagename)) {
				isSystem = true;
				break;
			}
		}

		return isSystem;
	}

	private void goMarket(String packagename)  {
		String url = "market://details?id=" + packagename;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}


}
