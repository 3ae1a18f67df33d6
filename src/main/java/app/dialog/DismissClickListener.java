package app.dialog;

import android.view.View;

/**
 * Clears the countdown handler's callbacks and dismisses the countdown dialog
 */
public class DismissClickListener implements View.OnClickListener
{
    public final CountdownDialog dialog;

    public DismissClickListener(final CountdownDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // Separate try blocks, so a failure while clearing callbacks still lets the dialog
        // dismiss.
        try
        {
            //clear the handler's callbacks
            dialog.handler.removeCallbacks(null);
        }catch(Exception e) {}

        //afterwards try to dismiss the current dialog
        try
        {
            dialog.dismiss();
        }catch(Exception e) {}
    }
}
