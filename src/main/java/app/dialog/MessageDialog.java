/*
 * Builds a reusable dialog from fields the caller sets before show(): title, plain and HTML
 * message, input field, custom view, top button, a positive button with an optional 5-second lock,
 * and a left/right button row. show() inflates the layout anew each time, looks up every view,
 * makes visible only the parts whose fields are set, and then calls super.show(). A button appears
 * only when its label is non-empty and its listener is non-null. dismiss() clears most fields and
 * views so the same instance can be set up and shown again, while listeners, weights and
 * hideLeftButton carry over.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.CommonUtils;
import net.mellafen.id.R;

/**
 * Configurable dialog with title, message, input field, custom view and buttons
 */
public class MessageDialog extends Dialog
{
	/**
	 * The row holding the left and right buttons; it is visible when either of them qualifies.
	 */
	public LinearLayout buttonContainer;
    /**
     * dismiss() empties and hides this view; show() does not fill it.
     */
    public RelativeLayout contentRoot;
    /**
     * Holds customView while the dialog is showing; dismiss() removes it and clears customView.
     */
    public RelativeLayout customContainer;
	public View customView;
	public TextView titleText;
    public TextView messageText;
    public TextView htmlMessageText;
	public TextView positiveText;
	public TextView leftText;
	public TextView rightText;
	public TextView countdownText;
    public TextView subtitleText;
    public TextView captionText;
    public TextView detailText;
    public TextView topButtonText;

	/**
	 * Shown only when inputHint is non-empty; getInputText() reads it.
	 */
	public EditText inputField;

	public LinearLayout messageContainer;
    public LinearLayout actionContainer;

    public LinearLayout extraContainer;
    public LinearLayout detailContainer;
    public LinearLayout footerContainer;

    /**
     * Visible only when both the top button and the positive button qualify.
     */
    public RelativeLayout secondaryContainer;
    public RelativeLayout topButtonContainer;
	public RelativeLayout positiveButton;
	public RelativeLayout leftButton;
    /**
     * Appears together with the left button; hideLeftButton hides both.
     */
    public RelativeLayout leftSpacer;
	public RelativeLayout rightButton;
	public RelativeLayout countdownLayout;

	public String title;
    public String topLabel;
	public String positiveLabel;
	public String leftLabel;
	public String rightLabel;

	public View.OnClickListener topListener;
	public View.OnClickListener positiveListener;
	public View.OnClickListener leftListener;
	public View.OnClickListener rightListener;
	
	/**
	 * A new timer is created on each show() that has countingDown set; dismiss() cancels it.
	 */
	public CountDownTimer countDownTimer;
	
	/**
	 * Layout weights for the zero-width left and right buttons. For example, 1 and 2 split the
	 * row's free width 1:2.
	 */
	public int leftWeight = 1, rightWeight = 1;
	/**
	 * Applied through setCancelable in show(); dismiss() sets it back to true.
	 */
	public boolean cancelableFlag = true;

	/**
	 * Applied after the left-button setup in show(), so it hides the button even when a label and
	 * listener are set.
	 */
	public boolean hideLeftButton = false;
	public String inputHint;
    /**
     * ORed with TYPE_CLASS_TEXT in show(). Adding TYPE_TEXT_VARIATION_PASSWORD, for instance,
     * yields a masked text field; dismiss() restores the default.
     */
    public int inputFlags = InputType.TYPE_CLASS_TEXT;

    public MessageDialog(Context context) {
       // The feature is requested in the constructor so it comes before setContentView in show(),
       // as the framework requires.
       super (context, R.style.TransParentDialog);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
   }

	public String getInputText() {
		// Returns "" both before the first show(), while inputField is still null, and when
		// nothing has been typed.
		if (inputField == null || inputField.getText().toString().equals(""))
			return "";

		return inputField.getText().toString();
	}

	/**
	 * The setters only store values; nothing changes on screen until the next show().
	 */
	public void setLeftButton(String label, int weight, View.OnClickListener listener) {
		this.leftLabel = label;
		this.leftWeight = weight;
		leftListener = listener;
	}
	
	public void setRightButton(String label, int weight, View.OnClickListener listener) {
		this.rightLabel = label;
		rightWeight = weight;
		rightListener = listener;
	}

	public void setCancelableFlag(boolean flag) {
		cancelableFlag = flag;
	}

