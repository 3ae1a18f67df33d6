/*
 * Runs repeated banner loads on one background thread, and lets callers pause, resume or stop it.
 * setActive(true) starts the thread on first use, or wakes it if it is paused, but only while a
 * banner is attached and in the foreground. setActive(false) sets the paused flag under the shared
 * lock, so the worker blocks after its current cycle. stop interrupts the thread, pauses it and
 * drops the banner; after that, setActive(true) returns early.
 */
package ad.banner;

import java.lang.ref.WeakReference;

public class AdRefresher {
    public final Thread thread;
    public final RefreshTask adView;
    public boolean active;
    public TpmnBannerView banner;

    public AdRefresher(TpmnBannerView banner) {
        this.banner = banner;
        this.adView = new RefreshTask(banner);
        // The thread is created only once, and a Java thread cannot be restarted, so after it ends
        // this object cannot resume refreshing.
        thread = new Thread(adView, "AdViewUpdater");
    }

    public void stop() {
        if(thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        setActive(false);

        if (this.banner != null) {
            this.banner = null;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        if(active) {
            if(this.banner == null) {
                return;
            } else {
                if(!this.banner.isInForeground()) {
                    return;
                }
            }
            if(this.thread != null) {
                // A paused worker is waiting in lock.wait, so the flag must be cleared and
                // notifyAll called while holding that same lock.
                if(this.adView.paused) {
                    synchronized(this.adView.lock) {
                        this.adView.paused = false;
                        this.adView.lock.notifyAll();
                    }
                } else {
                    try {
                        if (!this.thread.isAlive()) {
                            this.thread.start();
                        }
                    } catch(Exception e) {
                        // a finished thread cannot be started again
                    }
                }
            }
        } else {
            if(this.adView != null) {
                synchronized(this.adView.lock) {
                    this.adView.paused = true;
                }
            }
        }
    }

    public final class RefreshTask implements Runnable {
        public final Object lock = new Object();
        public boolean paused = false;
        /**
         * Weak, so the worker on its own does not keep the banner alive.
         */
        public final WeakReference<TpmnBannerView> adRef;

        public RefreshTask(TpmnBannerView banner) {
            this.adRef = new WeakReference<TpmnBannerView>(banner);
        }

        public void run() {
            TpmnBannerView banner = (TpmnBannerView)AdRefresher.RefreshTask.this.adRef.get();

            // With auto refresh on, each pass loads only when the banner is in the foreground,
            // unpaused and shown, and then sleeps getRefreshInterval seconds; for example, an
            // interval of 30 gives a sleep of 30000 ms.
            if(banner.isAutoRefresh()) {
                do {
                    try {
                        if (banner.isInForeground()) {
                            if (!this.paused) {
                                if(banner.isShown()) {
                                    banner.loadAd();
                                }
                            }

                            Thread.sleep((long)(banner.getRefreshInterval() * 1000));
                        } else {
                            // Leaving the foreground pauses the worker, and only setActive(true)
                            // clears the pause.
                            this.paused = true;
                        }

                        // wait here while refreshing is paused
                        synchronized(this.lock) {
                            while(this.paused) {
                                try {
                                    this.lock.wait();
                                } catch (InterruptedException e) {
                                    // An interrupt during the wait, such as from stop, ends the
                                    // thread.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception, including an interrupt during the sleep, also ends
                        // the thread.
                        return;
                    }
                } while(!Thread.interrupted());
            } else {
                // Without auto refresh, the task loads at most once and then exits.
                try {
                    if (banner.isInForeground()) {
                        if (!this.paused) {
                            if(banner.isShown()) {
                                banner.loadAd();
                            }
                        }
                    } else {
                        this.paused = true;
                    }

                } catch (Exception e) {

                }

            }
        }
    }
}
