/*
 * Stand-in for the NAS Wall SDK's BatServiceBase (no registry serves it): keeps the running flag;
 * the timer schedules nothing.
 */
package com.ixvofen.naswall;

import android.app.Service;

import java.util.Timer;

public abstract class BatServiceBase extends Service {

    public Timer timer;
    public boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void startTimer() {
    }

    public void stopTimer() {
    }
}
