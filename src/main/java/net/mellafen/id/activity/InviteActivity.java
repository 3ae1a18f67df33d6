/*
 * Shows a paged list of invite records from a remote endpoint, a row of buttons that hand a share
 * message to other apps, and a banner ad. Paging runs through loadNextPage, which bumps page and
 * either reuses a stored copy of that page from a named cache or posts a signed query through
 * fetchInvites. onSuccess2, the ResponseCallback entry for a result, passes the reply to
 * handleResponse, which decrypts it, feeds rows to appendInvites and stores the text with a
 * timestamp. onError offers a choice dialog and falls back to any cached copy of the page. The
 * fields page, hasMore and atListEnd are shared by the scroll listener and these methods.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.ui.listener.ReloadListener;
import app.ui.listener.CancelListener;
import app.ui.listener.RetryListener;
import app.ui.listener.ProgressListener;
import app.ui.listener.InviteBannerListener;
import app.ui.listener.InviteDismissClick;
import app.ui.listener.InviteClickListener;
import adapters.JsonSimpleAdapter;
import app.cache.Key;
import app.cache.Cache;
import app.cache.CacheManager;
import app.cache.Snapshot;
import app.callback.ResponseCallback;
import app.util2.HttpPostTask;
import app.util2.CryptoUtil;
import app.dialog.MessageDialog;
import app.dialog.LoadingDialog;
import app.dialog.ChoiceDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it wires up and as the ResponseCallback that
 * HttpPostTask is given, so both share actions and network outcomes arrive on this one instance.
 */
public class InviteActivity extends Activity implements View.OnClickListener, ResponseCallback {

    public String tag = getClass().toString();
    public TextView emptyView, dateText;
    public LinearLayout hintLayout, adContainer;
    public Button backButton, emailButton, facebookButton, twitterButton, chooserButton, bbmButton, whatsappButton, instagramButton, shareButton, lineButton, facebookShareButton;
    public RelativeLayout emailContainer, facebookContainer, twitterContainer, shareContainer, bbmContainer;
    /**
     * Backing list for inviteAdapter; the adapter holds this same instance, so rows added or
     * cleared here show up after notifyDataSetChanged.
     */
    public ArrayList<JSONObject> invites;
    public ListView inviteList;
    public JsonSimpleAdapter inviteAdapter;
    public LoadingDialog progressDialog;
    public ChoiceDialog inviteDialog;
    public MessageDialog errorDialog;
    /**
     * Last page number requested or reported by the server; starts at 0 so the first loadNextPage
     * asks for page 1.
     */
    public int page = 0;
    /**
     * hasMore stays true until a page with fewer than 15 rows arrives; atListEnd is recomputed on
     * every scroll and read when scrolling stops.
     */
    public boolean hasMore=true, atListEnd=false;
    /**
     * Filled lazily by getInviteCache; other methods call that getter rather than reading this
     * field, so it is never read before it exists.
     */
    public Cache inviteCache;
    public MoPubView adView;

