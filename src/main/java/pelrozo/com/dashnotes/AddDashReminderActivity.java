/*
 * Collects a reminder's title, colour, date, time and three on/off flags on one screen, then
 * stores it, optionally posts an ongoing notification and schedules a wake-up alarm for the chosen
 * moment. The pending moment lives in the activity's year, month, day, hour and minute fields. The
 * date and time dialogs read those fields to seed their pickers and write them back when
 * dismissed, and saveReminder reads them to build both the stored strings and the alarm time. The
 * colour picker writes the shared color field in the same way, and the exit dialog sets
 * exitConfirmed so that a second back press is let through.
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddDashReminderActivity extends AppCompatActivity {

    Button colorButton;
    CheckedTextView notifyCheckBox;
    CheckedTextView vibrateCheckBox;
    CheckedTextView soundCheckBox;
    TextView lockHintView;
    TextView dateTextView;
    TextView timeTextView;
    EditText titleField;
    /**
     * Holds a "#rrggbb" string that Color.parseColor accepts; ColorPickerDialog overwrites it, and
     * saveReminder stores it as it stands.
     */
    String color;
    /**
     * Saved as the string "true" or "false"; it is true from the start unless the screen was
     * opened from "main", and the lock menu item toggles it.
     */
    boolean isLocked;
    boolean exitConfirmed;
    /**
     * The pending alarm moment. month is 0-based, as Calendar and DatePicker use it, and hour runs
     * 0–23; both dialogs and saveReminder share these fields.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;

    @Override
    public void onBackPressed() {
        // The first back press only shows the confirm dialog; the activity closes on back only
        // after its discard button has set exitConfirmed.
        if (exitConfirmed) super.onBackPressed();
        else {
            ConfirmExitDialog dialog = new ConfirmExitDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dash_reminder);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("Create New Reminder");

        isLocked = false;
        exitConfirmed = false;
        titleField = (EditText) findViewById(R.id.editText);
        lockHintView = (TextView) findViewById(R.id.textView10);

        // Only the source value "main" starts the reminder unlocked with the hint hidden; any
        // other value starts it locked with the hint showing.
        if (getIntent().getStringExtra("source").equals("main"))
            lockHintView.setVisibility(View.GONE);
        else
            isLocked = true;

        SharedPreferences prefs = getSharedPreferences("account", Context.MODE_PRIVATE);
        // Falls back to the gray value that the colour picker also offers when no default colour
        // has been saved.
        color = prefs.getString("defaultcolor" , "#8c8c8c");

        colorButton = (Button)findViewById(R.id.button);

        colorButton.setBackgroundColor(Color.parseColor(color));
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(AddDashReminderActivity.this);
                // Repaints on every dismissal, so closing the picker without a choice simply
                // redraws the current colour.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        colorButton.setBackgroundColor(Color.parseColor(color));
                        colorButton.invalidate();
                    }
                });
                dialog.show();
            }
        });

        notifyCheckBox = (CheckedTextView) findViewById(R.id.checkedTextView);
        vibrateCheckBox = (CheckedTextView) findViewById(R.id.checkedTextView2);
        soundCheckBox = (CheckedTextView) findViewById(R.id.checkedTextView3);

        // Each of these listeners flips its box's checked state, and saveReminder reads that
        // state.
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {notifyCheckBox.toggle();}});
        vibrateCheckBox.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {vibrateCheckBox.toggle();}});
        soundCheckBox.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {soundCheckBox.toggle();}});

        Button selectDate = (Button)findViewById(R.id.button68);
        Button selectTime = (Button)findViewById(R.id.button69);

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDateDialog sDate = new SelectDateDialog(AddDashReminderActivity.this);
                // Taps outside cannot close these dialogs, so the user commits a choice through
                // the Done button, whose dismiss writes the picker values back.
                sDate.setCanceledOnTouchOutside(false);
                sDate.show();
            }
        });
        selectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTimeDialog sTime = new SelectTimeDialog(AddDashReminderActivity.this);
                sTime.setCanceledOnTouchOutside(false);
                sTime.show();
            }
        });

        //set the default date and time shown
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy",Locale.ENGLISH);
        String date = sdf.format(calendar.getTime());
        // Zero-padded 24-hour time, for example 9:05 becomes "09:05".
        String time = String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MINUTE));

        dateTextView = (TextView)findViewById(R.id.textView83);
        timeTextView = (TextView)findViewById(R.id.textView84);
        timeTextView.setText(time);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Keeps "dd/" and "/yy" from the formatted date and puts the full month name between them;
        // on 9 January 2025, "09/01/25" becomes "09/January/25". The month name comes from the
        // default locale.
        dateTextView.setText(date.substring(0,3) + new DateFormatSymbols().getMonths()[month] + date.substring(5,8));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_dash_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Only an exactly empty title is refused, so a title made only of spaces is saved.
            if (titleField.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please Enter A Title", Toast.LENGTH_SHORT).show();
            }
            else {
                saveReminder();
            }
        }
        else if (item.getItemId() == R.id.lock) {
            if (isLocked) {
                lockHintView.setVisibility(View.GONE);
                isLocked = false;
            }
            else {
                isLocked = true;
                lockHintView.setVisibility(View.VISIBLE);
            }
        }
        // The save and lock items are handled above and then passed on to the superclass as well.
        return super.onOptionsItemSelected(item);
    }

    public void saveReminder() {

        //format the date and time
        String time = String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute);
        String date;
        try {
            // Builds "dd/MM/yy" from the fields, adding 1 to the 0-based month; for example year
            // 2025, month 0, day 9 gives "09/01/25".
            date = String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month + 1) + "/" + String.valueOf(year).substring(2, 4);
        } catch (StringIndexOutOfBoundsException e) {
            // Reached when the year has fewer than four digits, so substring(2,4) throws; the
            // first two characters are used instead.
            date = String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month + 1) + "/" + String.valueOf(year).substring(0, 2);
        }

        //associate the data with the reminder object
        Reminder rem = new Reminder();
        rem.setTitle(titleField.getText().toString());
        rem.setRingTime(time);
        rem.setRingDate(date);
        rem.setShowPersistentNotification(notifyCheckBox.isChecked() ? "true" : "false");
        rem.setShouldVibrate(vibrateCheckBox.isChecked() ? "true" : "false");
        rem.setColor(color);
        rem.setLocked(isLocked ? "true" : "false");
        rem.setPlaySound(soundCheckBox.isChecked() ? "true" : "false");

        //get the modification time and date
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        String currentDate = sdf.format(calendar.getTime());
        String currentTime = String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MINUTE));
        rem.setModifiedDate(currentDate);
        rem.setModifiedTime(currentTime);

        //save the reminder
        ReminderDatabase rds = new ReminderDatabase(getApplicationContext());
        rem.setNotificationId(0);

        //get the last notification number
        SharedPreferences prefs = getSharedPreferences("trackNotifications", MODE_PRIVATE);
        // A running counter kept in preferences; each save takes the next number and stores it
        // back, so a reminder's notification id grows by 1 per saved reminder and begins at 1.
        int lastNotificationNumber = prefs.getInt("lastNotificationNum", 0);
        rem.setNotificationId(lastNotificationNumber + 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastNotificationNum", lastNotificationNumber + 1);
        editor.apply();

        // The row id returned here keys both the notification's tap intent and the alarm.
        long reminderId = rds.insertReminder(rem);

        //set up the persistent notification
        if (notifyCheckBox.isChecked()) {
            Intent intent = new Intent(getApplicationContext(), DashReminderInfoDialogActivity.class);
            intent.putExtra("id", (int) reminderId);
            // The request code is offset by 100 from the notification number, which keeps it apart
            // from the alarm's request codes when both use small numbers.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), lastNotificationNumber + 100 + 1,
                    intent, 0);

            Notification n;
            Notification.Builder b = new Notification.Builder(getApplicationContext())
                    .setContentTitle(rem.getTitle())
                    .setContentText("DashReminder set for " + rem.getRingDate() + " at " + rem.getRingTime())
                    .setContentIntent(pi)
                    .setSmallIcon(R.drawable.stat3)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

            // Builder.build() exists from API 16; older releases use getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                n = b.build();
            else
                n = b.getNotification();

            // Ongoing and no-clear flags keep the notification in place until the code cancels it,
            // so the user cannot swipe it away.
            n.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same number stored in the reminder as its notification id, so that stored
            // id identifies this notification.
            notificationManager.notify(lastNotificationNumber+1,n);
        }

        //set trigger for the reminder
        AlarmManager am= (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        Intent alarmIntent = new Intent(getApplicationContext(), DashReminderReceiver.class);
        alarmIntent.putExtra("reminder_id", String.valueOf(reminderId));
        // The reminder id serves as the request code. PendingIntent matching ignores extras, so
        // each reminder needs its own code, or a new alarm would replace an earlier one.
        PendingIntent recurringReminder = PendingIntent.getBroadcast(getApplicationContext(), (int) reminderId
                , alarmIntent, 0);
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(System.currentTimeMillis());
        // clear() discards the time just set, so the alarm fires at zero seconds and zero
        // milliseconds of the chosen minute.
        alarmCalendar.clear();
        alarmCalendar.set(year, month, day, hour, minute);
        // From KitKat, set() may be delayed and batched by the system, so setExact is used to fire
        // at the chosen minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) am.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), recurringReminder);
        else am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), recurringReminder);

        Toast.makeText(this, " Reminder set for " + time + " - " + date, Toast.LENGTH_SHORT).show();
        // Saving ends the screen, whether it is started from the menu or from the exit dialog.
        finish();
    }

    /**
     * Offers a fixed set of colours. Each button writes its hex string into the activity's color
     * field and dismisses, and the dismiss listener added in onCreate then repaints the colour
     * button.
     */
    private class ColorPickerDialog extends Dialog {

        ColorPickerDialog(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_color_picker);

            Button black = (Button)findViewById(R.id.button2);
            Button gray = (Button)findViewById(R.id.button3);
            Button red = (Button)findViewById(R.id.button4);
            Button green = (Button) findViewById(R.id.button5);
            Button white = (Button) findViewById(R.id.button6);
            Button purple = (Button) findViewById(R.id.button7);
            Button orange = (Button) findViewById(R.id.button8);
            Button magenta = (Button) findViewById(R.id.button9);
            Button yellow = (Button) findViewById(R.id.button10);

            black.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#000000"; dismiss();}
            });

            gray.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#8c8c8c"; dismiss();}
            });

            red.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#da0000"; dismiss();}
            });

            green.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#00ab00"; dismiss();}
            });

            white.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#ffffff"; dismiss();}
            });

            purple.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#0020c1"; dismiss();}
            });

            orange.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#ef9700"; dismiss();}
            });

            magenta.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#ec00a9"; dismiss();}
            });

            yellow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {color = "#f9f947"; dismiss();}
            });
        }
    }

    /**
     * Asks whether to discard or save when the user presses back on an unsaved reminder.
     */
    class ConfirmExitDialog extends Dialog {

        public ConfirmExitDialog(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_exit);

            Button discard = (Button)findViewById(R.id.button12);
            Button save = (Button)findViewById(R.id.button13);

            discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // exitConfirmed must be set before onBackPressed is called again; otherwise
                    // that call would only reopen this dialog.
                    exitConfirmed = true;
                    AddDashReminderActivity.this.onBackPressed();
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, so when the title is empty the user is back on the
                    // form with the toast and can enter one.
                    dismiss();
                    // saveReminder finishes the activity itself. An empty title is refused, as by
                    // the menu's save.
                    if (titleField.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter A Title", Toast.LENGTH_SHORT).show();
                    } else {
                        saveReminder();
                    }
                }
            });
        }
    }

    /**
     * Lets the user pick the date. The picker is seeded from the activity's fields, and its values
     * are copied back on dismissal.
     */
    private class SelectDateDialog extends Dialog {

        DatePicker datePicker;

        SelectDateDialog(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_select_date);

            datePicker = (DatePicker)findViewById(R.id.datePicker2);
            // Opens on the currently pending date; updateDate takes the same 0-based month the
            // field holds.
            datePicker.updateDate(year, month, day);
            Button donebt = (Button)findViewById(R.id.button70);

            donebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        @Override
        public void dismiss() {
            year = datePicker.getYear();
            month = datePicker.getMonth();
            day = datePicker.getDayOfMonth();

            // The middle "MM" part is cut away on the next line, so only the "dd/" and "/yy"
            // slices and the month name matter. The month index is 0–11, so it always pads to two
            // characters and the slice positions hold.
            String date = String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month) + "/" + String.valueOf(year).substring(2, 4);
            dateTextView.setText(date.substring(0,3) + new DateFormatSymbols().getMonths()[month] + date.substring(5,8));
            super.dismiss();
        }
    }

    /**
     * Lets the user pick the time. The picker is seeded from the hour and minute fields, and the
     * chosen values are written back on dismissal.
     */
    private class SelectTimeDialog extends Dialog {

        TimePicker timePicker;

        SelectTimeDialog(Activity context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_select_time);

            timePicker = (TimePicker)findViewById(R.id.timePicker2);
            // Seeds the picker with the pending hour and minute; it returns the hour as 0–23, the
            // same range the field and Calendar.set use.
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            Button donebt = (Button)findViewById(R.id.button71);

            donebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        @Override
        public void dismiss() {
            // Copies the picked time into the activity's fields before the label is refreshed;
            // saveReminder later reads the same fields for the alarm.
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();

            String time = String.format(Locale.ENGLISH, "%02d",hour) + ":" + String.format(Locale.ENGLISH, "%02d",minute);
            timeTextView.setText(time);
            super.dismiss();
        }
    }

}
