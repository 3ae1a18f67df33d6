/*
 * Runnable that shows an alert saying some SDKs are not configured correctly and offers to open
 * the mediation debugger or dismiss. The dialog is built on the activity returned by the
 * debugger's b_3.ac().a() chain. The debugger reference is kept so the button handler can call
 * back into it.
 */
package mediation.debugger.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.applovin.impl.mediation.debugger.a_2;

public class MediationDebuggerAlertTask implements Runnable {
    public final a_2 debugger;

    @Override
    public void run() {
        final Activity topActivity = debugger.b_3.ac().a();
        new AlertDialog.Builder(topActivity)
                .setTitle("MAX Integration Incomplete")
                .setMessage("Some SDKs are not configured correctly. Check the Mediation Debugger to diagnose the issue.")
                .setPositiveButton("Show Mediation Debugger", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Tapping the positive button calls c on the debugger; the negative button
                        // has no listener, so it only closes the dialog.
                        debugger.c();
                    }
                })
                .setNegativeButton("DISMISS", null)
                .create()
                .show();
    }

    public MediationDebuggerAlertTask(a_2 debugger) {

        this.debugger = debugger;
    }
}
