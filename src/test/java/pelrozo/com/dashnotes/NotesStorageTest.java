/*
 * Checks that DashNotesDatabase keeps rows from a database file whose dashnotes table lacks newer
 * columns, and that the missing columns become usable. The old file is built by hand, stamped with
 * version 1 and closed before the helper opens it. The test then reads the old row and stores a
 * copy that uses hasimage and highlightdata.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotesStorageTest {

    @Test
    public void noteTableOfAnOlderVersionGetsTheMissingColumnsOnFirstRead() {
        // The file must have the same name that DashNotesDatabase opens, so the helper finds this
        // table instead of creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("DashNotesDB"), null);
        old.execSQL("CREATE TABLE dashnotes ( id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, note TEXT, color TEXT, "
                + "modifieddate TEXT, modifiedtime TEXT, islocked TEXT )");
        old.execSQL("INSERT INTO dashnotes (title, note, color, modifieddate, modifiedtime, islocked) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Old", "kept text", "#8c8c8c", "01/01/20", "10:00", "false"});
        // SQLiteOpenHelper compares this stored version with its own on first open. A lower stored
        // version sends the open through the helper's upgrade path, which has to add the columns.
        old.setVersion(1);
        old.close();

        DashNotesDatabase db = new DashNotesDatabase(context());
        // The table was created with AUTOINCREMENT and holds one row, so that row's id is 1.
        DashListDetail note = db.getNote(1);
        assertEquals("Old", note.getTitle());
        assertEquals("kept text", note.getBody());

        note.setTitle("New");
        note.setHasImage("true");
        note.setHighlight("[{\"start\":0,\"end\":1,\"color\":1}]");
        // addNote inserts a new row rather than updating id 1, which is why two notes are listed
        // afterwards.
        db.addNote(note);
        ArrayList<DashListDetail> notes = db.getAllNotes();
        assertEquals(2, notes.size());
        // Index 1 is the copy, since the list holds the old row first. Its new columns come back
        // as they were stored.
        assertEquals("true", notes.get(1).getHasImage());
        assertEquals("[{\"start\":0,\"end\":1,\"color\":1}]", notes.get(1).getHighlight());
    }
}
