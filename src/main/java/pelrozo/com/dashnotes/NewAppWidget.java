/*
 * Home-screen widget that shows one note. updateWidget reads the note id the configure screen
 * stored for this widget, loads the note, sets its title, binds the list view to WidgetService,
 * and makes a tap open ReadNoteActivity for that note. onUpdate runs this for every widget, and
 * onDeleted drops each removed widget's stored id.
 */
package pelrozo.com.dashnotes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        CharSequence widgetText = NewAppWidgetConfigureActivity.loadWidgetText(context, appWidgetId);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

        // The stored text must be a note id in decimal, as the configure screen writes it;
        // Integer.parseInt throws NumberFormatException on anything else.
        DashListDetail note = new DashNotesDatabase(context).getNote(Integer.parseInt(widgetText.toString()));

        views.setTextViewText(R.id.textView26, note.getTitle());

        Intent adapterIntent = new Intent(context, WidgetService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so giving each intent its own URI as data makes the
        // system bind a separate adapter for each widget instead of reusing one.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.listView, adapterIntent);

        Intent intent = new Intent(context, ReadNoteActivity.class);
        intent.putExtra("id", note.getId());

        // Using the note id as the request code gives each note its own PendingIntent. With
        // matching extras ignored, one shared code would make every widget open the first note.
        views.setOnClickPendingIntent(R.id.lll, PendingIntent.getActivity(context, note.getId(), intent, 0));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);


    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            NewAppWidgetConfigureActivity.deleteWidgetText(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
