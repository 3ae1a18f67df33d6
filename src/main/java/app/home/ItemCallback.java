/*
 * Runs once an offer's details have loaded. It shows an install hint toast, registers the loaded
 * tracking data for a package check, records a click event and closes the info dialog. It then
 * opens the offer URL in a viewing app. The shown item picks the toast text, while the loaded data
 * supplies the tracking data and the URL.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import app.callback.DataLoadListener;
import app.dialog.InfoDialog;
import app.model.OfferItem;
import app.util.UrlBuilder;

public class ItemCallback implements DataLoadListener {

    public final OfferWallFragment owner;
    public final OfferItem item;
    public final InfoDialog dialog;

    public ItemCallback(OfferWallFragment owner, OfferItem item, InfoDialog dialog) {
        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onDataLoaded(OfferItem data) {
        // Kind "2" or "3" picks install_app2; any other value picks install_app3. kind must not be
        // null, or equals throws here.
        if (item.kind.equals("2") || item.kind.equals("3")) {
            Toast.makeText(
                    owner.getActivity(),
                    owner.getActivity().getResources().getString(R.string.install_app2),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    owner.getActivity(),
                    owner.getActivity().getResources().getString(R.string.install_app3),
                    Toast.LENGTH_SHORT
            ).show();
        }

        Applications.sdkManager.addPackageCheck(data.trackingData);

        UrlBuilder.sendEvent(
                new HitBuilders.EventBuilder(),
                owner.screenName,
                "/house click",
                owner.tracker
        );
        dialog.dismiss();

        // Every {userId} is replaced with the stored user id, or with an empty string if none is
        // stored, and every {af_sub4} with the device hash; for example u={userId} with id 42
        // becomes u=42.
        String url = data.url.replace(
                "{userId}", Applications.prefs.getString("userId", ""))
                .replace("{af_sub4}", Applications.getDeviceHash(owner.getActivity()
                )
        );

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        owner.startActivity(intent);
        // The flag is set only after startActivity has been called, so a throw from startActivity
        // leaves it unchanged.
        Applications.offerOpened = true;
    }
}
