/*
 * Hands each widget request to a new WidgetViewsFactory built from the application context and the
 * request's Intent.
 */
package pelrozo.com.dashnotes;

import android.content.Intent;
import android.widget.RemoteViewsService;

/*
* Service yang menyediakan factory RemoteViews untuk widget
* */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }
}
