/*
 * Handles Firebase Messaging callbacks. A new token is written to the "ah_firebase" preferences. A
 * data message carrying clientid, name and message updates the recent-notification database: an
 * unseen sender gets a new row with counter 1. A known sender's row keeps its image, title and
 * number, takes the new message, and has its counter raised by one. Static flags then mark the
 * home, message and profile-tab screens to fetch again, and a notification is posted that opens
 * OpenNotificationMainActivity.
 */
package com.cylavia.fi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cylavia.fi.Activity.NotificationDescriptionActivity;
import com.cylavia.fi.Activity.OpenNotificationMainActivity;
import com.cylavia.fi.ConstantClass.NotificationDetail;
import com.cylavia.fi.ConstantClass.RecentNotiDatabaseHandler;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.HomeFragment;
import com.cylavia.fi.Fragment.ProfileFriendTabFragment;
import com.cylavia.fi.Fragment.ProfileNewFriendTabFragment;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives pushes: stores a new token where login sends it from, and for a message raises its
 * sender's unread counter, tells the open screens to fetch again and posts a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "fi_messages";

    @Override
    public void onNewToken(String token) {
        // commit() writes synchronously, so the token is on disk before this callback returns.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("userToken", token).commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read; any of the three keys that is absent comes back as null.
        String clientid = data.get("clientid"), name = data.get("name"), message = data.get("message");

        RecentNotiDatabaseHandler notidatabaseHandler = new RecentNotiDatabaseHandler(this);
        NotificationDetail known = null;
        // Scans every stored row and stops at the first whose id equals clientid.
        for (NotificationDetail row : notidatabaseHandler.getAllNotifications()) {
            if (row.getNoti_id().equals(clientid)) {
                known = row;
                break;
            }
        }
        if (known == null) {
            notidatabaseHandler.addNotification(new NotificationDetail(clientid, null, name, message, "1", "1"));
        } else {
            // The counter is stored as text, so it is parsed, incremented and written back as
            // text; for example "3" becomes "4". Title, image and number come from the stored row,
            // so a changed sender name in the push isn't saved.
            String counter = String.valueOf(Integer.parseInt(known.getNoticounter()) + 1);
            notidatabaseHandler.updateNotification(new NotificationDetail(clientid, known.getNoti_img(),
                    known.getNoti_title(), message, known.getNoti_number(), counter), known.getAuto_id());
        }

        // Raised on every message, whether or not those screens are open at the moment.
        HomeFragment.isFetchNotification = true;
        NotificationDescriptionActivity.isFetchNotificationdes = true;
        ProfileFriendTabFragment.ifUnSubFriendUser = true;
        ProfileNewFriendTabFragment.ifSubFriendUser = true;

        showNotification(clientid, name, message);
    }

    private void showNotification(String clientid, String name, String message) {
        StorageClass storage = new StorageClass(getApplicationContext());
        Intent intent = new Intent(this, OpenNotificationMainActivity.class);
        intent.putExtra("recentnoti_id", clientid);
        intent.putExtra("recentnoti_name", name);
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time, cut to int, is both the PendingIntent request code and the
        // notification id. Each message therefore gets its own notification and its own intent
        // extras instead of replacing the previous one.
        int id = (int) System.currentTimeMillis();
        // From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT refreshes the extras if a matching intent already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // An empty tone is silent; no tone chosen yet means the default one.
        String tone = storage.getFrompreference("selected_ringtone1", null);
        Uri sound = tone == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : tone.isEmpty() ? null : Uri.parse(tone);
        // Vibration is on only when the stored value is exactly "ON". The pattern waits 0 ms,
        // vibrates 500, pauses 250, then vibrates 500.
        long[] vibration = "ON".equals(storage.getFrompreference("vibration", "")) ? new long[]{0, 500, 250, 500} : null;

        // From Android 8 tone and vibration belong to the channel, so each choice has its own.
        String channelId = CHANNEL_ID + "_" + (sound == null ? "silent" : Integer.toHexString(sound.hashCode()))
                + (vibration == null ? "" : "_vibrate");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel with an id that is already registered doesn't change that channel's
        // sound or vibration. Below Android 8, the builder's setSound and setVibrate take effect
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableVibration(vibration != null);
            channel.setVibrationPattern(vibration);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.myapp_logo)
                .setContentTitle(name)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(sound)
                .setVibrate(vibration);
        manager.notify(id, builder.build());
    }
}
