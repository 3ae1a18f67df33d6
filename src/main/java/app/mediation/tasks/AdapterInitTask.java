/*
 * Initializes one mediation adapter and, once it calls back with a final status, records the
 * result with the manager returned by y(). The start time is taken before initialize, and the
 * completion handling is posted to the UI thread after a delay read from e.P(), so the measured
 * time includes that delay. The check in b() and the writes to e and d happen together under the
 * lock on f. The postback and the a.a and ae() notifications run outside that lock, and only when
 * the check passed.
 */
package app.mediation.tasks;

import android.app.Activity;
import android.os.SystemClock;

import com.applovin.impl.mediation.a.e_2;
import com.applovin.impl.mediation.h_2;
import com.applovin.impl.mediation.j_2;
import com.applovin.impl.sdk.utils.i_2;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdkUtils;

import org.json.JSONObject;

public class AdapterInitTask implements Runnable {

    public final j_2 adapterWrapper;
    public final MaxAdapterInitializationParameters parameters;
    public final Activity activity;

    public AdapterInitTask(j_2 adapterWrapper, MaxAdapterInitializationParameters parameters, Activity activity) {
        this.adapterWrapper = adapterWrapper;
        this.parameters = parameters;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Start time, used to measure how long the adapter took to initialize
        final long startTime = SystemClock.elapsedRealtime();

        adapterWrapper.g.initialize(parameters, activity, new MaxAdapter.OnCompletionListener() {
            @Override
            public void onCompletion(final MaxAdapter.InitializationStatus initStatus, final String errorMessage) {
                // The delay is read when the adapter calls back, not when the task starts.
                long completionLatencyMillis = adapterWrapper.e.P();
                AppLovinSdkUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The time runs from before initialize until the posted runnable executes;
                        // for example, a callback at 300 ms followed by a 100 ms delay gives about
                        // 400.
                        long initializationTimeMs = (SystemClock.elapsedRealtime() - startTime);

                        h_2 adapterManager = adapterWrapper.b.y();
                        e_2 parentAdapter = adapterWrapper.e;
                        // A null status is ignored entirely: nothing is recorded and no postback
                        // is scheduled.
                        if (initStatus != null) {
                            MaxAdapter.InitializationStatus adapterInitializationStatus = initStatus;
                            // The reported error message is not passed on
                            String adapterError = null;
                            // INITIALIZING is not treated as final, so nothing is recorded for the
                            // adapter here.
                            if (adapterInitializationStatus != MaxAdapter.InitializationStatus.INITIALIZING) {
                                boolean initialized;

                                // Holding f makes the check and the writes to e and d a single
                                // step, so two completions handled by this code cannot both pass
                                // the check.
                                synchronized (adapterManager.f) {
                                    initialized = !adapterManager.b(parentAdapter);
                                    if (initialized) {
                                        // e collects the adapter's F() value, the same value that
                                        // is written into the state under the key class.
                                        adapterManager.e.add(parentAdapter.F());

                                        // Store initialization state
                                        JSONObject state = new JSONObject();
                                        // Each i_2.a call puts one key into state, with the
                                        // manager's a as its last argument; init_status holds the
                                        // status code as a string.
                                        i_2.a(state, "class", parentAdapter.F(), adapterManager.a);
                                        i_2.a(state, "init_status", String.valueOf(adapterInitializationStatus.getCode()), adapterManager.a);
                                        i_2.a(state, "error_message", JSONObject.quote(adapterError), adapterManager.a);
                                        adapterManager.d.put(state);
                                    }
                                }

                                // The notifications run outside the lock, so the code they call
                                // does not hold f.
                                if (initialized) {
                                    adapterManager.a.a(parentAdapter);

                                    // The postback receives the measured time and the null error
                                    // string.
                                    adapterManager.a.z().maybeScheduleAdapterInitializationPostback(parentAdapter, initializationTimeMs, adapterInitializationStatus, adapterError);
                                    adapterManager.a.ae().a(adapterInitializationStatus, parentAdapter.F());
                                }
                            }
                        }
                    }
                }, completionLatencyMillis);
            }
        });
    }

}