    /**
     * Dismisses the loading and choice dialogs before the activity finishes so no dialog window
     * outlives it; any failure while dismissing is swallowed so the back action still goes
     * through.
     */
    @Override
    public void onBackPressed() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            if (inviteDialog != null) {
                if (inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                    inviteDialog = null;
                }
            }
        }
        catch (Exception ig) {
            // ignore
        }
        super.onBackPressed();
        // Applies a custom enter/exit animation pair, given as raw resource ids, to the transition
        // back.
        overridePendingTransition(2130772005, 2130772008);
    }

    /**
     * Binds the views, sets up paging on scroll, starts the first page load and then asks the ad
     * SDK to initialize, building the banner only in its completion callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);

        // Opens the cache up front so loadNextPage below can read stored pages.
        inviteCache = getInviteCache();
        TextView topText = (TextView)findViewById(R.id.topText);
        backButton = (Button)findViewById(R.id.closeButton);
        backButton.setOnClickListener(this);

        adContainer = (LinearLayout)findViewById(R.id.adContainer);

        inviteList = (ListView)findViewById(R.id.listView);
        invites = new ArrayList<>();
        // The adapter renders each JSONObject in invites with the row layout given by the raw id.
        inviteAdapter = new JsonSimpleAdapter(this, 2131493047, invites);
        inviteList.setAdapter(inviteAdapter);

        inviteList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped with the last row in view, so one fling to
                // the bottom triggers at most one request per stop.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (atListEnd) {
                        loadNextPage();
                    }
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem,
                                           int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 6 with totalItemCount 16 gives
                // 16 >= 16, so atListEnd is true; an empty list never counts as at its end.
                atListEnd = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        emptyView = (TextView)findViewById(R.id.emptyView);
        dateText = (TextView)findViewById(R.id.dateText);
        Calendar now = Calendar.getInstance();
        String year = Integer.toString(now.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added to show January as 1.
        String month = Integer.toString(now.get(Calendar.MONTH)+1);
        String day = Integer.toString(now.get(Calendar.DAY_OF_MONTH));
        dateText.setText(getResources().getString(2131755655, year, month, day));

        hintLayout = (LinearLayout)findViewById(R.id.hintLayout);
        hintLayout.setVisibility(View.GONE);

        emailContainer = (RelativeLayout)findViewById(R.id.emailContainer);
        emailButton = (Button)findViewById(R.id.emailButton);
        emailButton.setOnClickListener(this);

        facebookContainer = (RelativeLayout)findViewById(R.id.facebookContainer);
        facebookButton = (Button)findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(this);

        twitterContainer = (RelativeLayout)findViewById(R.id.twitterContainer);
        twitterButton = (Button)findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(this);

        shareContainer = (RelativeLayout)findViewById(R.id.shareContainer);
        chooserButton = (Button)findViewById(R.id.chooseButton);
        chooserButton.setOnClickListener(this);

        bbmContainer = (RelativeLayout) findViewById(R.id.bbmContainer);
        bbmButton = (Button)findViewById(R.id.bbmButton);
        bbmButton.setOnClickListener(this);

        // The five containers are forced visible here regardless of their layout default.
        emailContainer.setVisibility(View.VISIBLE);
        facebookContainer.setVisibility(View.VISIBLE);
        twitterContainer.setVisibility(View.VISIBLE);
        shareContainer.setVisibility(View.VISIBLE);
        bbmContainer.setVisibility(View.VISIBLE);

        whatsappButton = (Button)findViewById(R.id.whatsappButton);
        whatsappButton.setOnClickListener(this);
        instagramButton = (Button)findViewById(R.id.instagramButton);
        instagramButton.setOnClickListener(this);
        shareButton = (Button)findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);
        lineButton = (Button)findViewById(R.id.lineButton);
        lineButton.setOnClickListener(this);
        facebookShareButton = (Button)findViewById(R.id.facebookShareButton);
        facebookShareButton.setOnClickListener(this);

        // Both dialogs are created eagerly; later code recreates them if they were dismissed and
        // nulled.
        progressDialog = new LoadingDialog(this);
        inviteDialog = new ChoiceDialog(this);

        // Must come after emptyView and inviteList are bound, because a fresh cached page goes
        // straight to appendInvites, which toggles those views.
        loadNextPage();

        /**
         * MoPub
         */
        SdkConfiguration mPubConfigB = new SdkConfiguration.Builder("").build();
        // The callback runs once the SDK reports it is ready; the banner is built only there so it
        // is never created against an uninitialized SDK.
        MoPub.initializeSdk(InviteActivity.this, mPubConfigB, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            String searchKeyword = "";
            // The stored birth value is parsed as a year and subtracted from the current year; if
            // the current year is 30 greater, the keyword becomes m_age:30. A non-numeric value
            // throws and leaves the keyword empty.
            if (!Applications.prefs.getString("birth", "").equals("")) {
                try {
                    int year = Integer.parseInt(Applications.prefs.getString("birth", ""));
                    Calendar now = Calendar.getInstance();
                    searchKeyword = "m_age" + ":" + (now.get(Calendar.YEAR) - year);
                }
                catch (Exception ignore) {
                    // ignore
                }
            }

            // Gender code "1" maps to m and "2" to f; any other non-empty value adds nothing. Each
            // part is preceded by a comma only when something is already in the keyword.
            if (!Applications.prefs.getString("gender", "").equals("")) {
                if (Applications.prefs.getString("gender", "").equals("1")) {
                    if (!searchKeyword.equals("")) {
                        searchKeyword += ",";
                    }
                    searchKeyword += "m_gender:m";
                }
                else if (Applications.prefs.getString("gender", "").equals("2")) {
                    if (!searchKeyword.equals("")) {
                        searchKeyword += ",";
                    }
                    searchKeyword += "m_gender:f";
                }
            }

            // Adds the device's country code when one is available; with age, gender and country
            // all present the keywords read m_age:N,m_gender:f,m_country:CC before the version
            // part below.
            if (!Applications.getCountryCode(InviteActivity.this).equals("")) {
                if (!searchKeyword.equals("")) {
                    searchKeyword += ",";
                }
                searchKeyword += "m_country" + ":" + Applications.getCountryCode(InviteActivity.this);
            }

            if (!searchKeyword.equals("")) {
                searchKeyword += ",";
            }
            // The version tag is always appended, so the keyword string is never empty when it
            // reaches the ad view.
            searchKeyword += "m_version:" + 308;

            adView = null;
            adView = new MoPubView(InviteActivity.this);
            // The view tag under this id serves as a flag that a load was already requested for
            // this view; it starts false.
            adView.setTag(2131296637, false);
            adView.setAdUnitId(Applications.getMopubKeyB3(InviteActivity.this));
            adView.setBannerAdListener(new InviteBannerListener(InviteActivity.this));
        adView.setKeywords(searchKeyword);

            try {
                if (adView != null) {
                    adContainer.addView(adView);
                    // Checking and then setting the flag before loadAd makes the load request
                    // happen once for this view instance.
                    if (!(boolean) adView.getTag(2131296637)) {
                        adView.setTag(2131296637, true);
                        adView.loadAd();
                    }
                }
            } catch (Exception ig) {
                // ignore
            }
            }
        });
    }

    /**
     * Lazily initializes the cache manager and returns the cache named InviteMellaFen, creating it
     * with capacity 1024 only if the manager does not already hold one by that name, so repeated
     * calls reuse the same cache.
     */
    public Cache getInviteCache () {
        if (inviteCache == null) {
            CacheManager.init(this);

            if (!CacheManager.getInstance().caches.containsKey("InviteMellaFen")) {
                CacheManager.getInstance().createCache("InviteMellaFen", 1024);
            }

            inviteCache = CacheManager.getInstance().getCache("InviteMellaFen");
        }

        return inviteCache;
    }

    /**
     * Does nothing once hasMore is false. Otherwise advances page and decides between a network
     * fetch and a stored copy: the stored entry for key inviteCache plus the page number is used
     * only if it can be read, parsed and is fresher than two hours.
     */
    public void loadNextPage () {
        if (hasMore) {
            // page is raised before the request so the request and cache key use the new number;
            // appendInvites later overwrites it with the page the server reports.
            page = page+1;
            Snapshot cacheSnapshot = getInviteCache().get(new StringBuilder("inviteCache").append(page).toString());
            // Defaults to stale, so a missing entry, an unreadable stream or a missing or bad t
            // field all lead to a fresh fetch.
            boolean isOld = true;
            String cached = "";

            if (cacheSnapshot != null) {
                try {
                    InputStream stream = getInviteCache().get("inviteCache" + page).openStream();
                    // The whole entry is read in one read sized by available(), which assumes the
                    // stream reports its full length up front.
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    cached = new String(buffer);

                    try {
                        JSONObject cache = new JSONObject(cached);
                        // cached pages are reused for two hours
                        isOld = ((System.currentTimeMillis() - Long.parseLong(cache.getString("t"))) >= 7200000);
                    } catch (Exception igr) {
                        // ignore
                    }
                } catch (Exception igr) {
                    cached = "";
                }
            }

            // Example: an entry saved 3,000,000 ms ago is fresh and goes to appendInvites; one
            // saved 7,200,000 ms or more ago is refetched.
            if (isOld) {
                try {
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(InviteActivity.this);
                    }

                    // The loading dialog is shown through a Runnable posted to the UI thread,
                    // after making sure a dialog instance exists for it to use.
                    runOnUiThread(new ProgressListener(InviteActivity.this));
                } catch (Exception ig) {
                    // ignore
                }

                // Request fields: u is the stored user id, a is the action code il that also tags
                // the response, and p is the page being asked for.
                HashMap<String, String> params = new HashMap<>();
                params.put("u", Applications.prefs.getString("userId", ""));
                params.put("a", "il");
                params.put("p", page + "");

                // Unix seconds; the same string signs the query here and is passed on so
                // handleResponse can decrypt the reply with it.
                Long currentTime = System.currentTimeMillis() / 1000;

                // Fetching Invites
                fetchInvites(CryptoUtil.buildQueryString(this, params, currentTime.toString()),"il",currentTime.toString());
            }
            else {
                // Stored entries hold the full server response as a string under rst; a parse
                // failure here leaves the list unchanged.
                try {
                    JSONObject cache = new JSONObject(cached);
                    JSONObject result = new JSONObject(cache.getString("rst"));
                    appendInvites(result);
                } catch (Exception ig) {
                    // ignored
                }
            }
        }
    }

    /**
     * Reads rows from l and the page number from p; page 1 clears the list first so a reload of
     * the first page replaces rather than duplicates rows. The finally block refreshes the adapter
     * and toggles the empty view even if parsing fails part-way.
     */
    public void appendInvites (JSONObject result) {
        try {
            JSONArray rows = new JSONArray(result.getString("l"));
            // The server's page number replaces the local counter, keeping page, the cache key
            // used by handleResponse and the next request in step with the server.
            page = Integer.parseInt(result.getString("p"));

            if (page == 1) {
                invites.clear();
            }

            // A page of 15 or more rows means another page may follow; example: 15 rows keeps
            // hasMore true, 14 rows stops further loads.
            if (rows.length() >= 15) {
                hasMore = true;
            }
            else {
                hasMore = false;
            }

            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                invites.add(row);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on success and failure alike so the list and empty view always match the
            // current contents of invites.
            inviteAdapter.notifyDataSetChanged();
            if (invites.size() > 0) {
                emptyView.setVisibility(View.GONE);
                inviteList.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                inviteList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each share case formats one message resource with the cpid preference filled into both
     * placeholders and hands it to another app; any exception, such as no app to handle the
     * intent, shows the same short toast.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.closeButton:
                onBackPressed();
                break;

            case R.id.bbmButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent bbm = new Intent(Intent.ACTION_VIEW, Uri.parse("bbm://api/share?message="+shareString+"&userCustomMessage="+shareString));
                    startActivity (bbm);
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.whatsappButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent whatsapp = new Intent(Intent.ACTION_SEND);
                    whatsapp.setType("text/plain");
                    whatsapp.putExtra(Intent.EXTRA_TEXT, shareString);
                    whatsapp.setPackage("com.whatsapp");
                    Intent wshare = Intent.createChooser(whatsapp, getResources().getString(2131755352));
                    // resolveActivity checks whether the package-restricted intent has a handler;
                    // if so a chooser wrapping it is started, otherwise the plain intent is
                    // started directly.
                    if (whatsapp.resolveActivity(getPackageManager()) != null) {
                        startActivity(wshare);
                    }
                    else {
                        startActivity(whatsapp);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.instagramButton:
                try {
                    String shareString = getResources().getString(2131755357, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent instagram = new Intent(Intent.ACTION_SEND);
                    instagram.setType("text/plain");
                    instagram.putExtra(Intent.EXTRA_TEXT, shareString);
                    instagram.setPackage("com.instagram.android");
                    Intent istar = Intent.createChooser(instagram, getResources().getString(2131755352));
                    if (instagram.resolveActivity(getPackageManager()) != null) {
                        startActivity(istar);
                    }
                    else {
                        startActivity(instagram);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    Intent share = Intent.createChooser(shareIntent, getResources().getString(2131755352));
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(share);
                    }
                    else {
                        startActivity(shareIntent);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.chooseButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent chooseIntent = new Intent(Intent.ACTION_SEND);
                    chooseIntent.setType("text/plain");
                    chooseIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    Intent choose = Intent.createChooser(chooseIntent, getResources().getString(2131755352));
                    if (chooseIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(choose);
                    }
                    else {
                        startActivity(chooseIntent);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.lineButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent line = new Intent(Intent.ACTION_SEND);
                    line.setType("text/plain");
                    line.putExtra(Intent.EXTRA_TEXT, shareString);
                    line.setPackage("jp.naver.line.android");
                    Intent lshare = Intent.createChooser(line, getResources().getString(2131755352));
                    if (line.resolveActivity(getPackageManager()) != null) {
                        startActivity(lshare);
                    }
                    else {
                        startActivity(line);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.facebookShareButton:
                try {
                    // Unlike the other messages, this one appends a second resource string
                    // followed by the user id after a blank line.
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""))+"\n\n"+getResources().getString(2131755259)+Applications.prefs.getString("userId","");
                    Intent fb = new Intent(Intent.ACTION_SEND);
                    fb.setType("text/plain");
                    fb.putExtra(Intent.EXTRA_TEXT, shareString);
                    fb.setPackage("com.facebook.katana");
                    Intent fshare = Intent.createChooser(fb, getResources().getString(2131755352));
                    if (fb.resolveActivity(getPackageManager()) != null) {
                        startActivity(fshare);
                    }
                    else {
                        startActivity(fb);
                    }
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mail;
            // setData is called after setType because setType clears any data set earlier, and
            // setData here in turn clears the type.
            case R.id.emailButton:
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
                    email.setType("text/plain");
                    email.setData(Uri.parse("mailto:"));
                    startActivity(Intent.createChooser(email, "email"));
                }
                catch (Exception np) {
                    Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                }

                break;

            // Sends the resource prefix plus user id as plain text to the package set on the
            // intent; if that fails, it opens a link built from another resource prefix plus the
            // user id, but only when a user id is stored.
            case R.id.facebookButton:
                Intent fb = new Intent(Intent.ACTION_SEND);
                try {
                    fb.setType("text/plain");
                    fb.putExtra(Intent.EXTRA_TEXT, getResources().getString(2131755259)+Applications.prefs.getString("userId",""));
                    fb.setPackage("com.facebook.katana");
                    startActivity(fb);
                }
                catch (Exception np) {
                    // With no stored user id the link would be just the prefix, so only the toast
                    // is shown.
                    if (!Applications.prefs.getString("userId", "").equals("")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(2131755260) + Applications.prefs.getString("userId", ""))));
                        }
                        catch (Exception np2) {
                            Toast.makeText(this, getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(this, getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            // Tries the package-targeted send first and, on failure, opens a web share URL with
            // the message appended as the text parameter.
            case R.id.twitterButton:
                Intent twit = new Intent(Intent.ACTION_SEND);
                try {
                    String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                    twit.setType("text/plain");
                    twit.putExtra(Intent.EXTRA_TEXT, shareString);
                    twit.setPackage("com.twitter.android");
                    startActivity(twit);
                }
                catch (Exception np) {
                    try {
                        String shareString = getResources().getString(2131755356, Applications.prefs.getString("cpid",""), Applications.prefs.getString("cpid",""));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/share?text="+shareString)));
                    }
                    catch (Exception np2) {
                        Toast.makeText(this,getResources().getString(2131755360), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Posts to the endpoint on an HttpPostTask that is handed this activity. For country code KR
     * while not roaming, the task runs on the thread pool so it can run alongside other tasks; all
     * other cases use plain execute, which on recent Android runs tasks one at a time.
     */
    public void fetchInvites (String params, String action, String now) {
        if (Applications.getCountryCode(this).equals("KR")) {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            if (tm.isNetworkRoaming()) {
                new HttpPostTask(this).execute("https://api.example/c.html", params, action, now);
            }
            else {
                new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/c.html", params, action, now);
            }
        }
        else {
            new HttpPostTask(this).execute("https://api.example/c.html", params, action, now);
        }
    }

    /**
     * Entry for a completed request; the result is treated as a String and handed on with the
     * timestamp needed to decrypt it.
     */
    @Override
    public void onSuccess2(Object param, String action, String now) {
        handleResponse((String)param, now);
    }

    /**
     * For the invite list action, shows the choice dialog with cancel and retry listeners, the
     * retry one holding the failed request's params, action and timestamp, then shows any stored
     * copy of the current page even if stale. Other actions and any exception are ignored.
     */
    @Override
    public void onError(String param, String action, String errorString, String now) {

        try {
            if (action.equals("il")) {
                if (inviteDialog == null) {
                    inviteDialog = new ChoiceDialog(InviteActivity.this);
                }

                // The listeners are assigned only when the dialog is not already up, so a second
                // error does not replace a showing dialog's handlers.
                if (!inviteDialog.isShowing()) {
                    inviteDialog.primaryListener = new CancelListener(InviteActivity.this);
                    inviteDialog.secondaryListener = new RetryListener(InviteActivity.this, param, action, now);
                    inviteDialog.show();
                }

                // Falls back to the stored page regardless of its age, so the list can still show
                // data while the user decides whether to retry.
                if (getInviteCache().get("inviteCache" + page) != null) {
                    InputStream stream = getInviteCache().get("inviteCache" + page).openStream();
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    JSONObject cache = new JSONObject(new String(buffer));
                    JSONObject result = new JSONObject(cache.getString("rst"));
                    appendInvites(result);
                }
            }
        }
        catch (Exception err) {}
    }

    /**
     * Dismisses any showing dialogs and releases the ad view before the activity is torn down; all
     * of this sits in one try, so an exception at any step skips the steps after it.
     */
    @Override
    public void onDestroy() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            if (inviteDialog != null) {
                if (inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                    inviteDialog = null;
                }
            }

            if (errorDialog != null) {
                if (errorDialog.isShowing()) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
            }

            // Releases the banner's resources; this runs only if the ad SDK finished initializing
            // and created the view, otherwise the exception is caught.
            adView.destroy();
        } catch (Exception ignore) {
            //ignore
        }

        super.onDestroy();
    }

    /**
     * Decrypts the reply, parses it and branches on the e field: empty means success and
     * dispatches on a, error_iemul shows a blocking message dialog, and error_loc shows one only
     * when p is Y. The finally block always closes the loading dialog and refreshes the list
     * state.
     */
    public void handleResponse (String params, String now) {
        try {
            try {
                // The request's timestamp string is the decryption input; if decryption throws,
                // the text is parsed as received.
                params = CryptoUtil.decrypt(now, params);
            }
            catch (Exception ignore) { }

            JSONObject response = new JSONObject(params);
            String error = response.getString("e");
            String action = response.getString("a");

            if (error != null) {
                // Success needs an empty e and a non-empty a; a reply missing either field throws
                // in getString and goes to the catch, still reaching the finally block.
                if ((error.isEmpty()) && (action != null)) {
                    if (!action.isEmpty()) {
                        switch (action) {
                            case "il":
                                // Adding rows first lets appendInvites set page from the reply, so
                                // the entry below is stored under the server's page number.
                                appendInvites(response);

                                JSONObject cache = new JSONObject();
                                cache.put("t", System.currentTimeMillis());
                                cache.put("rst", params);
                                // Stores the decrypted reply under rst with the current time in
                                // milliseconds under t, the format that loadNextPage and onError
                                // read back.
                                getInviteCache().put(new StringBuilder("inviteCache").append(page).toString(), new Key(cache.toString()));
                                break;
                        }
                    }
                }
                else if ((error != null) && (error.equals("error_iemul"))) {
                    String errorMessage = response.getString("text");
                    String htmlMessage = response.getString("msg");

                    errorDialog = new MessageDialog(InviteActivity.this);
                    errorDialog.title = errorMessage;
                    errorDialog.message = htmlMessage;
                    errorDialog.cancelableFlag = false;
                    errorDialog.positiveLabel = getResources().getString(2131755532);
                    errorDialog.positiveListener = new InviteDismissClick(InviteActivity.this);
                    errorDialog.show();
                }
                else if ((error != null) && (error.equals("error_loc"))) {
                    String processFlag = response.getString("p");
                    String loginMessage = response.getString("title");
                    String popMessage = response.getString("msg");
                    String loginLink = response.getString("l");
                    String listenerPopup = response.getString("lp");
                    response.getString("lp");

                    // Only a p value of Y shows the dialog, which offers a positive action
                    // carrying the link and lp value and a top action wired to ReloadListener.
                    if (processFlag.equals("Y")) {
                        errorDialog = new MessageDialog(InviteActivity.this);
                        errorDialog.title = loginMessage;
                        errorDialog.message = popMessage;
                        errorDialog.cancelableFlag = false;
                        errorDialog.positiveLabel = getResources().getString(2131755532);
                        errorDialog.positiveListener = new InviteClickListener(InviteActivity.this, loginLink, listenerPopup);
                        errorDialog.topLabel = getResources().getString(2131755089);
                        errorDialog.topListener = new ReloadListener(InviteActivity.this);
                        errorDialog.show();
                    }
                }
            }
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
        finally {
            // The loading dialog may be null after onBackPressed; the try keeps that from blocking
            // the list refresh below.
            try { progressDialog.dismiss(); } catch (Exception ignore) {}
            inviteAdapter.notifyDataSetChanged();

            if (invites.size() > 0) {
                emptyView.setVisibility(View.GONE);
                inviteList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                inviteList.setVisibility(View.GONE);
            }
        }
    }
}