	@Override
	public void dismiss() {

        // The resets sit in a try block so that super.dismiss() still runs if a step throws, for
        // example before the first show() when the view fields are null. Any exception skips the
        // resets after it.
        try {
            //reset the values
            cancelableFlag = true;
            inputFlags = InputType.TYPE_CLASS_TEXT;

            contentRoot.removeAllViews();
            contentRoot.setVisibility(View.GONE);

            customContainer.removeAllViews();
            customView = null;
            customContainer.setVisibility(View.GONE);

            titleText.setText("");
            title = null;
            titleText.setVisibility(View.GONE);

            messageText.setText("");
            message = null;
            messageText.setVisibility(View.GONE);

            htmlMessageText.setText("");
            htmlMessage = null;
            htmlMessageText.setVisibility(View.GONE);

            messageContainer.setVisibility(View.GONE);

            subtitleText.setText("");

            inputField.setText("");
            inputField.setHint("");

            captionText.setText("");

            detailText.setText("");

            detailContainer.setVisibility(View.GONE);
            detailText.setVisibility(View.GONE);

            inputHint = null;
            inputField.setVisibility(View.GONE);

            actionContainer.setVisibility(View.GONE);

            topButtonText.setText("");

            topLabel = null;

            topButtonContainer.setVisibility(View.GONE);

            positiveText.setText("");
            positiveLabel = null;
            positiveButton.setOnClickListener(null);

            buttonContainer.setVisibility(View.GONE);
            leftText.setText("");
            leftLabel = null;
            leftButton.setVisibility(View.GONE);
            rightText.setText("");
            rightButton.setVisibility(View.GONE);
            rightLabel = null;

            // The lock flag and timer are cleared so a countdown does not carry over to the next
            // showing.
            countingDown = false;
            countDownTimer.cancel();
            countdownLayout.setVisibility(View.GONE);
            countdownText.setText("");
        } catch (Exception e) { }
		//call the superclass's dismiss to dismiss the dialog
		super.dismiss();
	}

	public void setTopButton(String label, View.OnClickListener listener) {
		this.topLabel = label;
		topListener = listener;
	}
    /**
     * htmlMessage has no setter and is assigned directly; show() parses it as HTML, while message
     * is shown as plain text, and both can be visible at once.
     */
    public CharSequence message, htmlMessage;

    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

	public void setPositiveButton(String label, View.OnClickListener listener) {
		this.positiveLabel = label;
		positiveListener = listener;
	}

	public boolean countingDown = false;
	
	/**
	 * When countdown is true, show() blocks clicks on the positive button for 5 seconds.
	 */
	public void setPositiveButtonCountdown(String label, boolean countdown, View.OnClickListener listener) {
		this.positiveLabel = label;
		this.countingDown = countdown;
		positiveListener = listener;
	}

	public void setTitleText(String title) {
		this.title = title;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Any exception is printed and super.show() is skipped, so the dialog is not displayed at
        // all.
        try {
			//set the custom layout
			setContentView(R.layout.layout_dialog_message);
			// Inflating on every show() gives fresh views, so values left from an earlier showing
			// never appear and every view field must be looked up again here.
			contentRoot = findViewById(R.id.dialog_message_content_root);

			titleText = findViewById(R.id.dialog_message_title_text);
            messageText = findViewById(R.id.dialog_message_text);
            // The scrolling movement method lets long text scroll inside the view instead of
            // growing the dialog.
            messageText.setMovementMethod(new ScrollingMovementMethod());

            htmlMessageText = findViewById(R.id.dialog_message_html_text);
            htmlMessageText.setMovementMethod(new ScrollingMovementMethod());

            messageContainer = findViewById(R.id.dialog_message_message_container);

            extraContainer = findViewById(R.id.dialog_message_extra_container);
            footerContainer = findViewById(R.id.dialog_message_footer_container);
            subtitleText = findViewById(R.id.dialog_message_subtitle_text);
            captionText = findViewById(R.id.dialog_message_caption_text);

            detailText = findViewById(R.id.dialog_message_detail_text);
            detailText.setMovementMethod(new ScrollingMovementMethod());
            detailContainer = findViewById(R.id.dialog_message_detail_container);

            inputField = findViewById(R.id.dialog_message_input_field);
            // Passing a new array replaces any filters the layout set on the field.
            inputField.setFilters(new InputFilter[] { CommonUtils.spaceFilter });

            customContainer = findViewById(R.id.dialog_message_custom_view_container);

            actionContainer = findViewById(R.id.dialog_message_action_row);

            topButtonContainer = findViewById(R.id.dialog_message_top_button_container);
            topButtonText = findViewById(R.id.dialog_message_top_button_text);

            secondaryContainer = findViewById(R.id.dialog_message_secondary_container);
            positiveButton = findViewById(R.id.dialog_message_positive_button);
			positiveText = findViewById(R.id.dialog_message_positive_text);

            buttonContainer = findViewById(R.id.dialog_message_left_right_container);
            leftButton = findViewById(R.id.dialog_message_left_button);
			leftText = findViewById(R.id.dialog_message_left_text);

            leftSpacer = findViewById(R.id.dialog_message_left_button_spacer);
			rightButton = findViewById(R.id.dialog_message_right_button);
			rightText = findViewById(R.id.dialog_message_right_text);
			countdownLayout = findViewById(R.id.dialog_message_countdown_container);
			countdownText = findViewById(R.id.dialog_message_positive_countdown_text);

            //title
            if (title != null && !title.equals(""))
            {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            }

            //plain text message, then html message
            if (message != null && !message.equals(""))
            {
                messageText.setText(message);
                messageText.setVisibility(View.VISIBLE);
            }

            if (htmlMessage != null && !htmlMessage.equals(""))
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    htmlMessageText.setText(Html.fromHtml(htmlMessage.toString(), Html.FROM_HTML_MODE_LEGACY));
                else
                    htmlMessageText.setText(Html.fromHtml(htmlMessage.toString()));
                htmlMessageText.setVisibility(View.VISIBLE);
            }

            if (inputHint != null && !inputHint.equals("")) {
                inputField.setHint(inputHint);
                inputField.setVisibility(View.VISIBLE);
                // With the default inputFlags the OR changes nothing; extra flags only add
                // variations to the text class.
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | inputFlags);
            }

