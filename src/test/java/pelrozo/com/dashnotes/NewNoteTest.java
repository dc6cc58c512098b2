/*
 * Drives AddDashNoteActivity under Robolectric and checks what its save menu item writes to the
 * dashnotes table of DashNotesDatabase. Every screen is opened with a "source" extra of "main" and
 * fully set up before any view is looked up. The tests cover formatting buttons that turn text
 * selections into JSON span lists, an image and a recording that are moved into private
 * directories under the new row's id, notes started from ACTION_SEND intents, and the
 * save-or-discard dialog shown on back. Results are read back through TestSupport.rows and column,
 * which return rows in id order.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewNoteTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() runs create, start and resume, so the layout exists when the test looks up views.
     * putExtra changes and returns the caller's own intent, so an ACTION_SEND intent keeps its
     * type and extras.
     */
    private AddDashNoteActivity open(Intent intent) {
        return Robolectric.buildActivity(AddDashNoteActivity.class, intent.putExtra("source", "main")).setup().get();
    }

    /**
     * The button is found through the body's root view, that is, the whole window, so buttons
     * outside the EditText's parent are reached. Because click idles the main looper, each format
     * is applied before the next selection is made.
     */
    private void select(EditText body, int start, int end, int buttonId) {
        body.setSelection(start, end);
        click(body.getRootView().findViewById(buttonId));
    }

    @Test
    public void formattedNoteIsSavedWithItsSpansAndAnEmptyTitleIsRefused() throws Exception {
        // The body is filled but the title is not, so the first save must be refused.
        AddDashNoteActivity activity = open(new Intent());
        EditText body = (EditText) activity.findViewById(R.id.editText2);
        body.setText("my alpha beta gamma delta");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Please Enter A Title", ShadowToast.getTextOfLatestToast());
        // Zero rows proves that the refused save wrote nothing and did not finish the screen.
        assertEquals(0, rows(new DashNotesDatabase(activity), "dashnotes").getCount());

        ((EditText) activity.findViewById(R.id.editText)).setText("Plan");
        // In "my alpha beta gamma delta", 0–2 is "my", 0–8 is "my alpha", 9–13 is "beta", 14–19 is
        // "gamma" and 20–25 is "delta". The assertions below tie button54 to italic, button53 to
        // bold, button56 to strikethrough and textView51 to highlight.
        select(body, 0, 2, R.id.button54);
        select(body, 0, 8, R.id.button53);
        select(body, 9, 13, R.id.button54);
        select(body, 14, 19, R.id.button56);
        select(body, 20, 25, R.id.textView51);
        click(activity.findViewById(R.id.button55));
        body.requestFocus();
        body.setSelection(body.length());
        click(activity.findViewById(R.id.textView49));
        shadowOf(activity).clickMenuItem(R.id.save);

        // A successful save finishes the activity.
        assertTrue(activity.isFinishing());
        Cursor row = rows(new DashNotesDatabase(activity), "dashnotes");
        assertEquals(1, row.getCount());
        assertEquals("Plan", column(row, "title"));
        assertEquals("my alpha beta gamma delta\n\t\u25cf \t", column(row, "note"));
        // Every column comes back as text, so the size is compared as the string "20".
        assertEquals("20", column(row, "textsize"));
        // Each format is stored as a JSON array of start/end objects, one per selection, in the
        // order the selections were made. The two italic ranges stay as separate entries.
        assertEquals("[{\"start\":0,\"end\":8}]", column(row, "bolddata"));
        assertEquals("[{\"start\":0,\"end\":2},{\"start\":9,\"end\":13}]", column(row, "italicdata"));
        assertEquals("[{\"start\":14,\"end\":19}]", column(row, "strikethroughdata"));
        // Highlight entries carry an extra "color" key, so they are parsed rather than compared as
        // a string. The colour is kept as the signed int that Color.parseColor returns.
        JSONArray highlight = new JSONArray(column(row, "highlightdata"));
        assertEquals(20, highlight.getJSONObject(0).getInt("start"));
        assertEquals(25, highlight.getJSONObject(0).getInt("end"));
        assertEquals(Color.parseColor("#8B00D720"), highlight.getJSONObject(0).getInt("color"));
        assertEquals("false", column(row, "islocked"));
        // A note with nothing recorded stores a duration of "0".
        assertEquals("0", column(row, "audiorecduration"));
    }

    @Test
    public void pickedImageAndRecordingAreStoredUnderTheNoteId() throws Exception {
        // Granting both permissions lets the gallery and recorder paths run without stopping to
        // ask for permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        File picked = png(folder.newFile("picked.png"));
        AddDashNoteActivity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.editText)).setText("With media");
        // a camera that answers with no image address leaves the note without an image
        activity.onActivityResult(9, Activity.RESULT_OK, new Intent());
        // rl2 is the image container, and it stays hidden when no image arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.rl2).getVisibility());
        // imageButton opens a choice dialog. Its gallery entry starts an activity for a result
        // with request code 8.
        click(activity.findViewById(R.id.imageButton));
        click(latestDialog().findViewById(R.id.ll_gallery_choose));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, chooser.requestCode);
        // receiveResult sends the picked file's URI back through onActivityResult, which shows rl2
        // with the decoded picture.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl2).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView3)).getDrawable());

        File audioDir = activity.getDir("audioDir", Context.MODE_PRIVATE);
        // The first click starts recording. The test writes temprec.amr itself with the three
        // bytes that the save is expected to move.
        click(activity.findViewById(R.id.imageButton3));
        write(new File(audioDir, "temprec.amr"), new byte[]{1, 2, 3});
        // 2.5 s of main-looper time runs the activity's posted timer work, and the second click
        // stops recording. The assertions below expect "3" as the stored duration.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        click(activity.findViewById(R.id.imageButton3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl3).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.save);

        Cursor row = rows(new DashNotesDatabase(activity), "dashnotes");
        // The table holds just this note, so the first row is the new one.
        String id = column(row, "id");
        assertEquals("true", column(row, "hasimage"));
        assertEquals("3", column(row, "audiorecduration"));
        // The stored copy is byte-for-byte the picked PNG despite its .jpg name, so the image is
        // copied, not re-encoded.
        File image = new File(activity.getDir("imageDir", Context.MODE_PRIVATE), "p" + id + ".jpg");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(image.toPath()));
        // The recording is stored as "r" plus the row id plus ".amr", and the temporary file is
        // gone afterwards.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(audioDir, "r" + id + ".amr").toPath()));
        assertFalse(new File(audioDir, "temprec.amr").exists());

        // an image that cannot be copied leaves the note stored without one
        activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.editText)).setText("Lost image");
        // The URI points at a file that was never created, so the copy on save has nothing to
        // read.
        activity.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        shadowOf(activity).clickMenuItem(R.id.save);
        row = rows(new DashNotesDatabase(activity), "dashnotes");
        // Rows come back in id order, so this note is the last one.
        row.moveToLast();
        assertEquals("Lost image", column(row, "title"));
        // hasimage is null rather than "false": the column is left unset when no image is kept.
        assertNull(column(row, "hasimage"));
        assertFalse(new File(activity.getDir("imageDir", Context.MODE_PRIVATE), "p" + column(row, "id") + ".jpg").exists());
    }

    @Test
    public void sharedImageAndTextFillTheNewNote() throws Exception {
        File shared = png(folder.newFile("shared.png"));
        // An ACTION_SEND intent carrying an image stream shows the image as soon as the screen is
        // set up, before any user action.
        AddDashNoteActivity activity = open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl2).getVisibility());
        ((EditText) activity.findViewById(R.id.editText)).setText("Shared");
        shadowOf(activity).clickMenuItem(R.id.save);
        Cursor row = rows(new DashNotesDatabase(activity), "dashnotes");
        assertTrue(new File(activity.getDir("imageDir", Context.MODE_PRIVATE), "p" + column(row, "id") + ".jpg").exists());

        // Shared plain text goes into the body field (editText2), not the title.
        activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from another app"));
        assertEquals("from another app", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void leavingAsksToSaveOrDiscardAndKeepsTheChosenTextSizeButNotADiscardedImage() throws Exception {
        AddDashNoteActivity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.editText)).setText("Sized");
        // button52 opens a text-size dialog, and two clicks on its button51 lead to a stored size
        // of "24" instead of the "20" seen in the first test.
        click(activity.findViewById(R.id.button52));
        click(latestDialog().findViewById(R.id.button51));
        click(latestDialog().findViewById(R.id.button51));
        latestDialog().dismiss();
        // The image is handed in straight through onActivityResult with the gallery request code
        // 8.
        activity.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(folder.newFile("dropped.png")))));
        // imageButton2 opens a dialog whose deleteButton removes the image and hides rl2 again.
        click(activity.findViewById(R.id.imageButton2));
        click(latestDialog().findViewById(R.id.deleteButton));
        assertEquals(View.GONE, activity.findViewById(R.id.rl2).getVisibility());
        // Back opens a dialog. Choosing button13 saves the note, as the row read next shows.
        activity.onBackPressed();
        click(latestDialog().findViewById(R.id.button13));
        Cursor row = rows(new DashNotesDatabase(activity), "dashnotes");
        assertEquals("24", column(row, "textsize"));
        assertNull(column(row, "hasimage"));
        // An empty imageDir shows that the removed image was never copied.
        assertEquals(0, activity.getDir("imageDir", Context.MODE_PRIVATE).list().length);

        activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.editText)).setText("Dropped");
        activity.onBackPressed();
        // button12 discards: the screen finishes, and the count stays at the one note saved above.
        click(latestDialog().findViewById(R.id.button12));
        assertTrue(activity.isFinishing());
        assertEquals(1, rows(new DashNotesDatabase(activity), "dashnotes").getCount());
    }
}
