package app.util2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import net.mellafen.id.util.Applications;

/**
 * Runs the emulator check on a worker thread: build properties, then (if enabled) the listed
 * packages. The result is kept in the "emulate_chk" preference and the callback is told when the
 * check ends.
 */
public class EmulatorCheck implements Runnable {

    public final EmulatorSignals signals;
    public final EmulatorSignals.ResultCallback callback;

    public EmulatorCheck(EmulatorSignals signals, EmulatorSignals.ResultCallback callback) {
        this.signals = signals;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");

        if (!emulator && signals.checkPackages) {
            PackageManager packageManager = signals.context.getPackageManager();
            for (String packageName : signals.packageNames) {
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    emulator = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        if (signals.loggingEnabled)
            Log.d("EmulatorCheck", "emulator: " + emulator);

        // The main screen starts the reward service only on a device that passed this check.
        Applications.prefs.putBoolean("emulate_chk", !emulator);

        callback.onDetect();
    }
}
