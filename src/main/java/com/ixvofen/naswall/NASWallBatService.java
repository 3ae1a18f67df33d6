package com.ixvofen.naswall;

import android.content.Intent;
import android.os.IBinder;

public final class NASWallBatService extends BatServiceBase {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service after it is killed. The intent, flags and startId
        // are ignored.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public final IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The running flag is set before the timer starts and cleared only after it is stopped in
        // onDestroy.
        setRunning(true);
        startTimer();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        stopTimer();
        setRunning(false);
    }
}
