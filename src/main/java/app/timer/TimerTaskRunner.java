/*
 * Runs the owner's e from a timer thread, catching any Throwable and reporting it through the
 * owner's a_4 when that is set. Afterwards it clears the owner's b while holding the monitor of g.
 */
package app.timer;

import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.utils.o;

import java.util.TimerTask;

public class TimerTaskRunner extends TimerTask {
    public final o owner;

    public TimerTaskRunner(o owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.e.run();
        } catch (Throwable e) {
            k_2 sdk = this.owner.a_4;
            if (sdk != null) {
                sdk.w().b("Timer", "Encountered error while executing timed task", e);
            }
        } finally {
            // The task reference is cleared whether or not the task succeeded
            synchronized(this.owner.g) {
                this.owner.b = null;
            }
        }

    }
}
