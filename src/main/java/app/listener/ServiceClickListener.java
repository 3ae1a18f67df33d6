package app.listener;

import android.view.View;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * The popup's close button: hides the popup and prepares the next ad.
 */
public class ServiceClickListener implements View.OnClickListener {
    public final MellaFenRunningNewService service;

    public ServiceClickListener(MellaFenRunningNewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.requestAdOrReward();
    }
}
