package pelrozo.com.dashnotes;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A dialog-themed screen for one reminder (extra "id", an int): its title, ring date and time and
 * colour; delete removes it and its notification.
 */
public class DashReminderInfoDialogActivity extends AppCompatActivity {

    ReminderDatabase db;
    Reminder reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_reminder_info);
        db = new ReminderDatabase(getApplicationContext());
        reminder = db.getReminder(getIntent().getIntExtra("id", 0));
        setTitle("Reminder");
        ((TextView) findViewById(R.id.titleText)).setText(reminder.getTitle());
        ((TextView) findViewById(R.id.ringText)).setText("Rings on " + reminder.getRingDate() + " at " + reminder.getRingTime());
        try {
            findViewById(R.id.colorLabel).setBackgroundColor(Color.parseColor(reminder.getColor()));
        } catch (Exception e) {
        }
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.deleteReminderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteReminder(reminder);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(reminder.getNotificationId());
                Toast.makeText(getApplicationContext(), "Deleted - " + reminder.getTitle(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
