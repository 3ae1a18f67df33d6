package app.listener;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * The popup's background: claims the reward as a button click.
 */
public class SecondTouchListener extends FirstTouchListener {

    public SecondTouchListener(MellaFenRunningNewService service, long time, long duration, long gold) {
        super(service, time, duration, gold);
        fromButton = true;
    }
}
