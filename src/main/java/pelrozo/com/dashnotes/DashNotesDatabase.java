package pelrozo.com.dashnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Helper for the single dashnotes table. Besides plain reads and writes, getNote also adds missing
 * columns to an older table the first time it finds a query failing.
 */
public class DashNotesDatabase extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "DashNotesDB";
    // Notes table name
    private static final String TABLE_NOTES = "dashnotes";
    // Notes Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NOTE = "note";
    private static final String KEY_COLOR = "color";
    private static final String KEY_MOD_DATE = "modifieddate"; //used to store the modified date in this sql
    private static final String KEY_MOD_TIME = "modifiedtime"; //used to store the modified time in this sql
    private static final String KEY_LOCKED = "islocked"; //used to store if the note is locked in this sql
    private static final String KEY_TEXT_SIZE = "textsize"; //used for text size data
    private static final String KEY_HAS_IMAGE = "hasimage"; //has image
    private static final String KEY_BOLD = "bolddata"; //bold ranges
    private static final String KEY_ITALIC = "italicdata"; //italic ranges
    private static final String KEY_STRIKETHROUGH = "strikethroughdata"; //strikethrough ranges
    private static final String KEY_AUDIO_LENGTH = "audiorecduration"; //audio length in seconds
    private static final String KEY_HIGHLIGHT = "highlightdata"; //highlight ranges




    /**
     * The array order fixes the cursor indexes 0 to 13 read in getNote. It must stay in step with
     * the column order in onCreate and with the order of the ALTER TABLE steps.
     */
    private static final String[] COLUMNS = {KEY_ID,KEY_TITLE,KEY_NOTE,KEY_COLOR,KEY_MOD_DATE,KEY_MOD_TIME,KEY_LOCKED,KEY_TEXT_SIZE,KEY_HAS_IMAGE,KEY_BOLD,KEY_ITALIC,KEY_STRIKETHROUGH,KEY_AUDIO_LENGTH,KEY_HIGHLIGHT};

    /**
     * Passing null uses the default cursor factory. The file name and version given here decide
     * when onCreate and onUpgrade run.
     */
    public DashNotesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //new method to add a single note to db
    public long addNote(DashListDetail listDataModel) {
        //get writable db object
        SQLiteDatabase db = this.getWritableDatabase();

        //insert
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, listDataModel.getTitle());
        // The note body is stored from getBody in the note column, and both read paths put it back
        // with setBody.
        values.put(KEY_NOTE, listDataModel.getBody());
        values.put(KEY_COLOR, listDataModel.getColor());
        values.put(KEY_MOD_DATE, listDataModel.getModifiedDate());
        values.put(KEY_MOD_TIME, listDataModel.getModifiedTime());
        values.put(KEY_LOCKED, listDataModel.getLocked());
        // The text size goes into the textsize column under KEY_TEXT_SIZE. It is read back
        // from index 7, and "18" is used only when that column is absent.
        values.put(KEY_TEXT_SIZE, listDataModel.getTextSize());
        values.put(KEY_HAS_IMAGE, listDataModel.getHasImage());
        values.put(KEY_BOLD, listDataModel.getBold());
        values.put(KEY_ITALIC, listDataModel.getItalic());
        values.put(KEY_STRIKETHROUGH, listDataModel.getStrikethrough());
        values.put(KEY_AUDIO_LENGTH, listDataModel.getAudioLength());
        values.put(KEY_HIGHLIGHT, listDataModel.getHighlight());

        // insert on db
        long insertId = db.insert(TABLE_NOTES, null, values);
        // Keeps insert's result, the new row id or -1 on failure, for the case where the follow-up
        // query finds no row.
        long noteID=insertId;

        //query to retrieve the id of the most recently added note
        String query="SELECT id from dashnotes order by id DESC limit 1";
        // AUTOINCREMENT never reuses an id, so after a successful insert the highest id is the new
        // row's, the same value insert returned. After a failed insert the -1 is kept.
        Cursor cursor = db.rawQuery(query, null);
        if (insertId != -1 && cursor != null && cursor.moveToFirst()){
            // The value is narrowed to int and then widened back to long, so it equals the row id
            // only while ids fit in an int. For example, 2147483648 would come back as
            // -2147483648.
            noteID=(int) (cursor.getLong(0));
        }
        if (cursor != null) {
            cursor.close();
        }

        // close the database connection
        db.close();

        //return the id of added note
        return noteID;
    }

    //new method to delete a single note from db
    public void deleteNote(DashListDetail listDataModel) {

        // get writable db object
        SQLiteDatabase db = this.getWritableDatabase();

        // delete row
        db.delete(TABLE_NOTES,
                KEY_ID + " = ?",
                new String[] { String.valueOf(listDataModel.getId()) });

        // close the database connection
        db.close();

    }

    //new method to get all notes from the database
    public ArrayList<DashListDetail> getAllNotes() {
        ArrayList<DashListDetail> listDataModelArrayList = new ArrayList<>();

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. build query
        String query = "SELECT  * FROM " + TABLE_NOTES;

        // 3. go over each row, build data model and add it to list
        Cursor cursor = db.rawQuery(query, null);
        DashListDetail listDataModel = null;
        // SELECT * returns columns in table order, and the fixed indexes below assume that order
        // equals COLUMNS. ALTER TABLE appends a column at the end, and getNote adds them in
        // COLUMNS order, which keeps the indexes aligned. An empty table skips the loop and
        // returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                // A new model is made for each row, so no field carries over from the previous
                // note.
                listDataModel = new DashListDetail();
                try{
                    // A null or non-numeric id makes parseInt throw. The row is still added, with
                    // its id left at the model's default.
                    listDataModel.setId(Integer.parseInt(cursor.getString(0)));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setTitle(cursor.getString(1));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setBody(cursor.getString(2));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setColor(cursor.getString(3));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setModifiedDate(cursor.getString(4));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setModifiedTime(cursor.getString(5));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setLocked(cursor.getString(6));
                }
                catch (Exception e){

                }
                try{
                    listDataModel.setTextSize(cursor.getString(7));
                }
                catch (Exception e){
                    // Only reached when index 7 lies outside the cursor, meaning the table has no
                    // textsize column. A stored NULL comes back as null, not "18". The same holds
                    // for every default in the catches below.
                    listDataModel.setTextSize("18"); //set the default font size of the note
                }
                try{
                    // A table without hasimage gets "false" below. A NULL stored in that column is
                    // returned as null.
                    listDataModel.setHasImage(cursor.getString(8)); //has image
                }
                catch (Exception e){
                    listDataModel.setHasImage("false"); // has no image
                }
                try{
                    listDataModel.setBold(cursor.getString(9)); //bolddata
                }
                catch (Exception e) {
                    listDataModel.setBold(null);
                }
                try{
                    listDataModel.setItalic(cursor.getString(10)); //italicdata
                }
                catch (Exception e) {
                    listDataModel.setItalic(null);
                }
                try{
                    listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
                }
                catch (Exception e) {
                    listDataModel.setStrikethrough(null);
                }
                try{
                    listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
                }
                catch (Exception e) {
                    listDataModel.setAudioLength(null);
                }
                try{
                    listDataModel.setHighlight(cursor.getString(13)); //highlightdata
                }
                catch (Exception e) {
                    // highlight falls back to "[]" rather than null, so a table without highlightdata
                    // still yields a value in the form the model expects here.
                    listDataModel.setHighlight("[]");
                }
                // Add note to list
                listDataModelArrayList.add(listDataModel);
            } while (cursor.moveToNext());
        }

        // Only the cursor is closed here. The database handle from getWritableDatabase stays open.
        cursor.close();

        // return notes
        return listDataModelArrayList;

    }

    //new method to get a single note from db
    public DashListDetail getNote(int id) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query ***************************************************************************
        //---------------------------------------------------------------------------------------
        try{
            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();

            // First attempt reads all 14 COLUMNS. If the table lacks any of them, db.query throws,
            // the catch below swallows it, and control falls through to the steps that add columns
            // one at a time with ALTER TABLE.
            try{
                // When no row has this id, moveToFirst leaves the cursor before the first row, so
                // every getString throws and is swallowed. The caller then gets a model with the
                // id unset and the catch defaults ("18", "false", null, "[]"), never null.
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------

            cursor.close();
            // Returning here skips every ALTER TABLE below, so the schema changes only when the
            // full query above failed.
            return listDataModel;
        }
        catch (Exception ex1){
        }

        //---------------------------------------------------------------------------------------

        try{
            //  Text size column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `textsize` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            // Runs only when both the ALTER TABLE and the retried query succeeded. If textsize
            // already exists, the ALTER throws and control jumps straight to the hasimage step.
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            // If this retry still fails because a later column is missing, the catch moves on to
            // the next ALTER. Each step adds at most one column, so a table missing several gains
            // them all, in COLUMNS order, within one call.
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start HasImageData
        try{
            //  hasimage column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `hasimage` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start BoldData
        try{
            //  bolddata column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `bolddata` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start ItalicData
        try{
            //  italicdata column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `italicdata` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start StrikethroughData
        try{
            //  strikethroughdata column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `strikethroughdata` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start AudioLengthData
        try{
            //  audiorecduration column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `audiorecduration` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
            //---------------------------------------------------------------------------------------
            cursor.close();
            return listDataModel;
        }
        catch (Exception ex2){
        }

        //---------------------------------------------------------------------------------------
        // Start HighlightData
        // 2. build query ***************************************************************************

            //  highlightdata column may be missing in older tables
            db.execSQL("ALTER TABLE `dashnotes` ADD `highlightdata` TEXT");

            // 3. build query
            Cursor cursor = db.query(TABLE_NOTES, // a. table
                    COLUMNS, // b. column names
                    " id = ?", // c. selections
                    new String[] { String.valueOf(id) }, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null, // g. order by
                    null); // h. limit

            // 4. if we got results get the first one
            if (cursor != null)
                cursor.moveToFirst();

            // 5. build note object
            DashListDetail listDataModel = new DashListDetail();
            // This last step is not wrapped in a try. Any exception from its ALTER TABLE (for
            // example highlightdata already present) or from its query reaches the caller.
            try{
                listDataModel.setId(Integer.parseInt(cursor.getString(0)));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTitle(cursor.getString(1));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setBody(cursor.getString(2));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setColor(cursor.getString(3));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedDate(cursor.getString(4));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setModifiedTime(cursor.getString(5));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setLocked(cursor.getString(6));
            }
            catch (Exception e){

            }
            try{
                listDataModel.setTextSize(cursor.getString(7));
            }
            catch (Exception e){
                listDataModel.setTextSize("18"); //set the default font size of the note
            }
            try{
                listDataModel.setHasImage(cursor.getString(8)); //has image
            }
            catch (Exception e){
                listDataModel.setHasImage("false"); // has no image
            }
            try{
                listDataModel.setBold(cursor.getString(9)); //bolddata
            }
            catch (Exception e) {
                listDataModel.setBold(null);
            }
            try{
                listDataModel.setItalic(cursor.getString(10)); //italicdata
            }
            catch (Exception e) {
                listDataModel.setItalic(null);
            }
            try{
                listDataModel.setStrikethrough(cursor.getString(11)); //strikethroughdata
            }
            catch (Exception e) {
                listDataModel.setStrikethrough(null);
            }
            try{
                listDataModel.setAudioLength(cursor.getString(12)); //audiorecduration
            }
            catch (Exception e) {
                listDataModel.setAudioLength(null);
            }
            try{
                listDataModel.setHighlight(cursor.getString(13)); //highlightdata
            }
            catch (Exception e) {
                listDataModel.setHighlight("[]");
            }
        //---------------------------------------------------------------------------------------
        cursor.close();
        // Reached only after all six earlier attempts failed and highlightdata was added. As
        // above, a missing row yields a default-filled model.
        return listDataModel;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must match COLUMNS, because getAllNotes reads by position. Every
        // column except id is TEXT, so flags and sizes are stored as strings.
        String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NOTES + " ( "+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_TITLE
                + " TEXT, "+ KEY_NOTE + " TEXT, "+ KEY_COLOR + " TEXT, "+ KEY_MOD_DATE + " TEXT, "+ KEY_MOD_TIME + " TEXT, "
                + KEY_LOCKED + " TEXT, "+ KEY_TEXT_SIZE + " TEXT, "+ KEY_HAS_IMAGE + " TEXT, "+ KEY_BOLD + " TEXT, "+ KEY_ITALIC + " TEXT, "
                + KEY_STRIKETHROUGH + " TEXT, " + KEY_AUDIO_LENGTH + " TEXT, " + KEY_HIGHLIGHT + " TEXT" + " )";
        // create notes table
        db.execSQL(CREATE_NOTES_TABLE);
    }

    /**
     * Dropping the table discards every stored note. Raising DATABASE_VERSION runs this on
     * existing databases. Columns added at runtime by getNote do not go through here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);

        // create fresh notes table
        this.onCreate(db);

    }


}
