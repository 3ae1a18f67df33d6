/*
 * A review prompt offering three choices: rate, give feedback or later. Each choice first reports
 * the same "mrr" event to the server, stores "show" under review_pop and dismisses the activity's
 * reviewDialog. Rating then opens the app's store page and finishes the activity. Feedback opens a
 * FeedbackDialog wired with three option listeners. Later just finishes the activity. The callback
 * must be a ReviewDialogListener, because every handler casts it to reach the hosting activity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

import app.callback.EventMarker;
import app.ui.listener.FeedbackFirstListener;
import app.ui.listener.FeedbackSecondListener;
import app.ui.listener.FeedbackThirdListener;
import app.util.UrlBuilder;
import app.util2.CryptoUtil;
import net.mellafen.id.R;
import net.mellafen.id.activity.ReviewDialogListener;
import net.mellafen.id.util.Applications;

public class RatingDialog extends Dialog {

    public RelativeLayout rateLayout;
    public RelativeLayout feedbackLayout;
    public Button laterButton;
    /**
     * Typed as EventMarker, but each click handler casts it to ReviewDialogListener, so any other
     * implementation throws ClassCastException on the first tap.
     */
    public EventMarker callback;

    public RatingDialog(Context context, EventMarker callback) {
        super(context, R.style.DialogSlideAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rating);

        rateLayout = (RelativeLayout) findViewById(R.id.rate_layout);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewDialogListener listener = (ReviewDialogListener) callback;
                HashMap<String, String> params = new HashMap<>();
                // The user id under "u" and the action "mrr" under "a" go into params, and the
                // returned timestamp is reused as a string for both the hash and the request, so
                // both carry the same value.
                Long timestamp = UrlBuilder.putParamsWithTimestamp(params, "u", Applications.prefs.getString("userId", ""), "a", "mrr", 1000L);
                String hash = CryptoUtil.buildQueryString(listener.activity, params, timestamp.toString());
                listener.activity.requestServer(hash, "mrr", timestamp.toString());
                // Written by all three choices, not just by rating.
                Applications.prefs.putString("review_pop", "show");
                // Closes whatever dialog the activity holds in reviewDialog, rather than calling
                // dismiss() on this instance.
                listener.activity.reviewDialog.dismiss();

                // Open the app's store page
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(UrlBuilder.begin("market://details?id=").append(listener.activity.getPackageName()).toString()));
                try {
                    // Without an app that can open the store page, startActivity throws
                    // ActivityNotFoundException; it is caught, so the activity still finishes
                    // below.
                    listener.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No handler available for the store page
                }
                listener.activity.finish();
            }
        });

        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewDialogListener listener = (ReviewDialogListener) callback;
                HashMap<String, String> params = new HashMap<>();
                Long timestamp = UrlBuilder.putParamsWithTimestamp(params, "u", Applications.prefs.getString("userId", ""), "a", "mrr", 1000L);
                String hash = CryptoUtil.buildQueryString(listener.activity, params, timestamp.toString());
                listener.activity.requestServer(hash, "mrr", timestamp.toString());
                Applications.prefs.putString("review_pop", "show");
                // Unlike the other two choices, the activity is not finished here, so the
                // FeedbackDialog can be shown over it.
                listener.activity.reviewDialog.dismiss();

                FeedbackDialog feedbackDialog = new FeedbackDialog(listener.activity);
                FeedbackFirstListener firstListener = new FeedbackFirstListener(listener, feedbackDialog);
                FeedbackSecondListener secondListener = new FeedbackSecondListener(listener, feedbackDialog);
                FeedbackThirdListener thirdListener = new FeedbackThirdListener(listener, feedbackDialog);
                feedbackDialog.firstOptionListener = firstListener;
                feedbackDialog.secondOptionListener = secondListener;
                feedbackDialog.thirdOptionListener = thirdListener;
                feedbackDialog.show();
            }
        });

        laterButton = (Button) findViewById(R.id.later_btn);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewDialogListener listener = (ReviewDialogListener) callback;
                HashMap<String, String> params = new HashMap<>();
                Long timestamp = UrlBuilder.putParamsWithTimestamp(params, "u", Applications.prefs.getString("userId", ""), "a", "mrr", 1000L);
                String hash = CryptoUtil.buildQueryString(listener.activity, params, timestamp.toString());
                listener.activity.requestServer(hash, "mrr", timestamp.toString());
                Applications.prefs.putString("review_pop", "show");
                listener.activity.reviewDialog.dismiss();
                // Later only records the event and closes; no store page or feedback dialog
                // follows.
                listener.activity.finish();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
