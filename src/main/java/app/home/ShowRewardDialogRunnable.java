/*
 * Runnable that shows the alert dialog of the HomeFragment it holds each time it runs.
 */
package app.home;

public class ShowRewardDialogRunnable implements Runnable {
	public final HomeFragment fragment;

	public ShowRewardDialogRunnable(HomeFragment inst) {
		fragment = inst;
	}

	@Override
	public void run() {
		fragment.alertDialog.show();
	}
}
