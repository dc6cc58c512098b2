package pelrozo.com.dashnotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Receives the reminder's alarm (extra "reminder_id", a String) and posts its notification under
 * the reminder's notification id, in place of the ongoing one.
 */
public class DashReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Reminder reminder = new ReminderDatabase(context).getReminder(Integer.parseInt(intent.getStringExtra("reminder_id")));
        // id 0 means the reminder was deleted before its alarm rang
        if (reminder.getId() == 0) {
            return;
        }
        Intent infoIntent = new Intent(context, DashReminderInfoDialogActivity.class);
        infoIntent.putExtra("id", reminder.getId());
        PendingIntent pi = PendingIntent.getActivity(context, reminder.getNotificationId(), infoIntent, 0);
        int defaults = 0;
        if ("true".equals(reminder.getShouldVibrate())) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if ("true".equals(reminder.getPlaySound())) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        Notification n = new Notification.Builder(context)
                .setContentTitle(reminder.getTitle())
                .setContentText("DashReminder for " + reminder.getRingDate() + " at " + reminder.getRingTime())
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.stat3)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(reminder.getNotificationId(), n);
    }
}
