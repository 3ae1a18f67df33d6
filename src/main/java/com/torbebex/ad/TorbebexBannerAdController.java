package com.torbebex.ad;

import java.lang.ref.WeakReference;

/**
 * Loads a TorbebexBannerAdView's ad on a worker thread, again every refresh interval while auto
 * refresh is on; viewAd(false) parks the worker, viewAd(true) resumes or starts it.
 */
public class TorbebexBannerAdController {

	private TorbebexBannerAdView adView;
	private final RunAd runAd;
	private final Thread runAdThread;

	public TorbebexBannerAdController(TorbebexBannerAdView adView) {
		this.adView = adView;
		runAd = new RunAd(adView);
		runAdThread = new Thread(runAd, "BannerAdViewUpdater");
	}

	public void closeAd() {
		if (runAdThread.isAlive()) {
			runAdThread.interrupt();
		}
		viewAd(false);
		adView = null;
	}

	public void viewAd(boolean isShow) {
		if (isShow) {
			if (adView == null || !adView.isInForeground()) return;
			if (runAd.bHold) {
				runAd.push();
			} else if (!runAdThread.isAlive()) {
				try {
					runAdThread.start();
				} catch (Exception e) {
					// a finished thread cannot be started again
				}
			}
		} else {
			runAd.hold();
		}
	}

	public final class RunAd implements Runnable {
		private final Object lock = new Object();
		private boolean bHold = false;
		private final WeakReference<TorbebexBannerAdView> weakReferenceAdview;

		public RunAd(TorbebexBannerAdView adView) {
			weakReferenceAdview = new WeakReference<TorbebexBannerAdView>(adView);
		}

		public void hold() {
			synchronized (lock) {
				bHold = true;
			}
		}

		public void push() {
			synchronized (lock) {
				bHold = false;
				lock.notifyAll();
			}
		}

		@Override
		public void run() {
			do {
				TorbebexBannerAdView adView = weakReferenceAdview.get();
				if (adView == null) return;
				try {
					if (adView.isInForeground()) {
						if (!bHold && adView.isShown()) {
							adView.loadAd();
						}
						if (!adView.isAutoRefresh()) return;
						Thread.sleep(adView.getRefreshInterval() * 1000L);
					} else {
						hold();
					}
				} catch (Exception e) {
					return;
				}
				synchronized (lock) {
					while (bHold) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			} while (!Thread.interrupted());
		}
	}
}
