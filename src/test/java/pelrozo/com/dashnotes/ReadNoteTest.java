/*
 * Stores a formatted note, together with an image and a recording named after its row id, then
 * opens ReadNoteActivity with that id. It checks the title, the spans rebuilt from the stored
 * JSON, the text size in sp, the image tap that opens ViewImageActivity, and playback. It then
 * checks that cancelling the delete dialog keeps everything, while confirming it removes the row
 * and both files and finishes the screen.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReadNoteTest {

    @Test
    public void storedNoteIsShownWithItsImageAndRecordingAndDeletedOnlyWhenConfirmed() throws Exception {
        DashListDetail note = new DashListDetail();
        note.setTitle("Holiday");
        note.setBody("Beach day");
        note.setTextSize("24");
        note.setHasImage("true");
        note.setBold("[{\"start\":0,\"end\":5}]");
        note.setAudioLength("5");
        note.setHighlight("[{\"start\":6,\"end\":9,\"color\":-1962879200}]");
        note.setColor("#0020c1");
        note.setLocked("false");
        // addNote returns the new row id as a long. It is narrowed to int because the screen takes
        // an int "id" extra and the file names are built from it.
        int id = (int) new DashNotesDatabase(context()).addNote(note);
        // The file names follow the same "p"/"r" plus id scheme that NewNoteTest sees when saving.
        // The image is really a 4×3 PNG.
        File image = png(new File(context().getDir("imageDir", Context.MODE_PRIVATE), "p" + id + ".jpg"));
        File recording = write(new File(context().getDir("audioDir", Context.MODE_PRIVATE), "r" + id + ".amr"), new byte[]{1});
        // Robolectric's MediaPlayer can only prepare a data source that has registered media info.
        // The info gives this path a 5000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        ReadNoteActivity activity = Robolectric.buildActivity(ReadNoteActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertEquals("Holiday", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        TextView body = (TextView) activity.findViewById(R.id.bodyText);
        Spanned text = (Spanned) body.getText();
        // The bold JSON [0,5] over "Beach day" must become a StyleSpan covering "Beach".
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(5, text.getSpanEnd(bold));
        BackgroundColorSpan highlight = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        // The stored int colour is applied to the BackgroundColorSpan unchanged, starting at
        // offset 6, the start of "day".
        assertEquals(-1962879200, highlight.getBackgroundColor());
        assertEquals(6, text.getSpanStart(highlight));
        // The stored "24" is applied in sp, so it is compared with its pixel value under the
        // current display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics()), body.getTextSize(), 0.01);

        ImageView imageView = (ImageView) activity.findViewById(R.id.noteImage);
        assertEquals(View.VISIBLE, imageView.getVisibility());
        // Tapping the image starts the viewer with the file's absolute path in the "imagePath"
        // extra.
        click(imageView);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(image.getAbsolutePath(), view.getStringExtra("imagePath"));
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, view).setup().get();
        // A width of 4 matches the 4×3 PNG, so the viewer decodes the file from that path at full
        // size.
        assertEquals(4, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());

        click(activity.findViewById(R.id.playButton));
        // player is a field of ReadNoteActivity reachable from this package, and the play button
        // starts it.
        assertTrue(activity.player.isPlaying());

        click(activity.findViewById(R.id.deleteNoteButton));
        // Cancelling must leave both the row and the image file in place.
        click(latestDialog().findViewById(R.id.cancelButton));
        assertEquals(1, rows(new DashNotesDatabase(context()), "dashnotes").getCount());
        assertTrue(image.exists());
        click(activity.findViewById(R.id.deleteNoteButton));
        Dialog confirm = latestDialog();
        // A second delete dialog is opened, and confirming it removes the row, both files and the
        // screen.
        click(confirm.findViewById(R.id.deleteButton));
        assertEquals(0, rows(new DashNotesDatabase(context()), "dashnotes").getCount());
        assertFalse(image.exists());
        assertFalse(recording.exists());
        assertTrue(activity.isFinishing());
    }
}
