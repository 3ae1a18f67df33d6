package app.listener;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * The popup's gold area: claims the reward as a button click.
 */
public class ThirdTouchListener extends SecondTouchListener {

    public ThirdTouchListener(MellaFenRunningNewService service, long time, long duration, long gold) {
        super(service, time, duration, gold);
    }
}
