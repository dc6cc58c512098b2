/*
 * Holds static helpers shared by every test class, which import them statically. The helpers read
 * rows from a helper's table, build unsaved notes, click a view and then run the main looper,
 * fetch the newest dialog, poll for work done off the main thread, and write test files. Most
 * helpers end by idling the main looper, so whatever a click posts, such as dialogs or toasts, has
 * happened by the time the caller checks it.
 */
package pelrozo.com.dashnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Shared steps of the tests: reading stored rows, clicking, and waiting for the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * The Robolectric application, which every test uses as its Context.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The table's rows in id order, each column by its name. */
    static Cursor rows(SQLiteOpenHelper helper, String table) {
        // A null projection returns all columns, and "id" orders the rows. Callers that look up
        // the last note call moveToLast.
        Cursor cursor = helper.getReadableDatabase().query(table, null, null, null, null, null, "id");
        // Callers read the first row straight away. On an empty table only getCount is meaningful,
        // and column would fail.
        cursor.moveToFirst();
        return cursor;
    }

    static String column(Cursor cursor, String name) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a name the table does not
        // have, so a misspelt column fails loudly.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    /** A note as AddDashNoteActivity stores one, not yet added. */
    static DashListDetail note(String title, String date, String locked) {
        // Fields not set here, such as hasimage, text size and the span lists, keep whatever a new
        // DashListDetail holds.
        DashListDetail note = new DashListDetail();
        note.setTitle(title);
        note.setBody("text of " + title);
        note.setColor("#8c8c8c");
        note.setModifiedDate(date);
        note.setModifiedTime("10:00");
        note.setLocked(locked);
        return note;
    }

    static void idle() {
        // Runs every task due on the main looper now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // performClick runs the view's listener, and the idle that follows lets any work it
        // posted, such as dialogs or toasts, take place.
        view.performClick();
        idle();
    }

    static Dialog latestDialog() {
        // The newest dialog shown in this test. If a click opened none, this is still the previous
        // one.
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, for work that an AsyncTask does off it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 s deadline is measured in wall-clock time. The loop polls every 20 ms and idles
        // the looper so that results posted back to it are delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Creates or overwrites the file and returns it, so a call can be nested inside a File
     * expression.
     */
    static File write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /** Writes a small PNG image, as a camera or gallery would leave one. */
    static File png(File file) throws IOException {
        // Uses the JVM's ImageIO to write a black 4×3 RGB image, whose width later tests check.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
