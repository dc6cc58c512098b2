/*
 * Checks reminders end to end. AddDashReminderActivity stores a row in the dashreminders table of
 * ReminderDatabase, posts an ongoing notification and schedules an exact alarm. When that alarm
 * fires, a ringing notification replaces the ongoing one, and its content intent opens
 * DashReminderInfoDialogActivity, which deletes the reminder. saveReminder drives the date and
 * time dialogs in the order the screen needs, and both tests build on it.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** Saves a reminder through the screen, for 20 January 2027 at 14:30, with its notification. */
    private AddDashReminderActivity saveReminder(String title) {
        // Each call builds a new screen, but all of them share the same ReminderDatabase, so calls
        // add rows with ids 1, 2 and so on.
        AddDashReminderActivity activity = Robolectric.buildActivity(AddDashReminderActivity.class, new Intent().putExtra("source", "main")).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText(title);
        // button68 opens the date dialog and button70 confirms it. updateDate takes zero-based
        // months, hence Calendar.JANUARY.
        click(activity.findViewById(R.id.button68));
        Dialog dateDialog = latestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.datePicker2)).updateDate(2027, Calendar.JANUARY, 20);
        click(dateDialog.findViewById(R.id.button70));
        // button69 opens the time dialog and button71 confirms it. The screen reads the picker's
        // hour and minute, 14 and 30.
        click(activity.findViewById(R.id.button69));
        Dialog timeDialog = latestDialog();
        ((TimePicker) timeDialog.findViewById(R.id.timePicker2)).setCurrentHour(14);
        ((TimePicker) timeDialog.findViewById(R.id.timePicker2)).setCurrentMinute(30);
        click(timeDialog.findViewById(R.id.button71));
        // After these two clicks the stored flags read shouldvibrate "true" and playsound "false",
        // as both tests assert.
        click(activity.findViewById(R.id.checkedTextView));
        click(activity.findViewById(R.id.checkedTextView2));
        shadowOf(activity).clickMenuItem(R.id.save);
        return activity;
    }

    /**
     * The notification service from the application context, whose shadow records posted
     * notifications by id.
     */
    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void savedReminderIsStoredNotifiedAndScheduled() {
        // Saving a reminder without a title must be refused with a toast.
        AddDashReminderActivity empty = Robolectric.buildActivity(AddDashReminderActivity.class, new Intent().putExtra("source", "main")).setup().get();
        shadowOf(empty).clickMenuItem(R.id.save);
        assertEquals("Please Enter A Title", ShadowToast.getTextOfLatestToast());

        AddDashReminderActivity activity = saveReminder("Dentist");
        assertTrue(activity.isFinishing());
        Cursor row = rows(new ReminderDatabase(activity), "dashreminders");
        assertEquals(1, row.getCount());
        assertEquals("Dentist", column(row, "title"));
        // The date is stored as two-digit day/month/year text, so 20 January 2027 becomes
        // "20/01/27".
        assertEquals("20/01/27", column(row, "ringdate"));
        assertEquals("14:30", column(row, "ringtime"));
        assertEquals("true", column(row, "shouldvibrate"));
        assertEquals("false", column(row, "playsound"));

        // The notification id is stored as text in the row, and the ongoing notification is posted
        // under it.
        Notification ongoing = shadowOf(notifications()).getNotification(Integer.parseInt(column(row, "notificationid")));
        assertEquals("Dentist", shadowOf(ongoing).getContentTitle().toString());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // clear() zeroes every field, including seconds and milliseconds, so the scheduled time
        // must match 14:30:00.000 exactly in the default time zone.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2027, Calendar.JANUARY, 20, 14, 30);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // a second reminder gets an alarm of its own, beside the first one's
        saveReminder("Gym");
        Set<String> ringing = new HashSet<>();
        // Each alarm's PendingIntent carries the reminder's row id as the String extra
        // "reminder_id". Two distinct values prove that the second reminder did not replace the
        // first one's alarm.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            ringing.add(shadowOf(scheduled.operation).getSavedIntent().getStringExtra("reminder_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), ringing);
    }

    @Test
    public void alarmPostsTheReminderWhichItsInfoScreenDeletes() throws Exception {
        saveReminder("Call mum");
        // The alarm is kept after firing so that it can be sent a second time below.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        // Idling runs the broadcast that the sent PendingIntent delivers.
        idle();

        Cursor row = rows(new ReminderDatabase(context()), "dashreminders");
        int notificationId = Integer.parseInt(column(row, "notificationid"));
        // The ringing notification is read under the stored id, so it has replaced the ongoing one
        // posted at save time.
        Notification rung = shadowOf(notifications()).getNotification(notificationId);
        assertEquals("Call mum", shadowOf(rung).getContentTitle().toString());
        assertEquals(0, rung.flags & Notification.FLAG_ONGOING_EVENT);
        // Only vibration is in the defaults, matching the stored flags.
        assertTrue((rung.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(0, rung.defaults & Notification.DEFAULT_SOUND);
        Intent info = shadowOf(rung.contentIntent).getSavedIntent();
        assertEquals(DashReminderInfoDialogActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives the reminder's row id as an int extra.
        assertEquals(Integer.parseInt(column(row, "id")), info.getIntExtra("id", -1));

        DashReminderInfoDialogActivity screen = Robolectric.buildActivity(DashReminderInfoDialogActivity.class, info).setup().get();
        assertEquals("Call mum", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        // The info screen builds this line from the stored ringdate and ringtime.
        assertEquals("Rings on 20/01/27 at 14:30", ((TextView) screen.findViewById(R.id.ringText)).getText().toString());
        click(screen.findViewById(R.id.deleteReminderButton));
        assertEquals(0, rows(new ReminderDatabase(context()), "dashreminders").getCount());
        // Deleting also cancels the notification posted under the stored id.
        assertNull(shadowOf(notifications()).getNotification(notificationId));
        // the alarm of a deleted reminder rings for nothing
        alarm.operation.send();
        idle();
        // With the row gone, the receiver posts nothing, so no notification is left at all.
        assertEquals(0, shadowOf(notifications()).size());
    }
}
