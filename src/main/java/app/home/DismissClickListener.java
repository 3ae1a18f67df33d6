/*
 * Click handler that closes the owning HomeFragment's alertDialog, which must be set before any
 * click arrives.
 */
package app.home;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public DismissClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.alertDialog.dismiss();
    }
}
