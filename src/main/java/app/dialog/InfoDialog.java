/*
 * Full-screen dialog that presents one OfferItem: an icon loaded with Picasso, a title, a
 * description, like and comment counts, an optional notice and a bulleted list of rules. bindData
 * inflates the layout and picks one of two layouts from layoutType. It chooses the notice and rule
 * strings from missionType and quizType, builds the bullet rows in code, and wires the action area
 * to hand the offer back through DataLoadListener. It then sizes the window to the screen and
 * shows the dialog. An exception inside the binding step stops the binding at that point, but the
 * window is still sized and shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import app.callback.DataLoadListener;
import app.model.OfferItem;
import app.util2.CommonUtils;
import net.mellafen.id.R;

public class InfoDialog extends Dialog {

    public Context context;
    public LinearLayout primaryLayout;
    public LinearLayout secondaryLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;
    public LinearLayout commentCountLayout;
    public TextView commentCountText;
    public LinearLayout likeCountLayout;
    public TextView likeCountText;

    public ImageView secondIconView;
    public TextView secondSubtitleText;
    public LinearLayout secondCommentLayout;
    public TextView secondCommentText;
    public LinearLayout secondLikeLayout;
    public TextView secondLikeText;

    public TextView noticeText;
    public LinearLayout bulletContainer;

    public LinearLayout actionLayout;

    public InfoDialog(Context paramContext) {
        super(paramContext, R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context supplies the resource strings and colors, and it is used to create the views
        // built in bindData.
        context = paramContext;
    }



    public void bindData(final OfferItem offerData, final DataLoadListener dataLoadListener) {
        // setContentView runs on every bindData call, so each call gets fresh views and an empty
        // bulletContainer instead of adding rows to the old ones.
        try {
            setContentView(R.layout.view_suggest_dialog);

            primaryLayout = (LinearLayout) findViewById(R.id.primaryLayout);
            secondaryLayout = (LinearLayout) findViewById(R.id.secondaryLayout);
            iconView = (ImageView) findViewById(R.id.iconView);
            titleText = (TextView) findViewById(R.id.titleText);
            subtitleText = (TextView) findViewById(R.id.subtitleText);
            commentCountLayout = (LinearLayout) findViewById(R.id.commentCountLayout);
            commentCountText = (TextView) findViewById(R.id.commentCountText);
            likeCountLayout = (LinearLayout) findViewById(R.id.likeCountLayout);
            likeCountText = (TextView) findViewById(R.id.likeCountText);

            secondIconView = (ImageView) findViewById(R.id.secondIconView);
            secondSubtitleText = (TextView) findViewById(R.id.secondSubtitleText);
            secondCommentLayout = (LinearLayout) findViewById(R.id.secondCommentLayout);
            secondCommentText = (TextView) findViewById(R.id.secondCommentText);
            secondLikeLayout = (LinearLayout) findViewById(R.id.secondLikeLayout);
            secondLikeText = (TextView) findViewById(R.id.secondLikeText);

            noticeText = (TextView) findViewById(R.id.noticeText);
            bulletContainer = (LinearLayout) findViewById(R.id.bulletContainer);

            // The action area is the view with id signOutOption in view_suggest_dialog.
            actionLayout = (LinearLayout) findViewById(R.id.signOutOption);

            // Only the exact string "1" selects the primary layout; any other value, including an
            // empty one, selects the secondary layout. A null layoutType throws here and skips the
            // rest of the binding.
            if (offerData.layoutType.equals("1")) {
                primaryLayout.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden layout takes no space.
                secondaryLayout.setVisibility(View.GONE);

                // If the image fails to load, the app icon is shown instead.
                Picasso.get().load(offerData.imageUrl).error(R.drawable.app_icon).into(iconView);
                titleText.setText(offerData.title);
                subtitleText.setText(offerData.description);

                // A count is shown only when it parses to a positive integer. Example: "1200" is
                // shown through CommonUtils.formatNumber, "0" hides the row, and "abc" or null
                // throws, which the catch turns into a hidden row.
                try {
                    int num_like = Integer.parseInt(offerData.likeCount);
                    if (num_like > 0) {
                        likeCountLayout.setVisibility(View.VISIBLE);
                        likeCountText.setText(CommonUtils.formatNumber(num_like + ""));
                    } else {
                        likeCountLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) { likeCountLayout.setVisibility(View.GONE); }
                try {
                    int num_comment = Integer.parseInt(offerData.commentCount);
                    if (num_comment > 0) {
                        commentCountLayout.setVisibility(View.VISIBLE);
                        commentCountText.setText(CommonUtils.formatNumber(num_comment + ""));
                    } else {
                        commentCountLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) { commentCountLayout.setVisibility(View.GONE); }

            } else {
                primaryLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);

                Picasso.get().load(offerData.imageUrl).error(R.drawable.app_icon).into(secondIconView);
                // The secondary layout has its own icon, subtitle and counters but writes the
                // title into the same titleText view.
                titleText.setText(offerData.title);
                secondSubtitleText.setText(offerData.description);

                // Applies the primary branch's rule to the secondary counters.
                try {
                    int num_like = Integer.parseInt(offerData.likeCount);
                    if (num_like > 0) {
                        secondLikeLayout.setVisibility(View.VISIBLE);
                        secondLikeText.setText(CommonUtils.formatNumber(num_like + ""));
                    } else {
                        secondLikeLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) { secondLikeLayout.setVisibility(View.GONE); }
                try {
                    int num_comment = Integer.parseInt(offerData.commentCount);
                    if (num_comment > 0) {
                        secondCommentLayout.setVisibility(View.VISIBLE);
                        secondCommentText.setText(CommonUtils.formatNumber(num_comment + ""));
                    } else {
                        secondCommentLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) { secondCommentLayout.setVisibility(View.GONE); }
            }

            String rules = "";


            // missionType "2" hides the notice and uses free rules 2 to 5. Any other missionType
            // shows the notice: quizType "2" or "3" selects the five force rules and anything else
            // selects the five free rules, each with its matching notice text.
            if (offerData.missionType.equals("2")) {
                noticeText.setVisibility(View.GONE);

                rules = context.getResources().getString(R.string.rule_quiz_free_2);
                rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_3);
                rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_4);
                rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_5);

            } else {

                noticeText.setVisibility(View.VISIBLE);
                if (offerData.quizType.equals("2") || offerData.quizType.equals("3")) {
                    noticeText.setText(context.getResources().getString(R.string.notice_force));

                    rules = context.getResources().getString(R.string.rule_quiz_force_1);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_force_2);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_force_3);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_force_4);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_force_5);

                } else {
                    noticeText.setText(context.getResources().getString(R.string.notice_free));

                    rules = context.getResources().getString(R.string.rule_quiz_free_1);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_2);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_3);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_4);
                    rules += "\n" + context.getResources().getString(R.string.rule_quiz_free_5);

                }
            }

            // Rules are joined with newlines and then split again, so a rule string that itself
            // contains a newline becomes more than one bullet row.
            String[] ruleList = rules.split("\n");

            // One row per rule: a bullet marker followed by the rule text
            for (int i = 0; i < ruleList.length; i++) {

                LinearLayout part = new LinearLayout(context);
                part.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                part.setGravity(Gravity.LEFT | Gravity.TOP);
                part.setOrientation(LinearLayout.HORIZONTAL);


                TextView marker = new TextView(context);
                marker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                marker.setTextColor(ContextCompat.getColor(context, R.color.lightText));
                marker.setText("\u25AA ");
                part.addView(marker);

                TextView description = new TextView(context);
                description.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                description.setTextColor(ContextCompat.getColor(context, R.color.lightText));
                description.setText(ruleList[i]);
                part.addView(description);

                // Rows are appended in rule order, top to bottom, inside bulletContainer.
                bulletContainer.addView(part);
            }

            // Tapping the action area passes the same offer to dataLoadListener; the dialog does
            // not dismiss itself here.
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataLoadListener.onDataLoaded(offerData);
                }
            });

        } catch (Exception e) { }

        // Sizing runs after binding, even when binding threw, and the show() call at the end
        // displays the dialog once the data is bound.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        show();
    }


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);


    }
}
