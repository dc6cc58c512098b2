/*
 * Configuration screen shown when a widget is placed: it lists the unlocked notes, and tapping one
 * picks it for the widget. The tap stores the note id under a per-widget key, refreshes the widget
 * through NewAppWidget.updateWidget, and returns RESULT_OK with the widget id. The static helpers
 * share the preferences file and key prefix that NewAppWidget reads and deletes. The result is
 * CANCELED until a note is picked, so leaving without a choice removes the placed widget.
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The configuration screen for the {@link NewAppWidget NewAppWidget} AppWidget.
 */
public class NewAppWidgetConfigureActivity extends Activity {

    /**
     * Stays INVALID until the intent extras are read at the end of onCreate. The row click
     * handlers read this field only when tapped, after that has run.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Returns the stored note id for this widget, or the appwidget_text string resource when
     * nothing is stored.
     */
    static String loadWidgetText(Context context, int appWidgetId) {

        SharedPreferences prefs = context.getSharedPreferences("pelrozo.com.dashnotes.NewAppWidget", Context.MODE_PRIVATE);
        String text = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (text != null) {
            return text;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    /**
     * Keys are the prefix plus the widget id, so widget 42 uses "appwidget_42".
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";


    // Write the prefix to the SharedPreferences object for this widget
    static void saveWidgetText(Context context, int appWidgetId, String text) {

        SharedPreferences.Editor prefs = context.getSharedPreferences("pelrozo.com.dashnotes.NewAppWidget", MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        // apply writes to disk later but updates the in-memory preferences at once, so the
        // updateWidget call that follows reads the new id.
        prefs.apply();
    }

    static void deleteWidgetText(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("pelrozo.com.dashnotes.NewAppWidget", MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.new_app_widget_configure);

        LinearLayout ll = (LinearLayout) findViewById(R.id.notesll);

        ArrayList<DashListDetail> notes = new DashNotesDatabase(getApplicationContext()).getAllNotes();

        // The loop walks from the last note to the first, so rows appear in the reverse of
        // getAllNotes' order. Only notes whose lock string is exactly "false" are listed.
        for (int i = notes.size(); i > 0; i--) {
            if (notes.get(i - 1).getLocked().equals("false")) {

                final DashListDetail note = notes.get(i - 1);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_note_layout, null);
                // Each row is 150 px high with 3 px above and below, because LayoutParams sizes
                // are in pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
                params.setMargins(0, 3, 0, 3);
                linearLayout.setLayoutParams(params);

                TextView title = (TextView) linearLayout.findViewById(R.id.textView);
                TextView description = (TextView) linearLayout.findViewById(R.id.textView2);
                TextView date = (TextView) linearLayout.findViewById(R.id.textView3);

                LinearLayout colorlabel = (LinearLayout) linearLayout.findViewById(R.id.lll);

                title.setText(note.getTitle());
                description.setText(note.getBody());
                date.setText(note.getModifiedDate());
                // Color.parseColor throws on a colour string it cannot parse, so each listed note
                // needs a valid stored colour.
                colorlabel.setBackgroundColor(Color.parseColor(note.getColor()));

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Context context = NewAppWidgetConfigureActivity.this;
                        // The id is stored as a decimal string because updateWidget reads it back
                        // with Integer.parseInt.
                        saveWidgetText(context, appWidgetId, "" + note.getId());

                        // It is the responsibility of the configuration activity to update the app widget
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        NewAppWidget.updateWidget(context, appWidgetManager, appWidgetId);

                        // Make sure we pass back the original appWidgetId
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }
                });

                ll.addView(linearLayout);
            }
        }

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Started with no extras, the id stays INVALID and the check below closes the screen.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The CANCELED result set at the start is returned, so the host removes the widget.
            finish();
            return;
        }
    }
}
