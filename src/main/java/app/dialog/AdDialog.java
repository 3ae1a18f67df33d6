/*
 * Shows a dialog with a title, a message and an optional footer, and keeps its content hidden
 * until a native ad request finishes. onCreate inflates the layout and wires the confirm area to
 * MissionLoader.loadMissions. It then builds a keyword string from the stored birth year, gender
 * and country, initializes the MoPub SDK and requests a native ad. AdLoadListener receives the
 * result, fills adSlot with the ad or an empty placeholder, stops the spinner and shows
 * contentLayout, and AdEventListener handles clicks on the ad. The setters must run before the
 * first show, because onCreate copies the strings into the views only once.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.Calendar;

import app.callback.Marker;
import app.home.MissionLoader;
import app.util2.CommonUtils;
import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

public class AdDialog extends Dialog {

    public Context context;
    /**
     * Cast to MissionLoader when the confirm area or the ad is clicked, so it must implement that
     * type.
     */
    public Marker listener;

    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;

    public LinearLayout contentLayout;

    public String title = "";
    public String message = "";
    public String footer = "";
    public TextView titleView;
    public TextView messageView;
    public TextView footerView;

    public LinearLayout confirmLayout;

    /**
     * AdLoadListener writes these fields. nativeAd is null after a failed load, and adView holds
     * the rendered ad placed in adSlot.
     */
    public RelativeLayout adSlot;
    public MoPubNative nativeLoader;
    public NativeAd nativeAd;
    public View adView;


    public AdDialog(Context paramContext, Marker mark) {
        super(paramContext, R.style.AdDialog);
        context = paramContext;
        listener = mark;
    }

    public void setTitle(String paramTitle) { title = paramTitle; }
    public void setMessage(String paramMessage) { message = paramMessage; }
    public void setFooter(String paramFooter) { footer = paramFooter; }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The ad is destroyed only after the dialog is gone; the catch absorbs the exception
            // thrown when no ad was loaded and nativeAd is still null.
            nativeAd.destroy();
        } catch (Exception e) { }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.view_ad_dialog);

        loadingImage = (ImageView) findViewById(R.id.imgSpinner);
        // The spinner is an AnimationDrawable set as the view background; it is started in show,
        // not here.
        loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
        loadingImage.setVisibility(View.VISIBLE);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LinearLayout contentLayer = (LinearLayout) findViewById(R.id.contentLayer);

        titleView = (TextView) findViewById(R.id.adDialogTitle);
        titleView.setText(CommonUtils.formatNumber(title));
        messageView = (TextView) findViewById(R.id.adMessage);
        messageView.setText(message);
        footerView = (TextView) findViewById(R.id.adDialogFooter);
        // A footer that is empty or the literal text "null" hides the footer view instead of
        // showing it.
        if (footer.equals("") || footer.equals("null")) footerView.setVisibility(View.GONE);
        else footerView.setText(footer);

        confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        // Tapping confirm loads missions first and then closes the dialog, which also destroys the
        // ad.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MissionLoader)listener).loadMissions();
                dismiss();
            }
        });

        adSlot = (RelativeLayout) findViewById(R.id.adSlot);
        // Reset on each onCreate, so the next initialization callback builds a fresh loader bound
        // to this dialog.
        nativeLoader = null;

        String adParam = "";

        // Targeting keywords for the ad request
        String userTarget = "";

        // Keywords are joined with commas, and each append adds a comma only when the string
        // already holds something. Example: no birth year, gender "1" and an empty country code
        // give "m_gender:m,m_version:308".
        if (! Applications.prefs.getString("birth", "").equals("")) {
            try {
                // A birth year that is not an integer throws here and is skipped, so the age
                // keyword is left out; otherwise age is the current calendar year minus the stored
                // year.
                int birthdayYear = Integer.parseInt(Applications.prefs.getString("birth", ""));
                Calendar cal = Calendar.getInstance();
                int age = cal.get(Calendar.YEAR) - birthdayYear;
                userTarget += "m_age:" + age;
            } catch (Exception e) { }
        }
        if (! Applications.prefs.getString("gender", "").equals("")) {
            if (Applications.prefs.getString("gender", "").equals("1")) {
                if (! userTarget.equals("")) userTarget += ",";
                userTarget += "m_gender:m";
            } else if (Applications.prefs.getString("gender", "").equals("2")) {
                if (! userTarget.equals("")) userTarget += ",";
                userTarget += "m_gender:f";
            }
        }
        // The country code is read twice, once for the check and once for the value.
        if (! Applications.getCountryCode(context).equals("")) {
            if (! userTarget.equals("")) userTarget += ",";
            userTarget += "m_country:" + Applications.getCountryCode(context);
        }
        // The version keyword is appended unconditionally, so adParam is never empty.
        if (! userTarget.equals("")) userTarget += ",";
        userTarget += "m_version:308";
        adParam = userTarget;


        final RequestParameters mRequestParameters = new RequestParameters.Builder()
                .keywords(adParam)
                .build();
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("")
                .build();
        // Initialization completes asynchronously, and the ad request is issued from the callback,
        // so no request is made until the SDK reports that it is ready.
        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            /**
             * Called once the MoPub SDK has finished initialization; creates the native
             * ad loader on first use and requests an ad.
             */
            @Override
            public void onInitializationFinished() {
                if (null == nativeLoader) {

                    // Load results go to AdLoadListener, which writes into this dialog's public
                    // fields.
                    nativeLoader = new MoPubNative(context, Applications.getMopubKeyE(context), new AdLoadListener(AdDialog.this));
                    // The binder maps the ad's title, text, main image, icon, call-to-action and
                    // privacy icon to views in view_list_ad. AdLoadListener's createAdView
                    // inflates through the renderer registered below.
                    final ViewBinder mViewBinder = new ViewBinder.Builder(R.layout.view_list_ad)
                            .titleId(R.id.adTitle)
                            .textId(R.id.adText)
                            .mainImageId(R.id.adImage)
                            .iconImageId(R.id.adIcon)
                            .callToActionId(R.id.adAction)
                            .privacyInformationIconImageId(R.id.adFlag)
                            .build();
                    final MoPubStaticNativeAdRenderer mRenderer = new MoPubStaticNativeAdRenderer(mViewBinder);
                    nativeLoader.registerAdRenderer(mRenderer);
                }
                // Runs on every callback and reuses the loader when one already exists.
                nativeLoader.makeRequest(mRequestParameters);
            }
        });

    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, and onCreate is where loadingAnimation is
        // assigned, so the animation can only be started after this call.
        super.show();
        loadingAnimation.start();
    }
}
