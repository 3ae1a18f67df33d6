package app.listener;

import android.view.MotionEvent;
import android.view.View;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * The popup's background: claims the reward as a button click.
 * A touch claims the reward once: the popup's touch targets stay disabled until the next popup.
 */
public class SecondTouchListener implements View.OnTouchListener {
    public final MellaFenRunningNewService service;
    public final long time;
    public final long duration;
    public final long gold;

    public SecondTouchListener(MellaFenRunningNewService service, long time, long duration, long gold) {
        this.service = service;
        this.time = time;
        this.duration = duration;
        this.gold = gold;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.isEnabled()) {
            service.popupBackground.setEnabled(false);
            service.rewardLayout.setEnabled(false);
            service.linkText.setEnabled(false);

            service.requestReward(time, duration, gold, true);
        }

        return false;
    }
}