            if (customView != null)
            {
                // The view must have no parent, or addView throws IllegalStateException; dismiss()
                // detaches it for the next showing.
                customContainer.addView(customView);
                customContainer.setVisibility(View.VISIBLE);
            }

            // Hidden by default and made visible again below only when both the top and positive
            // buttons qualify.
            secondaryContainer.setVisibility(View.GONE);

	        if(topLabel != null && !topLabel.equals("") && topListener != null)
            {
                actionContainer.setVisibility(View.VISIBLE);

                topButtonText.setText(topLabel);
                topButtonContainer.setOnClickListener(topListener);
                topButtonContainer.setVisibility(View.VISIBLE);
            }
            else
                topButtonContainer.setVisibility(View.GONE);

	        //if positive button fields are correct
			if (positiveLabel != null && !positiveLabel.equals("") && positiveListener != null) {
                actionContainer.setVisibility(View.VISIBLE);

				positiveText.setText(positiveLabel);
				positiveButton.setOnClickListener(positiveListener);
				positiveButton.setVisibility(View.VISIBLE);

				//if we intend to have a countdown
				if (countingDown) {
					countdownLayout.setVisibility(View.VISIBLE);
					
					// This must come after setOnClickListener, because setting a listener makes
					// the view clickable again.
					positiveButton.setClickable(false);
					
					//initialize a new countdownTimer
					countDownTimer = new CountDownTimer(5000, 100) {
						@Override
						public void onFinish() {
							// Unlocks the button and clears the flag once the 5 seconds are over.
							countdownLayout.setVisibility(View.GONE);
							positiveButton.setClickable(true);
							countingDown = false;
						}
						
						@Override
						public void onTick(long l) {
							// The value rounds up to whole seconds: 4900 ms gives 4 + 1 = 5, 1000
							// ms gives 2 and 999 ms gives 1, so the digits run from 5 down to 1.
							long seconds = l / 1000 + 1;
							countdownText.setText(Long.toString(seconds));
						}
					}.start();
				}
				
			} else {
				positiveButton.setVisibility(View.GONE);
				// The countdown is dropped when no positive button is shown, so no timer starts.
				countingDown = false;
			}

            if ((topLabel != null && !topLabel.equals("") && topListener != null) &&
                    (positiveLabel != null && !positiveLabel.equals("") && positiveListener != null))
            {
                secondaryContainer.setVisibility(View.VISIBLE);
            }

			//hide the action row if neither the top nor the positive button is set
	        if((topLabel == null || topLabel.equals("") || topListener == null) && (positiveLabel == null || positiveLabel.equals("") || positiveListener == null))
            {
                // The row is hidden when neither button qualifies, which overrides the VISIBLE
                // settings made above.
                actionContainer.setVisibility(View.GONE);

            }else {
                actionContainer.setVisibility(View.VISIBLE);
            }

	        //if the two buttons in the horizontal layout have correct fields
			if (leftLabel != null && !leftLabel.equals("") && leftListener != null) {
                buttonContainer.setVisibility(View.VISIBLE);

				leftText.setText(leftLabel);
				leftButton.setOnClickListener(leftListener);
				leftButton.setVisibility(View.VISIBLE);
                leftSpacer.setVisibility(View.VISIBLE);
				// A width of 0 with a weight sizes the button purely by its share of the row.
				leftButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, leftWeight));
				
			} else {
				leftButton.setVisibility(View.GONE);
			}

			// The row visibility check below looks only at labels and listeners, not at this flag.
			if(hideLeftButton) {
				leftButton.setVisibility(View.GONE);
                leftSpacer.setVisibility(View.GONE);
            }

			if (rightLabel != null && !rightLabel.equals("") && rightListener != null) {
                buttonContainer.setVisibility(View.VISIBLE);

				rightText.setText(rightLabel);
				rightButton.setOnClickListener(rightListener);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, rightWeight));
				
			} else {
				rightButton.setVisibility(View.GONE);
			}

			// The same rule as the action row: the button row shows if at least one of left or
			// right has a label and a listener.
			if((leftLabel == null || leftLabel.equals("") || leftListener == null) && (rightLabel == null || rightLabel.equals("") || rightListener == null))
            {
                buttonContainer.setVisibility(View.GONE);
            }else {
                buttonContainer.setVisibility(View.VISIBLE);
            }

			//set cancelable flag
			setCancelable(cancelableFlag);
			
			//call the superclass's show method
			super.show();
			
		} catch (Exception e) {
			// An exception stops show() before setCancelable and super.show() run.
			e.printStackTrace();
		}
    }
}
