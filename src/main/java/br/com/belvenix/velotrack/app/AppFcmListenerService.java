/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the ticker, body and title keys from the message's data map and passes them, with the whole map,
 * to sendNotification. sendNotification builds a notification that opens AlertaDetalheActivity
 * when tapped. For messages whose type is alert, the alert id travels to that activity as a long
 * extra.
 */
package br.com.belvenix.velotrack.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class AppFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "AppFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Each value comes from the data payload, and a key that is absent gives null here.
        String ticker = remoteMessage.getData().get("ticker");
        String body = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        Map<String,String> data = remoteMessage.getData();

        sendNotification(ticker,body,title,data);

    }

    private void sendNotification(final String ticker, final String body, final String title, final Map<String,String> data) {

        Intent intent = new Intent(this,AlertaDetalheActivity.class);
        // Calling equals on the constant keeps a message with no type key from throwing; after
        // that, idalert must hold a decimal long, or parseLong throws.
        if("alert".equals(data.get("type"))){
            intent.putExtra("idalert",Long.parseLong(data.get("idalert")));
        }
        // A random request code gives each message its own PendingIntent, so FLAG_UPDATE_CURRENT
        // does not overwrite the idalert extra of a notification still on screen; two equal random
        // values would share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        // A random id makes each message a separate notification instead of replacing the one
        // before.
        notificationManager.notify(new Random().nextInt(), notification);

    }


}
