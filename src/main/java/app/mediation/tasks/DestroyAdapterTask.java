/*
 * Tears down the wrapper's adapter by calling c("destroy") and then onDestroy on g, and finally
 * nulls g, so no task that uses g may run after this one.
 */
package app.mediation.tasks;

import com.applovin.impl.mediation.j_2;

// Destroy
public class DestroyAdapterTask implements Runnable {

    public final j_2 wrapper;

    public DestroyAdapterTask(j_2 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.c("destroy");

        // Notify the adapter
        wrapper.g.onDestroy();
        wrapper.g = null;
    }

}
