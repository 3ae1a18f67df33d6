/*
 * Shows a dialog with no title and no cancel-by-back whose cancel button counts down from 2 to 0
 * and then closes the dialog. onCreate inflates the layout and writes the label with "(2)", and
 * show() fills in the title and message and then sends message 2 with an 800 ms delay to
 * CountdownHandler. Each step posts a Runnable on the shared handler field that rewrites the label
 * and sends the next lower number. So the label reads (1) at 800 ms and (0) at 1600 ms, and
 * dismiss() runs at 2400 ms. Tapping the cancel area ends it early through DismissClickListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.mellafen.id.R;

/**
 * Dialog that counts down on its cancel button and then dismisses itself
 */
public class CountdownDialog extends Dialog
{
    //the context in which the dialog works
    public Context context;
    /**
     * show() sets these containers to GONE when their text is empty, so an unset title or message
     * takes no space in the layout.
     */
    public LinearLayout titleContainer, messageContainer;

    //Components of the Dialog
    public TextView titleText, messageText, countdownText;

    public LinearLayout cancelContainer;

    //Strings
    public String title = "", message = "";
    /**
     * Read from resources in onCreate; each countdown Runnable reloads it if it is null or empty
     * before composing the label.
     */
    public String buttonLabel;

    //Handler used to post the countdown updates
    public Handler handler;

    /**
     * Created on the first show() and kept afterwards; it receives the step codes 2, 1, 0 and 3.
     */
    public CountdownHandler countdownHandler;
    
    //The default constructor
    public CountdownDialog(Context context)
    {
        super(context, R.style.CMD_NORP_Theme);
        this.context = context;
    }
    
    @Override
    public void dismiss() {
        // The dialog closes first; the callback cleanup after it cannot stop the dismissal.
        super.dismiss();

        // Any exception is swallowed, such as the NullPointerException when handler is still null
        // because no countdown step has run yet.
        try
        {
            //clear the handler's callbacks
            handler.removeCallbacks(null);
        }catch(Exception e) {}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //show a Dialog without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The back key and outside taps do not close the dialog, so only the cancel area or the
        // end of the countdown does.
        setCancelable(false);

        // The content is set only after the no-title feature is requested, because the framework
        // rejects window feature requests once content exists.
        setContentView(R.layout.layout_dialog_countdown);

		
		//find the views
        TextView buttonLabelText = findViewById(R.id.countdown_dialog_positive_button_text);

        titleContainer = findViewById(R.id.countdown_dialog_title_container);
        messageContainer = findViewById(R.id.countdown_dialog_message_container);

        titleText = findViewById(R.id.countdown_dialog_title_text);
        messageText = findViewById(R.id.countdown_dialog_message_text);
        countdownText = findViewById(R.id.countdown_dialog_positive_button_countdown_text);
        
        cancelContainer = findViewById(R.id.countdown_dialog_cancel_container);
        // The listener keeps a reference to this dialog so it can dismiss it.
        cancelContainer.setOnClickListener(new DismissClickListener(this));

        buttonLabel = context.getResources().getString(R.string.countdown_dialog_cancel_button);

        // From Android N the flags overload is required, and older versions use the
        // single-argument form; both parse in legacy mode and color only the "(2)" part.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(2)</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(2)</font>"));
    }

    @Override
    public void show()
    {
        // super.show() runs onCreate on the first show, and that is where the view fields get
        // assigned; setting the texts before this call would hit null views.
        super.show();

        //show the title and message if they are set
        if(title != null && !title.equals(""))
        {
            titleText.setText(title);
            titleContainer.setVisibility(View.VISIBLE);
        }else {
            titleContainer.setVisibility(View.GONE);
        }

        if(message != null && !message.equals(""))
        {
            messageText.setText(message);
            messageContainer.setVisibility(View.VISIBLE);
        }else {
            messageContainer.setVisibility(View.GONE);
        }

        // The handler is bound to the looper of the thread calling show(), so every countdown step
        // runs on that thread.
        if (countdownHandler == null)
            countdownHandler = new CountdownHandler();

        //start the countdown at 2
        countdownHandler.sendEmptyMessageDelayed(2, 800);
    }

    /**
     * Handles the countdown steps shown on the cancel button
     */
    public class CountdownHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Values other than 0 to 3 are ignored.
            switch(msg.what)
            {
                //Decrease from 2 to 1
                case 2:
                    // The Handler is created lazily on the thread running handleMessage, so the
                    // posted Runnables run on that same looper.
                    if (handler == null)
                        handler = new Handler();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (buttonLabel == null || buttonLabel.equals(""))
                                buttonLabel = context.getResources().getString(R.string.countdown_dialog_cancel_button);

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(1)</font>", Html.FROM_HTML_MODE_LEGACY));
                            else
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(1)</font>"));

                            // The steps chain: each Runnable schedules the next lower code 800 ms
                            // later.
                            countdownHandler.sendEmptyMessageDelayed(1, 800);
                        }
                    });
                    break;

                case 1:
                    if (handler == null)
                        handler = new Handler();

                    //decrease from 1 to 0
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (buttonLabel == null || buttonLabel.equals(""))
                                buttonLabel = context.getResources().getString(R.string.countdown_dialog_cancel_button);

                            //Html rendering
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(0)</font>",Html.FROM_HTML_MODE_LEGACY));
                            else
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(0)</font>"));

                                // After "(0)" is shown, the dialog waits another 800 ms before
                                // message 0 closes it.
                                countdownHandler.sendEmptyMessageDelayed(0, 800);
                        }
                    });
                    break;

                case 0:
                    if (handler == null)
                        handler = new Handler();

                    // Closing is posted rather than called directly, which matches the other
                    // steps' ordering on the same queue.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //dismiss once the countdown has ended
                            dismiss();
                        }
                    });
                    break;

                // Code 3 puts the label back to "(2)" and re-enters the chain at step 2, so a full
                // 2400 ms cycle runs again.
                case 3:
                    if (handler == null)
                        handler = new Handler();

                    //restart the countdown at 2
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (buttonLabel == null || buttonLabel.equals(""))
                                buttonLabel = context.getResources().getString(R.string.countdown_dialog_cancel_button);

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(2)</font>", Html.FROM_HTML_MODE_LEGACY));
                            else
                                countdownText.setText(Html.fromHtml(buttonLabel + " <font color=\"#00bcd5\">(2)</font>"));

                            countdownHandler.sendEmptyMessageDelayed(2, 800);
                        }
                    });
                    break;
            }
        }
    }
}
