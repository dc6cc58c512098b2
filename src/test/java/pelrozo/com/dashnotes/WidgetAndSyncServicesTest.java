/*
 * Covers the home-screen widget and two services. The configure activity lists only unlocked notes
 * and saves the picked note's id for the widget, and the widget shows that note and opens
 * ReadNoteActivity. WidgetService's factory renders the note body with its spans and a downscaled
 * photo. AuthenticatorService's binder answers account requests through an
 * IAccountAuthenticatorResponse.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndSyncServicesTest {

    @Test
    public void configuredWidgetShowsThePickedNoteWithItsSpans() {
        DashNotesDatabase db = new DashNotesDatabase(context());
        DashListDetail note = new DashListDetail();
        note.setTitle("Widget note");
        note.setBody("bold start");
        note.setBold("[{\"start\":0,\"end\":4}]");
        note.setColor("#0020c1");
        note.setLocked("false");
        // The same DashListDetail is stored twice. Each addNote inserts a new row, so the second
        // one is a locked note that the configure list must leave out.
        int noteId = (int) db.addNote(note);
        note.setTitle("Locked note");
        note.setLocked("true");
        db.addNote(note);

        int widgetId = 7;
        AppWidgetManager widgets = AppWidgetManager.getInstance(context());
        // Binding id 7 to NewAppWidget lets the shadow manager render the provider's views for
        // that id.
        shadowOf(widgets).bindAppWidgetId(widgetId, new ComponentName(context(), NewAppWidget.class));
        NewAppWidgetConfigureActivity configure = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        LinearLayout notes = (LinearLayout) configure.findViewById(R.id.notesll);
        // One child shows that only the unlocked note is offered.
        assertEquals(1, notes.getChildCount());
        click(notes.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The pick is saved per widget id as the note id in string form.
        assertEquals("" + noteId, NewAppWidgetConfigureActivity.loadWidgetText(context(), widgetId));

        // The view the provider last pushed for this widget id.
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("Widget note", ((TextView) widget.findViewById(R.id.textView26)).getText().toString());
        widget.findViewById(R.id.lll).performClick();
        // The widget's click intent is started from the application, so the started activity is
        // read from the application's shadow.
        Intent read = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadNoteActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(noteId, read.getIntExtra("id", -1));

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // apply inflates the RemoteViews into a real view so that the span objects can be
        // inspected.
        View row = factory.getViewAt(0).apply(context(), new FrameLayout(context()));
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.textView27)).getText();
        assertEquals("bold start", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The bold JSON [0,4] over "bold start" must become a bold span ending after "bold".
        assertEquals(4, text.getSpanEnd(bold[0]));
    }

    @Test
    public void widgetRowShowsACameraPhotoSmallEnoughForTheWidgetHost() throws Exception {
        // The note helper fills the basic fields. Setting hasimage makes the factory look for
        // p<id>.jpg.
        DashListDetail note = note("Photo note", "01/12/26", "false");
        note.setHasImage("true");
        int noteId = (int) new DashNotesDatabase(context()).addNote(note);
        java.io.File image = new java.io.File(context().getDir("imageDir", Context.MODE_PRIVATE), "p" + noteId + ".jpg");
        // A 4000×3000 photo would take 4000·3000·4 = 48,000,000 bytes as an ARGB_8888 bitmap, far
        // above the limit checked below.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4000, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The pick is saved directly for widget id 8, skipping the configure screen.
        NewAppWidgetConfigureActivity.saveWidgetText(context(), 8, "" + noteId);

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        factory.onCreate();
        // The loading view must carry the same scaled photo as row 0.
        for (RemoteViews views : new RemoteViews[]{factory.getViewAt(0), factory.getLoadingView()}) {
            ImageView shown = (ImageView) views.apply(context(), new FrameLayout(context())).findViewById(R.id.imageView8);
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            assertTrue(bitmap.getWidth() > bitmap.getHeight());
            // Fewer than 524,288 bytes leaves room for about 131,072 ARGB pixels, around 418×313
            // at this aspect ratio. The photo must therefore be scaled down while staying wider
            // than it is tall.
            assertTrue(bitmap.getByteCount() < 512 * 1024);
        }
    }

    @Test
    public void boundAuthenticatorAnswersAddAccountAndRefusesTokens() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // onBind must return the authenticator binder for the framework's AccountAuthenticator
        // action, and Stub.asInterface wraps it so the test can call it directly.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent("android.accounts.AccountAuthenticator")));
        final List<String> answers = new ArrayList<>();
        // Each callback records its kind, so the order of answers can be checked after both calls.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                answers.add("result");
            }

            @Override
            public void onRequestContinued() {
                answers.add("continued");
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code);
            }
        };
        // The assertion below expects both answers in call order, so each call must have answered
        // before it returns.
        authenticator.addAccount(response, MainActivity.ACCOUNT_TYPE, null, null, new Bundle());
        authenticator.getAuthToken(response, new android.accounts.Account("ann", MainActivity.ACCOUNT_TYPE), "full", new Bundle());
        // addAccount returns no bundle (the app adds its account itself), which the framework
        // reports as an invalid response; tokens are not supported
        assertEquals(java.util.Arrays.asList("error " + AccountManager.ERROR_CODE_INVALID_RESPONSE,
                "error " + AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION), answers);
    }
}
