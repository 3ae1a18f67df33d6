/*
 * Shows the demo package activity's progressDialog when run. Any exception from show(), including
 * one from a null dialog, is caught and dropped.
 */
package app.ui.listener;

import net.mellafen.id.activity.PackageActivity_demo;

public class DemoPackageShowRunnable implements Runnable {
    private final PackageActivity_demo activity;

    public DemoPackageShowRunnable(PackageActivity_demo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.progressDialog.show();
        } catch (Exception e) {
            // 예외발생시 별도로 처리할것 없음.
        }
    }
}
