package app.listener;

import android.view.MotionEvent;
import android.view.View;

import net.mellafen.id.service.MellaFenRunningNewService;

/**
 * The popup's underlined link (KR only): claims the reward as a link click.
 * A touch claims the reward once: the popup's touch targets stay disabled until the next popup.
 */
public class FirstTouchListener implements View.OnTouchListener {
    public final MellaFenRunningNewService service;
    public final long time;
    public final long duration;
    public final long gold;
    /** Whether the claim counts as a button click rather than a link click. */
    public boolean fromButton = false;

    public FirstTouchListener(MellaFenRunningNewService service, long time, long duration, long gold) {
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

            service.requestReward(time, duration, gold, fromButton);
        }

        return false;
    }
}
