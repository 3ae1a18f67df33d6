/*
 * Turns incoming FCM data messages into system notifications. A message with a non-empty "custom"
 * field is ignored entirely. Otherwise onMessageReceived reads "notiId", "title", "text" and
 * "type", uses the type to clear a cache and request an ad refresh, and posts a notification when
 * the "cash_pop_alarm" preference allows it. From API 26 the notification goes on the
 * high-importance "net.mellafen.id" channel with a pending intent per notification id. On older
 * systems it uses a builder with no channel, the default sound and a one-shot pending intent.
 */
package net.mellafen.id.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import app.cache.CacheManager;
import app.util2.PrefsStore;

import java.util.Map;

import net.mellafen.id.util.Applications;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String value) {
    }
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Stays empty when "custom" is missing or reading it throws, and that is the only case
        // that goes on to notify.
        String custom = "";
        Map<String,String> data = message.getData();
        String notiData = data.toString();

        try {
            if (message.getData().get("custom") != null)
                custom = message.getData().get("custom");
        }catch(Exception e){
            custom = "";
        }

        if (custom.equals("")){
            int notiId = 0;
            String title = "";
            String msg = "";
            String type = "";

            // A missing or non-numeric "notiId" leaves 0, so such messages share one notification
            // slot and replace each other.
            if (message.getData().get("notiId") != null) {
                try {
                    notiId = Integer.parseInt(message.getData().get("notiId"));
                }catch (Exception e){}
            }
            // An absent title or text stays "" rather than null, so the builder is never given a
            // null string from these fields.
            if (message.getData().get("title") != null)
                title = message.getData().get("title");
            if (message.getData().get("text") != null)
                msg = message.getData().get("text");
            // "friend" clears the "InviteMellaFen" cache and "gift" clears "giftboxCache". Every
            // type except "review" requests an ad refresh. Failures here are ignored and do not
            // stop the notification.
            if (message.getData().get("type") != null) {
                type = message.getData().get("type");

                try {
                    if (type.equals("friend")) {
                        CacheManager.init(this);
                        // Checking containsKey first means clear runs only on a cache that has
                        // already been created.
                        if (CacheManager.getInstance().caches.containsKey("InviteMellaFen")) {
                            CacheManager.getInstance().getCache("InviteMellaFen").clear();
                        }
                    } else if (type.equals("gift")) {
                        CacheManager.init(this);
                        if (CacheManager.getInstance().caches.containsKey("giftboxCache")) {
                            CacheManager.getInstance().getCache("giftboxCache").clear();
                        }
                    }

                    if (!type.equals("review")) {
                        Applications.refreshAds();
                    }
                }catch (Exception e){}
            }

            PrefsStore prefs = new PrefsStore(getApplicationContext());
            // Unlike MellaFenReceiver, the alarm preference defaults to true here, so pushes show
            // until it is turned off.
            if (prefs.getBoolean("cash_pop_alarm", true)) {
                // The channel is created again for every message. Creating a channel whose id
                // already exists does not reset the user's settings for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "net.mellafen.id";
                    String NOTIFICATION_CHANNEL_NAME = "Mellafen";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.createNotificationChannel(notificationChannel);

                    // Implicit intent resolved by action plus CATEGORY_DEFAULT. Type "gift"
                    // targets "MELLAFEN_GIFT" and every other type "MELLAFEN_INTENT".
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    if (type.equals("gift")) {
                        intent.setAction("MELLAFEN_GIFT");
                    }else{
                        intent.setAction("MELLAFEN_INTENT");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Using notiId as the request code gives each id its own PendingIntent.
                    // FLAG_UPDATE_CURRENT reuses and updates it for later messages with the same
                    // id.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    // Notification.FLAG_AUTO_CANCEL
                    notiBuilder.setAutoCancel(true);
                    // small icon
                    notiBuilder.setSmallIcon(2131231062);
                    notiBuilder.setContentTitle(title);
                    notiBuilder.setContentText(msg);
                    // Priority only takes effect below API 26; on newer systems the channel
                    // importance decides how the notification is shown.
                    notiBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    // Notification.CATEGORY_STATUS
                    notiBuilder.setCategory("status");
                    notiBuilder.setContentIntent(pendingIntent);

                    // A message with the same notiId replaces the notification already shown under
                    // that id.
                    notificationManager.notify(notiId, notiBuilder.build());
                } else {
                    Intent intent = new Intent();
                    if (type.equals("gift"))
                    {
                        intent.setAction("MELLAFEN_GIFT");
                    } else {
                        intent.setAction("MELLAFEN_INTENT");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The request code here is always 0, so all notifications with the same action
                    // share one pending intent, and FLAG_ONE_SHOT lets it be sent only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // A null channel id is accepted on this path because notification channels do
                    // not exist before API 26.
                    NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, null);
                    // small icon
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        notiBuilder.setSmallIcon(2131231062);
                    else
                        notiBuilder.setSmallIcon(2131231044);
                    notiBuilder.setContentTitle(title);
                    notiBuilder.setContentText(msg);
                    // Notification.FLAG_AUTO_CANCEL
                    notiBuilder.setAutoCancel(true);
                    notiBuilder.setSound(defaultSoundUri);
                    notiBuilder.setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notiId, notiBuilder.build());
                }
            }
        }
    }
}
