package app.util2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the emulator check: whether installed packages are looked at, which package names
 * mark an emulator, and whether findings are logged. One instance is shared process-wide.
 */
public class EmulatorSignals {

    public static EmulatorSignals instance;

    public Context context;
    public boolean checkPackages = false;
    public List<String> packageNames = new ArrayList<>();
    public boolean loggingEnabled = false;

    public EmulatorSignals(Context context) {
        this.context = context;
    }

    /**
     * Told when the check has run, whatever it found.
     */
    public interface ResultCallback {
        void onDetect();
    }
}
