/*
 * Runs a listener callback for an ad unit and logs any Exception it throws instead of propagating
 * it.
 */
package app.mediation.tasks;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.MaxAdListener;

// Forward call
public class ForwardCallTask implements Runnable {

    public final Runnable runnable;
    public final j_2.c parent;
    public final MaxAdListener listener;
    public final String adUnitId;

    public ForwardCallTask(j_2.c parent, Runnable runnable, MaxAdListener listener, String adUnitId) {
        this.parent = parent;
        this.runnable = runnable;
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        // Only Exception is caught; an Error thrown by the callback still propagates to the thread
        // running this task.
        try {
            runnable.run();
        } catch (Exception exception) {
            // A null listener is still logged, with null in place of its class name.
            String broadcasterName = (listener != null) ? listener.getClass().getName() : null;
            // The log goes through the outer wrapper's c_3, reached from parent via this$0.
            parent.this$0.c_3.b("MediationAdapterWrapper", "Failed to forward call (" + adUnitId + ") to " + broadcasterName, exception);
        }
    }

}
