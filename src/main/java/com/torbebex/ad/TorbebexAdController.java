/*
 * Drives a background refresh loop for one TorbebexAdView. The view calls viewAd(true) to start or
 * resume the loop, viewAd(false) to park it, and closeAd to stop it. RunAd holds the view only
 * through a weak reference. On each pass it loads an ad unless held, sleeps for the view's refresh
 * interval, and then waits on its lock while the hold flag is set. hold and push flip that flag
 * under the lock.
 */
package com.torbebex.ad;

import java.lang.ref.WeakReference;

public class TorbebexAdController {
	final private static String className = "TorbebexAdController";

	private TorbebexAdView adView;
	private final RunAd runAd;
	private final Thread runAdThread;
	private boolean adVisible;

	public TorbebexAdController(TorbebexAdView adView){
		this.adView = adView;
		runAd = new RunAd(adView);
		// The thread is created once here and started at most once in viewAd, because a Java
		// Thread cannot be restarted; later shows resume it through push.
		runAdThread = new Thread(runAd, "SampleAdViewUpdater");
	}
	
	public void closeAd(){

		if(runAdThread != null){
			if(runAdThread.isAlive() == true){
				runAdThread.interrupt();
			}
		}
		this.viewAd(false);
		

		adView = null;
	}
	
	/**
	 * 광고를 보이게 한다.
	 * @param isShow
	 */
	public void viewAd(boolean isShow){
		adVisible = isShow;
		// 광고 데이터 처리 스레드
		if(isShow){
			// A detached or hidden view leaves the loop as it is; only the flag above records the
			// request.
			if ( adView == null ) return;
			if ( adView.isInForeground() == false ) return;
	
			// Start the update thread if needed  
			if (runAdThread != null) {  
				// A held thread is resumed
				if (runAd.bHold ) {  
					runAd.push();  
				} else {  
					try {  
						if (!runAdThread.isAlive()) {  
							// This will only run the first time an ad is shown, we  
							// want to  
							// append to the ad thread, and not create a new one.  
							runAdThread.start();  
						}
					} catch (Exception e) {  
					}  
				}  
			}
		}else{
			if(runAd != null){
				// Setting the hold flag does not cut short a sleep in progress; the loop parks at
				// the wait after its current pass.
				runAd.hold();
			}
		}
	}

	/**
	 * 루핑하면서 광고데이터처리 쓰레드 다루는 객체
	 */
	public final class RunAd implements Runnable {

		// Lock for the "paused/done" notification  
		private final Object lock = new Object();  

		private boolean bHold = false;

		private final WeakReference<TorbebexAdView> weakReferenceAdview;  

		public RunAd(TorbebexAdView torbebexAdView) {

			weakReferenceAdview = new WeakReference<TorbebexAdView>(torbebexAdView);
		}

		public void hold(){
			synchronized (lock) {
				bHold = true;
			}
		}
		public void push(){
			synchronized (lock) {
				bHold = false;
				lock.notifyAll();
			}
		}

		@Override
		public void run() {

			do {
				try {
					while (true) {
						// Update the ad content unless
						TorbebexAdView adView = weakReferenceAdview.get();

						if (adView != null && adView.isInForeground()) {  

							if ( adView.isShown() == false ) {  
								// Don't update if the AdView isn't being displayed.
								continue;
							}

							if ( bHold == false ) {  
								adView.loadAd();  
							}  

							// Wait before fetching a new ad  
							Thread.sleep(adView.getRefreshInterval()*1000);  
							break;
						}

						// When the view is gone or not in the foreground, the loop parks itself
						// until push is called.
						bHold = true;
						break;
					}
				} catch (Exception e) {  

					// Any exception ends the thread, including the InterruptedException that
					// closeAd's interrupt raises during the sleep.
					return;
				}

				synchronized (lock) {   
					while (bHold) {   // Wait here   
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
