/*
 * Stores reminders in one SQLite table, one row per Reminder, with every field held as TEXT except
 * the autoincrement id. The column array fixes the order the read methods rely on, from index 0
 * for the id to index 11 for the notification id. Writes open the database, run one statement and
 * close it. Inserts return the new id, and updates and deletes match rows by Reminder.getId. A
 * rise in schema version drops the table and creates it again, so every stored reminder is lost.
 */
package pelrozo.com.dashnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ReminderDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which discards all rows.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "DashRemindersDB";
    private static final String TABLE_REMINDERS = "dashreminders";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_RINGTIME = "ringtime";
    private static final String KEY_RINGDATE = "ringdate";
    private static final String KEY_SHOWPERSISTENTNOTIFICATION = "showpersistentnotification";
    private static final String KEY_SHOULDVIBRATE = "shouldvibrate";
    private static final String KEY_COLOR = "color";
    private static final String KEY_MODIFIEDDATE = "modifieddate";
    private static final String KEY_MODIFIEDTIME = "modifiedtime";
    private static final String KEY_LOCKED = "islocked";
    private static final String KEY_PLAYSOUND = "playsound";
    private static final String KEY_NOTIFICATIONID = "notificationid";
    /**
     * This order must match the cursor indexes read in getReminder, and also the table's column
     * order, because getAllReminders reads SELECT * by position.
     */
    private static final String[] columns = { KEY_ID, KEY_TITLE, KEY_RINGTIME, KEY_RINGDATE, KEY_SHOWPERSISTENTNOTIFICATION, KEY_SHOULDVIBRATE, KEY_COLOR, KEY_MODIFIEDDATE, KEY_MODIFIEDTIME, KEY_LOCKED, KEY_PLAYSOUND, KEY_NOTIFICATIONID };

    /**
     * SQLiteOpenHelper opens or creates the database file only on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public ReminderDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*****************************
     * Database CRUD Operations
     *************************************************/
    public long insertReminder(Reminder reminder) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is left out so SQLite assigns the next autoincrement value.
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, reminder.getTitle());
        values.put(KEY_RINGTIME, reminder.getRingTime());
        values.put(KEY_RINGDATE, reminder.getRingDate());
        values.put(KEY_SHOWPERSISTENTNOTIFICATION, reminder.getShowPersistentNotification());
        values.put(KEY_SHOULDVIBRATE, reminder.getShouldVibrate());
        values.put(KEY_COLOR, reminder.getColor());
        values.put(KEY_MODIFIEDDATE, reminder.getModifiedDate());
        values.put(KEY_MODIFIEDTIME, reminder.getModifiedTime());
        values.put(KEY_LOCKED, reminder.getLocked());
        values.put(KEY_PLAYSOUND, reminder.getPlaySound());
        // The int goes into a TEXT column, so SQLite keeps it as text and the read methods parse
        // it back.
        values.put(KEY_NOTIFICATIONID, reminder.getNotificationId());

        // 3. insert
        long newId = db.insert(TABLE_REMINDERS, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values =
        // column values

        // 4. select and get inserted reminder id
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + " from " + TABLE_REMINDERS + " order by " + KEY_ID + " DESC limit 1", null);
        // Returns the highest id in the table, not insert's rowid. If the insert fails, its -1 is
        // kept.
        if (newId != -1 && cursor != null && cursor.moveToFirst()) {
            // The long is cut to an int before being widened again, so an id above
            // Integer.MAX_VALUE would come back changed.
            newId = (int) cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        // 5. close
        db.close();

        // -1 means the insert failed; any other value is a table id.
        return newId;
    }

    /**
     * Reads every row into a new Reminder, in the order SQLite returns them; an empty table gives
     * an empty list.
     */
    public ArrayList<Reminder> getAllReminders() {

        ArrayList<Reminder> list = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_REMINDERS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        Reminder reminder = null;

        // 3. go over each row, build reminder and add it to list
        if (cursor.moveToFirst()) {
            do {
                reminder = new Reminder();
                try {
                    // Each field is read in its own try, so one unreadable column leaves only that
                    // field at its default; ids come back as strings and are parsed.
                    reminder.setId(Integer.parseInt(cursor.getString(0)));
                } catch (Exception exc) {}
                try {
                    reminder.setTitle(cursor.getString(1));
                } catch (Exception exc) {}
                try {
                    reminder.setRingTime(cursor.getString(2));
                } catch (Exception exc) {}
                try {
                    reminder.setRingDate(cursor.getString(3));
                } catch (Exception exc) {}
                try {
                    reminder.setShowPersistentNotification(cursor.getString(4));
                } catch (Exception exc) {}
                try {
                    reminder.setShouldVibrate(cursor.getString(5));
                } catch (Exception exc) {}
                try {
                    reminder.setColor(cursor.getString(6));
                } catch (Exception exc) {}
                try {
                    reminder.setModifiedDate(cursor.getString(7));
                } catch (Exception exc) {}
                try {
                    reminder.setModifiedTime(cursor.getString(8));
                } catch (Exception exc) {}
                try {
                    reminder.setLocked(cursor.getString(9));
                } catch (Exception exc) {}
                try {
                    reminder.setPlaySound(cursor.getString(10));
                } catch (Exception exc) {
                    // A column that can't be read counts as "false".
                    reminder.setPlaySound("false");
                }
                try {
                    // A null or non-numeric stored value throws on parse and falls back to 0.
                    reminder.setNotificationId(Integer.parseInt(cursor.getString(11)));
                } catch (Exception exc) {
                    reminder.setNotificationId(0);
                }

                list.add(reminder);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * Returns a Reminder even when no row has the id: moveToFirst fails, every getString throws
     * and is caught, and the result keeps id 0 and null strings, with playSound "false" and
     * notification id 0. Callers have to check the fields, not test for null.
     */
    public Reminder getReminder(int id) {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        Reminder reminder = new Reminder();
        try {
            // 2. build query
            Cursor cursor = db.query(TABLE_REMINDERS, // a. table
                    columns, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections
                    // args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 3. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 4. build reminder object
            try {
                reminder.setId(Integer.parseInt(cursor.getString(0)));
            } catch (Exception exc) {}
            try {
                reminder.setTitle(cursor.getString(1));
            } catch (Exception exc) {}
            try {
                reminder.setRingTime(cursor.getString(2));
            } catch (Exception exc) {}
            try {
                reminder.setRingDate(cursor.getString(3));
            } catch (Exception exc) {}
            try {
                reminder.setShowPersistentNotification(cursor.getString(4));
            } catch (Exception exc) {}
            try {
                reminder.setShouldVibrate(cursor.getString(5));
            } catch (Exception exc) {}
            try {
                reminder.setColor(cursor.getString(6));
            } catch (Exception exc) {}
            try {
                reminder.setModifiedDate(cursor.getString(7));
            } catch (Exception exc) {}
            try {
                reminder.setModifiedTime(cursor.getString(8));
            } catch (Exception exc) {}
            try {
                reminder.setLocked(cursor.getString(9));
            } catch (Exception exc) {}
            try {
                reminder.setPlaySound(cursor.getString(10));
            } catch (Exception exc) {
                reminder.setPlaySound("false");
            }
            try {
                reminder.setNotificationId(Integer.parseInt(cursor.getString(11)));
            } catch (Exception exc) {
                reminder.setNotificationId(0);
            }

            // Reached after all field reads because each read has its own catch; only a failing
            // query skips it.
            cursor.close();
        } catch (Exception exc) {

        }
        // 5. return reminder
        return reminder;
    }

    /**
     * Overwrites every column of the row whose id equals reminder.getId() and returns the number
     * of rows changed: 1 for an existing id, 0 when none matches.
     */
    public int updateReminder(Reminder reminder) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, reminder.getTitle());
        values.put(KEY_RINGTIME, reminder.getRingTime());
        values.put(KEY_RINGDATE, reminder.getRingDate());
        values.put(KEY_SHOWPERSISTENTNOTIFICATION, reminder.getShowPersistentNotification());
        values.put(KEY_SHOULDVIBRATE, reminder.getShouldVibrate());
        values.put(KEY_COLOR, reminder.getColor());
        values.put(KEY_MODIFIEDDATE, reminder.getModifiedDate());
        values.put(KEY_MODIFIEDTIME, reminder.getModifiedTime());
        values.put(KEY_LOCKED, reminder.getLocked());
        values.put(KEY_LOCKED, reminder.getLocked());
        values.put(KEY_PLAYSOUND, reminder.getPlaySound());
        values.put(KEY_NOTIFICATIONID, reminder.getNotificationId());

        // 3. updating row
        int i = db.update(TABLE_REMINDERS, //table
                values, // column/value
                KEY_ID+" = ?", // selections
                new String[] {String.valueOf(reminder.getId())}); //selection args

        // 4. close
        db.close();

        return i;

    }

    /**
     * Removes the row matching reminder.getId(). Only the id is read, so a Reminder holding just
     * that id is enough, and a missing id deletes nothing without any error.
     */
    public void deleteReminder(Reminder reminder) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete
        db.delete(TABLE_REMINDERS,
                KEY_ID+" = ?",
                new String[] { String.valueOf(reminder.getId()) });

        // 3. close
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here sets the positions getAllReminders reads through SELECT *.
        // AUTOINCREMENT keeps SQLite from giving out the ids of deleted rows again.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_REMINDERS + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_TITLE+" TEXT, " +
                KEY_RINGTIME + " TEXT, " +
                KEY_RINGDATE + " TEXT, " +
                KEY_SHOWPERSISTENTNOTIFICATION + " TEXT, " +
                KEY_SHOULDVIBRATE + " TEXT, " +
                KEY_COLOR + " TEXT, " +
                KEY_MODIFIEDDATE + " TEXT, " +
                KEY_MODIFIEDTIME + " TEXT, " +
                KEY_LOCKED + " TEXT, " +
                KEY_PLAYSOUND + "  TEXT, "+
                KEY_NOTIFICATIONID + " TEXT )";

        // create reminder table
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any upgrade, whatever the old version, and carries no data over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        // create fresh reminder table
        this.onCreate(db);
    }
}
