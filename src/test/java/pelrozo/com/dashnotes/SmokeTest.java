package pelrozo.com.dashnotes;

import static org.junit.Assert.*;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void screensOpen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(AddDashNoteActivity.class, new Intent().putExtra("source", "main")).setup();
        Robolectric.buildActivity(AddDashlistActivity.class, new Intent().putExtra("source", "main")).setup();
        Robolectric.buildActivity(AddDashReminderActivity.class, new Intent().putExtra("source", "main")).setup();
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(RegisterActivity.class).setup();
        Robolectric.buildActivity(NewAppWidgetConfigureActivity.class).setup();
    }
}
