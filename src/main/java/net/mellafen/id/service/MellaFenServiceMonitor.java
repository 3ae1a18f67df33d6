/*
 * Restarts the app's background runner service when a "net.mellafen.id.Monitor" broadcast reaches
 * MellaFenBR. The runner counts as dead when Applications.runningService or its handler is unset,
 * and it is restarted only if a "userId" is stored. getInstance hands out one shared object. Its
 * cancelMonitor rebuilds a PendingIntent with the same component, action and request code 0, which
 * AlarmManager can match against a pending alarm and cancel.
 */
package net.mellafen.id.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.mellafen.id.util.Applications;

/**
 * Lazily created singleton for the alarm that sends the "net.mellafen.id.Monitor" broadcast.
 */
public class MellaFenServiceMonitor {
    public static MellaFenServiceMonitor instance = null;
    public AlarmManager alarmManager;
    public Intent intent;
    public PendingIntent pendingIntent;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MellaFenServiceMonitor getInstance() {
        if (instance == null) {
            instance = new MellaFenServiceMonitor();
        }

        return instance;
    }

    /**
     * The runner counts as alive only when the static reference and its handler are both set. Any
     * exception while reading them counts as not running.
     */
    public static boolean isServiceRunning(){
        try{
            if (Applications.runningService != null){
                if (Applications.runningService.handler != null) {
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }
    }

    public void cancelMonitor(Context context){
        try {
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            intent = new Intent(context, MellaFenBR.class);
            intent.setAction("net.mellafen.id.Monitor");
            // PendingIntents are matched by action, component and request code, not by extras, so
            // this one equals any earlier one built the same way, and that match is what cancel
            // looks up.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.cancel(pendingIntent);
            // Clears only the alarm manager and pending intent references after cancelling; the
            // intent field keeps its last value.
            alarmManager = null;
            pendingIntent = null;
        }catch(Exception e){}
    }

    public static class MellaFenBR extends BroadcastReceiver {
        public MellaFenBR(){}
        @Override
        public void onReceive(Context context, Intent intent){
            try {
                if (!isServiceRunning()) {
                    // With no stored "userId" (the default is empty), no service start is
                    // attempted.
                    if (!Applications.prefs.getString("userId", "").equals("")) {
                        // The implicit action is limited to this app's package, so only a service
                        // declared in this package can receive it.
                        Intent serviceIntent = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(context.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From API 26 background starts must use startForegroundService, and
                            // the started service must then call startForeground shortly
                            // afterwards.
                            context.startForegroundService(serviceIntent);
                        } else {
                            context.startService(serviceIntent);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
