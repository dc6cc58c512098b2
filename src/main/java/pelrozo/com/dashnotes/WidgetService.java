package pelrozo.com.dashnotes;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

/*
* Service yang menyediakan factory RemoteViews untuk widget
* */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A new factory for each request, built on the application context rather than this
        // service.
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }
}
