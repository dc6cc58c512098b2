/*
 * Stores DashList objects in the dashlists table of the SQLite database DashListsDB, one row per
 * list. Every value is TEXT except the autoincrement id. insertList and updateList map a
 * DashList's fields into ContentValues. getAllLists and getListById read rows back by column
 * position, and deleteList removes a row by id. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when DATABASE_VERSION rises, and an upgrade drops the table, so stored lists are lost.
 */
package pelrozo.com.dashnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DashListsDbHelper extends SQLiteOpenHelper {
    /*
    * Helper database untuk tabel dashlists
    * */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "DashListsDB";

    /**
     * The order must match onCreate and the getString indices 0 to 6 in getListById; reordering
     * would put values into the wrong fields.
     */
    private static final String[] columns = { "id", "title", "listdatajson", "color", "modifieddate", "modifiedtime", "islocked" };

    public DashListsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the new id, or -1 when the insert fails. The list's own id is not written, so SQLite
     * assigns one through AUTOINCREMENT.
     */
    public long insertList(DashList list) {

        SQLiteDatabase db = this .getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", list.getTitle());
        values.put("listdatajson", list.getListDataJson());
        values.put("color", list.getColor());
        values.put("modifieddate", list.getModifiedDate());
        values.put("modifiedtime", list.getModifiedTime());
        values.put("islocked", list.getLocked());

        // insert
        long newRowId = db.insert("dashlists", null, values);

        // check last inserted item
        Cursor cursor = db.rawQuery("SELECT id from dashlists order by id DESC limit 1", null);
        // After a successful insert, the highest id in the table replaces the insert result; with
        // id as the rowid both agree, e.g. a table whose top id is 7 yields 8 either way.
        if (newRowId != -1 && cursor != null && cursor.moveToFirst()) {
            newRowId = (int) cursor.getLong(0);//The 0 is the column index, we only have 1 column, so the index is 0
        }
        if (cursor != null) {
            cursor.close();
        }

        // Closing here ends the connection; the next call reopens it through getWritableDatabase.
        db.close();
        return newRowId;

    }

    /**
     * Returns every row, or an empty list when the table is empty, because moveToFirst is then
     * false and the loop never runs.
     */
    public ArrayList<DashList> getAllLists() {

        ArrayList<DashList> alllists = new ArrayList<DashList>();

        // Select All Query
        String selectQuery = "SELECT  * FROM dashlists";

        // get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DashList newlist = new DashList();
                // Each field is set in its own try, so a bad value, e.g. a non-numeric id string,
                // leaves only that field at its default (id 0, others null) and the row is still
                // added.
                try { newlist.setId(Integer.parseInt(cursor.getString(0))); } catch (Exception ex) {}
                try { newlist.setTitle(cursor.getString(1)); } catch (Exception ex) {}
                try { newlist.setListDataJson(cursor.getString(2)); } catch (Exception ex) {}
                try { newlist.setColor(cursor.getString(3)); } catch (Exception ex) {}
                try { newlist.setModifiedDate(cursor.getString(4)); } catch (Exception ex) {}
                try { newlist.setModifiedTime(cursor.getString(5)); } catch (Exception ex) {}
                try { newlist.setLocked(cursor.getString(6)); } catch (Exception ex) {}

                // Adding list to list
                alllists.add(newlist);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return alllists;
    }

    public DashList getListById(int listId) {

        // get reference to the readable database
        SQLiteDatabase db = this .getReadableDatabase();

        DashList newlist = new DashList();

        // When no row matches, moveToFirst fails and each getString throws inside its own try, so
        // the caller gets a DashList with id 0 and null fields rather than null.
        try {
            // build query
            Cursor cursor = db.query("dashlists", columns, " id = ?", new String[]{String .valueOf(listId)}, null, null, null, null);
            // if we got results get the first one
            if (cursor != null) cursor.moveToFirst();

            try { newlist.setId(Integer.parseInt(cursor.getString(0))); } catch (Exception ex) { }
            try { newlist.setTitle(cursor.getString(1)); } catch (Exception ex) { }
            try { newlist.setListDataJson(cursor.getString(2)); } catch (Exception ex) { }
            try { newlist.setColor(cursor.getString(3)); } catch (Exception ex) { }
            try { newlist.setModifiedDate(cursor.getString(4)); } catch (Exception ex) { }
            try { newlist.setModifiedTime(cursor.getString(5)); } catch (Exception ex) { }
            try { newlist.setLocked(cursor.getString(6)); } catch (Exception ex) { }

            cursor.close();
        } catch (Exception ex) { }

        return newlist;
    }

    /**
     * Overwrites all six data columns of the row whose id equals newlist.getId(). Returns the
     * number of rows changed: 1 on a match, 0 when no row has that id.
     */
    public int updateList(DashList newlist) {

        SQLiteDatabase db = this .getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", newlist.getTitle());
        values.put("listdatajson", newlist.getListDataJson());
        values.put("color", newlist.getColor());
        values.put("modifieddate", newlist.getModifiedDate());
        values.put("modifiedtime", newlist.getModifiedTime());
        values.put("islocked", newlist.getLocked());

        // update
        int i = db.update("dashlists", values, "id" + " = ?", new String[]{String.valueOf(newlist.getId())});

        db.close();
        return i;

    }

    /**
     * Only the id of list is used; an id that matches no row deletes nothing.
     */
    public void deleteList(DashList list) {

        // get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete("dashlists", "id" + " = ?", new String[]{String.valueOf(list.getId())});
        db.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column but id is TEXT, so dates and the lock flag are stored exactly as the
        // DashList accessors give them.
        String CREATE_TABLE = "CREATE TABLE dashlists ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, "
                + "listdatajson TEXT, "
                + "color TEXT, "
                + "modifieddate TEXT, "
                + "modifiedtime TEXT, "
                + "islocked TEXT" +" )";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops the table and recreates it empty, whatever oldVersion was.
        db.execSQL("DROP TABLE IF EXISTS dashlists");
        this.onCreate(db);
    }
}
