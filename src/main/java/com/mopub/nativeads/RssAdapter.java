/*
 * Loads an RSS feed over HTTP as a MoPub custom native ad and shows its items as a list inside the
 * ad slot. loadNativeAd copies settings from the server extras, then RssView starts an
 * RssAsyncTask that downloads the feed off the main thread and passes either the body or a FAIL_
 * marker string to a RequestListener. A body is parsed into FlagInfo items and wrapped in an
 * RssAdView, which builds its list on the first prepare call and opens a tapped item's link in a
 * viewer app. Every inner class reads the outer settings fields.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.util.Views;

import adapters.BannerListAdapter;
import app.model.FlagInfo;
import app.util.AppUtils;
import app.util2.HttpPostTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import net.mellafen.id.R;

import net.mellafen.id.util.Applications;

public class RssAdapter extends CustomEventNative {


    /**
     * Captured on each load; the request callbacks report success or a mapped error code through
     * it.
     */
    private CustomEventNativeListener nativeListener;


    private RssView rssView;
    private String TAG = RssAdapter.class.getName();
    /**
     * Each of these is copied from the server extra of the same key in loadNativeAd and stays null
     * when that key is missing. The feed parser, the list builder and the click handler read them
     * later, after rssView.load() has been started.
     */
    private String requestUrl = null;
    private String site = null;
    private String sitename = null;
    private String imgf = null;
    private String imgrepb = null;
    private String imgrepa = null;
    private String imgryn = null;
    private String imgrex = null;
    private String imgdef = null;
    private String alt = null;
    /**
     * Requested list height, scaled by xdpi/160 in prepare; null, empty or non-numeric text means
     * 250.
     */
    private String height = null;
    /**
     * Color strings checked with Color.parseColor in prepare, which writes a default back over a
     * null, empty or unparsable value, so after the first prepare each holds a parsable color.
     */
    private String bcolor = null;
    private String tcolor = null;
    private String lcolor = null;
    /**
     * Maximum item count handed to the parser; stays 10 when the extra is missing or not an
     * integer.
     */
    private int limitSize = 10;
    /**
     * Query text appended to each clicked link; null or empty adds nothing.
     */
    private String param = null;

    @Override
    public void loadNativeAd(final Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> map, Map<String, String> serverExtras) {
        nativeListener = customEventNativeListener;
        // Without a "url" extra the request is rejected as a configuration error before any other
        // extra is read; with the key present but mapped to null, the later null check reports
        // INVALID_REQUEST_URL instead.
        if (serverExtras.containsKey("url")) {
            requestUrl = serverExtras.get("url");
            try {
                site = serverExtras.get("site");
            } catch (Exception e) {
            }
            try {
                sitename = serverExtras.get("sitename");
            } catch (Exception e) {
            }
            try {
                imgf = serverExtras.get("imgf");
            } catch (Exception e) {
            }
            try {
                imgrepb = serverExtras.get("imgrepb");
            } catch (Exception e) {
            }
            try {
                imgrepa = serverExtras.get("imgrepa");
            } catch (Exception e) {
            }
            try {
                imgryn = serverExtras.get("imgryn");
            } catch (Exception e) {
            }
            try {
                imgrex = serverExtras.get("imgrex");
            } catch (Exception e) {
            }
            try {
                imgdef = serverExtras.get("imgdef");
            } catch (Exception e) {
            }
            try {
                alt = serverExtras.get("alt");
            } catch (Exception e) {
            }
            try {
                height = serverExtras.get("height");
            } catch (Exception e) {
            }
            try {
                bcolor = serverExtras.get("bcolor");
            } catch (Exception e) {
            }
            try {
                tcolor = serverExtras.get("tcolor");
            } catch (Exception e) {
            }
            try {
                lcolor = serverExtras.get("lcolor");
            } catch (Exception e) {
            }
            try {
                param = serverExtras.get("param");
            } catch (Exception e) {
            }
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric value,
                // e.g. a missing key or "ten", so the catch restores the default of 10.
                limitSize = Integer.parseInt(serverExtras.get("limitSize"));
            } catch (Exception e) {
                limitSize = 10;
            }
            if (requestUrl == null) {
                nativeListener.onNativeAdFailed(NativeErrorCode.INVALID_REQUEST_URL);
                return;
            } else {
                // The listener must be attached before load(), because load hands the listener
                // current at that moment to the new task.
                rssView = new RssView(requestUrl);
                RequestListener requestListener = new RequestListener() {
                    @Override
                    public void loadComplate(String data) {
                        try {
                            String site = RssAdapter.this.site;
                            // Parses the downloaded feed text with the stored extras, keeping at
                            // most limitSize items; a null or empty result is reported as no fill.
                            ArrayList<FlagInfo> model = AppUtils.parseRssItems(data, sitename, imgf, imgrepb, imgrepa, imgryn, imgrex, imgdef, alt, limitSize);
                            if (model == null || model.isEmpty() || model.size() <= 0) {
                                nativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                            } else {
                                RssAdView rssAdView = new RssAdView(context, model);
                                nativeListener.onNativeAdLoaded(rssAdView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        }
                    }

                    @Override
                    public void loadFail(String data) {

                        // Switching on a String works because the FAIL_ fields are final and
                        // initialised with literals, which makes them constant expressions usable
                        // as case labels; each marker maps to one NativeErrorCode and any other
                        // text to UNSPECIFIED.
                        switch (data) {
                            case FAIL_CANCELED:
                                nativeListener.onNativeAdFailed(NativeErrorCode.UNEXPECTED_RESPONSE_CODE);
                                break;
                            case FAIL_NO_IMAGE:
                                nativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                break;
                            case FAIL_NO_AD:
                                nativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                break;
                            case FAIL_TIMEOUT:
                                nativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                break;
                            case FAIL_NOT_PREPARED:
                                nativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                                break;
                            case FAIL_SYSTEM:
                                nativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                                break;
                            default:
                                nativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                                break;
                        }
                    }
                };
                rssView.setRequestListener(requestListener);

                rssView.load();
            }
        } else {
            if (customEventNativeListener != null) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    /**
     * Contract between the download task and loadNativeAd: loadComplate receives the raw feed
     * body, loadFail receives one of the FAIL_ marker strings. Both are called from onPostExecute,
     * so on the main thread.
     */
    public interface RequestListener {
        void loadComplate(String data);

        void loadFail(String data);
    }

    /**
     * Filled in RssAdView.prepare from the application object and read by the item click handler;
     * the list that produces clicks exists only after prepare has set them.
     */
    private Tracker tracker;
    private Applications applications;
    /**
     * Native ad whose content is a list of feed items rather than MoPub's title, text and images;
     * those standard fields are left blank and the list is built into the host view during
     * prepare.
     */
    public class RssAdView extends StaticNativeAd {
        public LinearLayout adview;
        public Context mContext = null;
        /**
         * isImpressionTracked also marks the list as built: prepare builds and attaches the list
         * only while it is false.
         */
        public boolean isImpressionTracked;
        public boolean isClicked;
        public ArrayList<FlagInfo> rssModels;

        public RssAdView(Context context, ArrayList<FlagInfo> models) {
            mContext = context;

            setTitle("");
            setText("");
            setIconImageUrl(null);
            setMainImageUrl(null);
            setCallToAction("Go");

            isImpressionTracked = false;
            isClicked = false;
            rssModels = models;
        }

        /**
         * Shows the loading and placeholder views again but leaves the built list attached; since
         * isImpressionTracked stays true, a later prepare hides only the loading view and builds
         * no second list.
         */
        @Override
        public void clear(View view) {
            view.findViewById(R.id.pr_loading).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fl_adview).setVisibility(View.VISIBLE);

        }

        /**
         * Detaches the list and empties the item list only when prepare has built it; before that,
         * nothing is released.
         */
        @Override
        public void destroy() {
            try {
                if (adview != null) {
                    Views.removeFromParent(adview);
                    rssModels.clear();
                }
            } catch (Exception e) {
            }
        }

        /**
         * The first call builds a list view sized from height, colored from the color extras and
         * filled with rssModels through BannerListAdapter, appends it to the host view and records
         * the impression. Later calls only hide the loading view.
         */
        @Override
        public void prepare(final View view) {
            view.findViewById(R.id.pr_loading).setVisibility(View.GONE);
            if (!isImpressionTracked) {

                view.findViewById(R.id.fl_adview).setVisibility(View.GONE);
                // The application object must be an Applications instance or this cast throws
                // ClassCastException; its tracker goes into the outer field for the click handler.
                applications = (Applications) mContext.getApplicationContext();
                tracker = applications.getTracker();

                adview = new LinearLayout(mContext);
                int viewHeight = 250;
                if (height == null || height.equals("")) {
                    viewHeight = 250;
                } else {
                    try {
                        viewHeight = Integer.parseInt(height);
                    } catch (Exception e) {
                    }
                }

                float xdpi = mContext.getResources().getDisplayMetrics().xdpi;

                // Scales the requested height by xdpi/160, e.g. 250 on a screen with xdpi 320
                // gives 500 pixels, and 250 at xdpi 480 gives 750.
                viewHeight = ((int) Math.round(xdpi / 160f * viewHeight));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
                adview.setLayoutParams(params);

                if (bcolor == null || bcolor.equals("")) {
                    bcolor = "#342812";
                } else {
                    try {
                        // Parsed only to validate: Color.parseColor throws
                        // IllegalArgumentException for unknown text, and the catch swaps in the
                        // default, so the parseColor passed to setBackgroundColor gets a valid
                        // value.
                        int tmp = Color.parseColor(bcolor);

                    } catch (Exception e) {
                        bcolor = "#342812";
                    }
                }

                adview.setBackgroundColor(Color.parseColor(bcolor));

                ListView mListView = new ListView(mContext);
                mListView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ));

                // Same validate-or-default step for the two colors handed to BannerListAdapter.
                if (tcolor == null || tcolor.equals("")) {
                    tcolor = "#ffffff";
                } else {
                    try {
                        int tmp = Color.parseColor(tcolor);

                    } catch (Exception e) {
                        tcolor = "#ffffff";
                    }
                }

                if (lcolor == null || lcolor.equals("")) {
                    lcolor = "#6e510c";
                } else {
                    try {
                        int tmp = Color.parseColor(lcolor);

                    } catch (Exception e) {
                        lcolor = "#6e510c";
                    }
                }

                ArrayAdapter<FlagInfo> adapter = new BannerListAdapter(mContext, rssModels, tcolor, lcolor);
                mListView.setAdapter(adapter);
                mListView.setDivider(null);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, final int position, long id) {

                        // The position indexes rssModels directly, matching the adapter built from
                        // the same list; header rows are not links, so taps on them do nothing.
                        FlagInfo model = rssModels.get(position);
                        boolean roll = model.header;

                        if (!roll) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                String link = model.link;

                                // Appends param with "&" when the link already has a query and "?"
                                // otherwise, e.g. link "a?p=1" with param "s=2" becomes
                                // "a?p=1&s=2", and link "a" becomes "a?s=2".
                                if (param == null || param.equals("")) {
                                } else {
                                    if (link.contains("?")) {
                                        link = link + "&" + param;
                                    } else {
                                        link = link + "?" + param;
                                    }
                                }
                                i.setData(Uri.parse(link));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                                // not an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(i);
                                // Sends an analytics event with alt as category, "/" plus site as
                                // action and the final link without its http or https prefix as
                                // label; an exception from launching or tracking shows an error
                                // toast.
                                tracker.send(new HitBuilders.EventBuilder().setCategory(alt).setAction("/" + site).setLabel(link.replaceAll("^https?://", "")).build());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                            } finally {
                                // In finally, so the click is reported to MoPub whether or not the
                                // launch and tracking succeeded.
                                notifyAdClicked();
                            }

                        }
                    }


                });


                adview.addView(mListView);
                ((ViewGroup) view).addView(adview);
                adview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                    }
                });


                // The impression is reported once, when the list is first attached.
                notifyAdImpressed();
                isImpressionTracked = true;
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Holds the feed URL and listener; each load() starts a new background task, so calling it
     * twice fetches twice.
     */
    public class RssView {

        private RequestListener requestListener;
        private String url;

        public RssView(String requestUrl) {
            this.url = requestUrl;
        }

        public void load() {
            new RssAsyncTask(requestListener).execute(url, "");
        }

        public void setRequestListener(RequestListener listener) {
            this.requestListener = listener;
        }

    }

    /**
     * Downloads the feed in the background: doInBackground returns either the response body or a
     * FAIL_ marker, and onPostExecute routes that string to the listener.
     */
    public class RssAsyncTask extends AsyncTask<String, Object, String> {

        public RequestListener requestListener;

        public RssAsyncTask(RequestListener listener) {
            requestListener = listener;
        }

        @Override
        public String doInBackground(String... URL) {

            StringBuffer message = new StringBuffer();

            URL url = null;
            try {
                // The URL is first passed through HttpPostTask.serverUrl; a malformed result ends
                // the request as no ad.
                url = new URL(HttpPostTask.serverUrl(URL[0]));
            } catch (MalformedURLException e) {
                return FAIL_NO_AD;
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                if (conn == null) {
                    return FAIL_NO_AD;
                }
            } catch (IOException e) {
                return FAIL_NO_AD;
            }

            // Twenty-second limits for connecting and reading; a timeout throws
            // SocketTimeoutException, which is an IOException, so the outer catch reports it as
            // FAIL_NO_AD rather than FAIL_TIMEOUT.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36");
            try {
                conn.setRequestMethod("GET");
            } catch (ProtocolException e) {
                return FAIL_NO_AD;
            }
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            conn.addRequestProperty("Connection", "keep-alive");

            conn.setDoInput(true);
            conn.setDoOutput(false);// default:false

            try {
                conn.connect();


                // Only status 200 yields a body; 408 maps to FAIL_TIMEOUT and every other status,
                // including 500, to FAIL_NO_AD without reading the response.
                switch (conn.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedInputStream in = null;
                        try {
                            in = new BufferedInputStream(conn.getInputStream());
                            // お決まりのBufferedReaderインスタンス生成部分。
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            // １行分の文字列を入れる
                            String readerLine = "";
                            // readLine drops line breaks, so lines are joined with no separator,
                            // e.g. "<a>" and "<b>" become "<a><b>"; the parser receives the whole
                            // feed as one line.
                            while ((readerLine = reader.readLine()) != null) {

                                message.append(readerLine);
                            }
                            try {
                                reader.close();
                            } catch (Exception e) {
                            }
                        } catch (IOException e) {
                            return FAIL_NO_AD;
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        return FAIL_NO_AD;
                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                        return FAIL_TIMEOUT;
                    default:
                        return FAIL_NO_AD;
                }

            } catch (IOException e) {
                return FAIL_NO_AD;
            }

            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty 200 response yields "", which is passed to loadComplate and left to the
            // parser to reject.
            return message.toString();

        }


        @Override
        public void onPostExecute(String result) { // AsyncTaskの処理終了後に実行される
            try {
                // The result is matched against the marker strings by value, so a body whose
                // entire text equals one of them is also handled as a failure.
                if (result == null) {
                    requestListener.loadFail(FAIL_NO_AD);
                } else {
                    switch (result) {
                        case FAIL_CANCELED:
                        case FAIL_NO_AD:
                        case FAIL_NO_IMAGE:
                        case FAIL_NOT_PREPARED:
                        case FAIL_SYSTEM:
                        case FAIL_TIMEOUT:
                            requestListener.loadFail(result);
                            break;
                        default:
                            requestListener.loadComplate(result);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestListener.loadFail(FAIL_NO_AD);
            }
        }
    }


    /**
     * Markers returned by doInBackground in place of a body; they must stay final with literal
     * values because both switch statements use them as case labels.
     */
    private final String FAIL_NO_AD = "FAIL_NO_AD";
    private final String FAIL_NO_IMAGE = "FAIL_NO_IMAGE";
    private final String FAIL_TIMEOUT = "FAIL_TIMEOUT";
    private final String FAIL_CANCELED = "FAIL_CANCELED";
    private final String FAIL_NOT_PREPARED = "FAIL_NOT_PREPARED";
    private final String FAIL_SYSTEM = "FAIL_SYSTEM";


}
