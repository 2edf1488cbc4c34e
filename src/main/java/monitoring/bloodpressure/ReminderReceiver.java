/*
 * Turns a broadcast into a notification whose text is the DESCRIPTION extra and which opens
 * CalendarActivity when tapped. onReceive first makes sure the channel exists, because on Android
 * 8.0 and later a notification posted to a missing channel is not shown. Only then does it build
 * and post the notification.
 */
package monitoring.bloodpressure;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * The same id creates the channel and builds the notification; the two must match for the
     * notification to appear.
     */
    public final String mChannelId = "notyfy";
    public final String mChanelName = "channel1";
    public final String mChanelDescription = "no";

    @Override
    public void onReceive(Context context, Intent intent) {
        createNotificationChannel(context);
        Intent calendarActivity = new Intent(context, CalendarActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK, which
        // works only with it, clears the existing task so CalendarActivity becomes its root.
        calendarActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentCalendar = PendingIntent.getActivity(context, 0, calendarActivity, 0);
        // A missing DESCRIPTION key falls back to empty text; the intent must still carry some
        // extras for getExtras() to be read.
        NotificationCompat.Builder builderMeasurement = new NotificationCompat.Builder(context, mChannelId).
                setSmallIcon(R.drawable.bpicon).
                setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(intent.getExtras().getString(Constants.DESCRIPTION, "")).setColor(Color.WHITE).
                setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pendingIntentCalendar).
                setAutoCancel(true);
        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(context);
        // A fixed id of 1 makes each new reminder replace the one still showing instead of
        // stacking another.
        notificationManagerCompat.notify(1, builderMeasurement.build());
    }

    private void createNotificationChannel(Context context) {
        // Channels exist only from API 26; earlier versions use the builder's priority instead.
        // Creating a channel whose id already exists adds no second channel, so this runs on every
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mChannelId, mChanelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(mChanelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
