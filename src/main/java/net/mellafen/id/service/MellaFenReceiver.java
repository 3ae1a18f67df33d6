/*
 * Posts a notification when the "net.mellafen.id.CASHPOPUP" broadcast arrives, then asks
 * Applications to refresh ads. onReceive checks the action first and then the "cash_pop_alarm"
 * preference. Only when both pass does it read the "notiId" and "sq" extras, build a notification
 * on the "net.mellafen.id" channel that opens SignActivity, and hand it to NotificationManager.
 */
package net.mellafen.id.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util2.PrefsStore;

import net.mellafen.id.activity.SignActivity;
import net.mellafen.id.util.Applications;

/**
 * Posts a local notification for the "net.mellafen.id.CASHPOPUP" broadcast, and only while the
 * "cash_pop_alarm" preference is on. Here that preference defaults to false.
 */
public class MellaFenReceiver  extends BroadcastReceiver {
    /**
     * A new PrefsStore is assigned on every broadcast, so this field carries no state from one
     * call to the next.
     */
    public PrefsStore prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays 0 when the extra is absent, so notifications without "notiId" replace each other
        // under the same id.
        int notiId = 0;
        prefs = new PrefsStore(context);
        if (intent.getAction().equals("net.mellafen.id.CASHPOPUP")) {
            if (prefs.getBoolean("cash_pop_alarm", false)) {
                notiId = intent.getIntExtra("notiId", 0);
                // A missing "sq" extra yields null, which string concatenation renders as the text
                // "null" in the content line.
                final String sq = intent.getStringExtra("sq");

                Intent intent2 = new Intent(context, SignActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Every notification from this receiver uses request code 0, and FLAG_ONE_SHOT
                // lets the pending intent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, "net.mellafen.id");
                // small icon
                notiBuilder.setSmallIcon(2131231044);
                notiBuilder.setContentTitle(context.getResources().getString(2131755095));
                notiBuilder.setContentText("+" + sq + " " + context.getResources().getString(2131755095));
                // Notification.FLAG_AUTO_CANCEL
                notiBuilder.setAutoCancel(true);
                notiBuilder.setSound(defaultSoundUri);
                notiBuilder.setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // From API 26 a notification without an existing channel is dropped: this is the push service's channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel("net.mellafen.id", "Mellafen", NotificationManager.IMPORTANCE_HIGH));
                }
                // Posting with an id that is already shown replaces that notification rather than
                // adding another one.
                notificationManager.notify(notiId, notiBuilder.build());

                // Sets the ad refresh flags and calls the registered ad listener, if there is one.
                Applications.refreshAds();
            }
        }
    }
}
