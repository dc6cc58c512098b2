/*
 * Lets the user compose a new note: a title, a body styled with bold, italic, strikethrough,
 * bullets, tabs and four highlight colors, an optional picture from the gallery, the camera or a
 * share, and an optional voice recording. Each formatting button rebuilds the body from its plain
 * text, recomputes one kind of span and copies the others back, so the spans in bodyEditText are
 * the only record of styling until the note is saved. saveNote turns those spans into sorted,
 * merged JSON range lists and stores the note with DashNotesDatabase.addNote. It then names the
 * copied picture and the renamed recording after the id that addNote returned. The inner dialogs
 * write shared fields such as noteColor, bullet, textSize, highlightColor, imagePath and hasAudio,
 * which the activity's handlers read later. Leaving always goes through onBackPressed, which asks
 * for confirmation only when a note with a title has not been saved.
 */
package pelrozo.com.dashnotes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner dialog classes are non-static, so their click handlers write this activity's fields
 * directly. A value chosen in a dialog takes effect only when a later handler or saveNote reads
 * the field, not at the moment it is picked.
 */
public class AddDashNoteActivity extends AppCompatActivity {

    /**
     * Only bodyEditText carries spans. Its Editable is where saveNote and every formatting handler
     * read span offsets from, so those offsets always refer to the body's current plain text.
     */
    EditText titleEditText, bodyEditText;
    /**
     * lockLabel is visible exactly while the note is locked. The two timer texts show mm:ss values
     * written once a second by the record and playback CountDownTimers.
     */
    TextView lockLabel,recordTimerText,playbackTimerText;
    /**
     * imageLayout becomes visible once a picture decodes and is hidden by the image discard
     * dialog. audioLayout is shown when a recording stops and hidden by the audio discard dialog.
     */
    RelativeLayout imageLayout, audioLayout;
    /**
     * Shown when the record button starts a recording and hidden again when the next press stops
     * it.
     */
    LinearLayout recordingLayout;
    /**
     * bulletButton shows the current bullet character and is retitled when the options dialog
     * closes. backgroundColorButton is painted with noteColor and repainted when the color picker
     * is dismissed.
     */
    Button backgroundColorButton, moreOptionsButton, bulletButton;
    /**
     * Opens ImagePickerDialog. On API 23 and above this first requires READ_EXTERNAL_STORAGE,
     * asked for with request code 5.
     */
    ImageButton addImageButton;
    /**
     * Shows the decoded, rotated preview. Its click listener is replaced each time a new picture
     * is taken in, so a tap always opens the latest imagePath.
     */
    ImageView attachedImageView;
    /**
     * locked starts true only when the "source" extra is "vault" and is toggled from the menu.
     * saved is set by saveNote. exitConfirmed is set by the discard button of ExitConfirmDialog.
     * recording is true between a successful start and the next record press. hasAudio is true
     * from the stop of a recording until it is discarded. toolbarVisible mirrors the "showtoolbar"
     * preference.
     */
    boolean locked, saved, exitConfirmed, recording, hasAudio, toolbarVisible;
    /**
     * imagePath is the source file of the picture; null or "" means no picture. noteColor is a
     * "#rrggbb" string from preferences or the color picker. bullet is one of the single-character
     * bullet constants. highlightColor is one of the four highlight strings and decides which
     * color the highlight button toggles.
     */
    String imagePath, noteColor, bullet, highlightColor;
    /**
     * textSize is the body size in sp; the options dialog moves it by 2, stopping it at 40 going
     * up and at 10 going down. recordSeconds counts ticks since the last recording started and is
     * saved as the audio length. playbackSeconds counts ticks of the current playback.
     */
    int textSize, recordSeconds, playbackSeconds;
    /**
     * Assigned in onCreateOptionsMenu and retitled by the show/hide toolbar item; it stays null
     * until the menu has been created.
     */
    MenuItem toolbarMenuItem;
    /**
     * A new MediaRecorder is made on each start. The next record press stops it, and only the
     * audio discard dialog resets and releases it.
     */
    MediaRecorder recorder;
    /**
     * One MediaPlayer serves the whole screen. It goes back to idle through reset after completion
     * or stop, so it can take the data source again, and it is released when the activity exits in
     * onBackPressed.
     */
    MediaPlayer player;

    /**
     * Returns a copy of rangeStack as a list. The selection [selStart, selEnd) is toggled only
     * when requiredColor equals the color in highlightColor; for the other three colors the copy
     * comes back unchanged. The first stored range that matches one of four shapes decides the
     * change: it strictly encloses the selection (split in two), equals it (removed), shares its
     * start (kept from selEnd on) or shares its end (kept up to selStart). Any other case, partial
     * overlaps included, adds the selection as a new range.
     */
    private ArrayList<TextRange> mergeColorRange(int selStart, int selEnd, Stack<TextRange> rangeStack, int requiredColor){
        ArrayList<TextRange> allRanges;

        boolean caseA=false, caseB=false, caseC=false, caseD=false;
        int i;

        // Fresh TextRange copies, so removing or replacing entries in this list never touches the
        // stack that was passed in.
        allRanges=new ArrayList<TextRange>();
        for (TextRange range : rangeStack) {
            allRanges.add(new TextRange(range.getStart(), range.getEnd()));
        }
        // Compares ints, so highlightColor must be a string Color.parseColor accepts; the four
        // values it can be set to all parse to exactly the four ints the caller passes.
        if(Color.parseColor(highlightColor)==requiredColor){  //if current highlight color is same as requested color
            //now merge range
            for(i=0;i<allRanges.size();i++) {
                if((allRanges.get(i).getStart()<selStart && allRanges.get(i).getEnd()>selEnd)){
                    caseA=true;
                    break;
                }
                else if((allRanges.get(i).getStart()==selStart) && (allRanges.get(i).getEnd()==selEnd)){
                    caseB=true;
                    break;
                }
                else if((allRanges.get(i).getStart()==selStart) && (allRanges.get(i).getEnd()>selEnd)){
                    caseC=true;
                    break;
                }
                else if((allRanges.get(i).getStart()<selStart) && (allRanges.get(i).getEnd()==selEnd)){
                    caseD=true;
                    break;
                }
            }
            // Example: stored range [2,10), selection [4,6). The selection lies strictly inside,
            // so [2,10) is replaced by [2,4) and [6,10), which removes the highlight from the
            // selected part only.
            if(caseA){  //case A - range inside
                TextRange tempRange = new TextRange(allRanges.get(i).getStart(),allRanges.get(i).getEnd());  //make a temporary copy of range with Range object
                allRanges.remove(i); //remove old range
                //add 2 new ranges
                allRanges.add(new TextRange(tempRange.getStart(), selStart));
                allRanges.add(new TextRange(selEnd, tempRange.getEnd()));
            }
            else if(caseB){ //case B - same range
                allRanges.remove(i); //then remove range since it should not be highlighted now
            }
            else if(caseC){ //case C - starting point is same
                TextRange tempRange = new TextRange(allRanges.get(i).getStart(),allRanges.get(i).getEnd());  //make a temporary copy of range with Range object
                allRanges.remove(i); //remove old range
                allRanges.add(new TextRange(selEnd, tempRange.getEnd()));
            }
            else if(caseD){ //case D - ending point is same
                TextRange tempRange = new TextRange(allRanges.get(i).getStart(), allRanges.get(i).getEnd());  //make a temporary copy of range with Range object
                allRanges.remove(i); //remove old range
                allRanges.add(new TextRange(tempRange.getStart(), selStart));
            }
            else{ //case E - no matching range, add the selection
                allRanges.add(new TextRange(selStart, selEnd));
            }
        }
        // New pieces are appended at the end, so after a change the list is no longer ordered by
        // start. The only caller uses it just to set spans, where order does not matter.
        return allRanges;
    }

    /**
     * Keeps only BackgroundColorSpans whose color is exactly requestedColor, as start and end
     * offsets read from bodyEditText's current text. The spans passed in must come from that same
     * text; for a span not attached to it, getSpanStart and getSpanEnd give -1.
     */
    private ArrayList<TextRange> collectColorSpans(BackgroundColorSpan[] spans, int requestedColor) {

        ArrayList<TextRange> collectedSpans = new ArrayList<>();
        // One pass per color: the highlight handler calls this four times with the same span array
        // and a different color each time, so each color's ranges are merged only with ranges of
        // that color.
        for (BackgroundColorSpan span : spans) {
            if (span.getBackgroundColor() == requestedColor) {
                collectedSpans.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
            }
        }
        return collectedSpans;
    }

    //merges overlapping sorted ranges
    private Stack<TextRange> toStack(TextRange [] ranges) {
        // Input must already be sorted by start, as sortRanges leaves it. The top of the stack is
        // the last kept range. A range that starts after its end is pushed, a range that reaches
        // further extends its end in place through setEnd, and a range lying inside it is skipped.
        // The test is strict, so touching ranges join. Example: [0,5),[3,8),[8,9),[12,14) gives
        // [0,9),[12,14).
        Stack<TextRange> rangeStack = new Stack<TextRange>();
        // An empty array leaves the stack empty and a single range is pushed as is. Iterating the
        // returned Stack visits entries from bottom to top, which is ascending start order.
        if(ranges.length > 1){
            rangeStack.push(ranges[0]);
            for (int i=1;i<ranges.length;i++){
                TextRange prevRange=rangeStack.peek();
                if(prevRange.getEnd()<ranges[i].getStart()){
                    rangeStack.push(ranges[i]);
                }else if(prevRange.getEnd()< ranges[i].getEnd()){
                    // setEnd changes the TextRange object taken from the input array, so the
                    // caller's array sees the extended end too. The pop and push that follow put
                    // the same object back.
                    prevRange.setEnd(ranges[i].getEnd());
                    rangeStack.pop();
                    rangeStack.push(prevRange);
                }
            }
        }else if(ranges.length==1){
            rangeStack.push(ranges[0]);
        }
        return rangeStack;
    }

    /**
     * Copies the list into an array and orders it by start with a nested exchange loop, which
     * costs O(n²) comparisons. Span counts in a note body are small. Ranges with equal starts are
     * not ordered by end.
     */
    private TextRange[] sortRanges(ArrayList<TextRange> allRanges){
        TextRange [] allTextRange;
        allTextRange = allRanges.toArray(new TextRange[allRanges.size()]);

        int i, j;
        for(i=0;i<allTextRange.length;i++){
            for(j=i+1;j<allTextRange.length;j++){
                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                    TextRange temp = allTextRange[i];
                    allTextRange[i] = allTextRange[j];
                    allTextRange[j] = temp;
                }
            }
        }
        return allTextRange;
    }

    /**
     * Resolves both paths to canonical form, which follows symbolic links and removes "." and ".."
     * parts. It answers true when the target is the app's data directory itself or lies under it.
     * The separator is appended so that a sibling directory whose name merely begins with the same
     * text, such as "/d/app2" next to "/d/app", is not taken as inside. If either path cannot be
     * resolved the answer is true, so callers drop the picture.
     */
    private boolean isInsideAppData(String path){
        try{
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        }catch(IOException e){
            return true;
        }
    }

    /**
     * Turns a media-store uri into a file path with two queries. The first reads column 0 of the
     * uri's first row and keeps the text after the last ':' as an id. The second looks up the row
     * with that _ID in the external images table, with the id bound to the "?" placeholder rather
     * than joined into the SQL, and returns its DATA column. Where a query gives no cursor, "" is
     * used for that step.
     */
    public String getPathFromUri(Uri uri){
        String result = "";

        String[] idDirty;
        String id = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        if(cursor!=null){
            cursor.moveToFirst();
        }
        // Column 0 is read without looking up its name. A value such as "image:42" gives the id
        // "42", and a value with no ':' is kept whole, since lastIndexOf gives -1 and the
        // substring then starts at 0.
        idDirty = new String[]{cursor!=null? cursor.getString(0):""};  //first column holds the id
        id = idDirty[0].substring(idDirty[0].lastIndexOf(":") + 1);
        if(cursor!=null){
            cursor.close();
        }
        // column holding the file path
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        // look up the image by its id
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,// Which columns to return
                MediaStore.Images.Media._ID + " = ? ",// Which rows to return
                new String[]{ id },// Selection arguments
                null);
        if(cursor!=null){
            cursor.moveToFirst();
        }
        // Find the column of the file path
        int columnIndex = cursor!=null? cursor.getColumnIndex(filePathColumn[0]):0;

        // getColumnIndex gives -1 when the DATA column is absent from the cursor.
        result = cursor!=null? cursor.getString(columnIndex):"";
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }

    /**
     * Replaces the whole body with the shared EXTRA_TEXT. When the extra is missing the body is
     * left as the layout set it.
     */
    void readSharedText(Intent intent){
        String receivedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if(receivedText!=null){
            bodyEditText.setText(receivedText);
        }
    }

    /**
     * Takes in a picture sent with ACTION_SEND along the same path as the gallery and camera
     * results in onActivityResult, so a change to one should be made in all three. A picture whose
     * file resolves into the app's own data directory is refused, and imagePath is cleared.
     */
    void readSharedImage(Intent intent){
        Uri receivedFile = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if(receivedFile!=null){
            // For a content uri getPath gives only the path part, such as
            // "/external/images/media/42". For a file uri it is the file's own path, which is used
            // as is.
            imagePath = receivedFile.getPath();
            // Only these two media-store path prefixes go through the database lookup; any other
            // path is treated as a file path already.
            if(imagePath.startsWith("/external/images/media") || imagePath.startsWith("/internal/images/media")){
                imagePath=getPathFromUri(receivedFile);
            }
            // Rejecting here, before anything is decoded, means a refused path never reaches the
            // preview or the copy in saveNote, since imagePath is null again.
            if(imagePath==null || isInsideAppData(imagePath)){
                imagePath=null;
                return;
            }
            try{
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 makes the decoder return a bitmap smaller than the file,
                // which keeps memory low for camera-sized photos. Only the preview is reduced;
                // saveNote copies the original file byte for byte.
                options.inSampleSize = 3;
                Bitmap image = BitmapFactory.decodeFile(imagePath, options);
                ExifInterface exif = new ExifInterface(imagePath);
                // A missing orientation tag reads as ORIENTATION_NORMAL, and only the three pure
                // rotations are turned. Any other orientation value, mirrored ones included,
                // leaves the bitmap as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Matrix matrix1 = new Matrix();
                        matrix1.postRotate(90);
                        image= Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix1, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Matrix matrix2 = new Matrix();
                        matrix2.postRotate(180);
                        image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix2, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Matrix matrix3 = new Matrix();
                        matrix3.postRotate(270);
                        image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix3, true);
                        break;
                }
                // Any exception from decoding, from reading EXIF or from a null bitmap inside
                // createBitmap is caught below, and no preview is shown.
                attachedImageView.setImageBitmap(image);
                imageLayout.setVisibility(View.VISIBLE);
                // The intent is built once and captured by the listener, so it carries the
                // imagePath of this picture. A later picture installs a new listener with its own
                // intent.
                final Intent viewIntent = new Intent(getApplicationContext(), ViewImageActivity.class);
                viewIntent.putExtra("imagePath", imagePath);
                attachedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(viewIntent);
                    }
                });
            }catch(Exception e){
            }
        }
    }

    /**
     * Builds a DashListDetail from the screen, stores it with addNote, then copies the picture and
     * renames the recording under names that carry the returned id, and leaves the screen. For
     * each style it reads the body's spans, sorts them by start, merges overlapping or touching
     * ranges and writes them as a JSON array of {"start","end"} objects; highlights also carry
     * "color". Both callers reach it only with a non-empty title; the method does not check the
     * title itself.
     */
    public void saveNote(){
        long insertId;
        String currentDate;
        Calendar calendar;
        SimpleDateFormat sdf;
        DashListDetail note;
        TextRange[] allTextRange;
        ArrayList<TextRange> allBold, allItalic, allStrikethrough,allHighlightColor;
        int i, j;
        StyleSpan[] spans;  //for understanding bold and italic
        StrikethroughSpan[] strikethroughSpans; //for understanding strikethrough
        BackgroundColorSpan[] highlightColorSpans; //for understanding background color
        Stack<TextRange> rangeStack;
        // A database helper is created per save with the application context, not the activity, so
        // it does not hold on to this screen.
        DashNotesDatabase db = new DashNotesDatabase(getApplicationContext());
        note = new DashListDetail();
        JSONArray boldRanges, italicRanges, strikethroughRanges, highLightColorRanges;
        JSONObject boldRangeTemp, italicRangeTemp, strikethroughTemp, colorTemp;

        // Title and body are stored as plain strings. Styles are stored separately as character
        // offsets into this same body string, so both must be read from the text as it is now,
        // before anything edits it.
        note.setTitle(titleEditText.getText().toString());
        note.setBody(bodyEditText.getText().toString());
        note.setColor(noteColor);
        // Stored as a decimal string, for example 20 becomes "20".
        note.setTextSize("" + textSize);
        // The lock state is stored as the strings "true" and "false", not as a boolean.
        if(locked){
            note.setLocked("true");
        }else{
            note.setLocked("false");
        }
        // One Calendar instance feeds both the date and the time, so they describe the same
        // moment.
        calendar = Calendar.getInstance();
        // The pattern gives two digits each for day, month and year. The formatter uses the
        // device's default locale because none is passed.
        sdf = new SimpleDateFormat("dd/MM/yy");
        currentDate = sdf.format(calendar.getTime());
        // Hours and minutes are padded to two digits, so 9 hours and 5 minutes give "09:05".
        note.setModifiedTime(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
        note.setModifiedDate(currentDate);


        //FOR BOLD TEXT
        //retrieve all spans and filter out bold
        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);

        // Bold and italic are both StyleSpans, so they are told apart by getStyle. A span with
        // Typeface.BOLD_ITALIC matches neither filter and is not saved.
        allBold = new ArrayList<TextRange>();
        for (StyleSpan span : spans) {
            if (span.getStyle() == Typeface.BOLD) {
                allBold.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
            }
        }

        // Same exchange sort as sortRanges, written inline: it orders the bold ranges by start so
        // the merge below sees them in order.
        allTextRange = allBold.toArray(new TextRange[allBold.size()]);
        for(i=0;i<allTextRange.length;i++){
            for(j=i+1;j<allTextRange.length;j++){
                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                    TextRange temp = allTextRange[i];
                    allTextRange[i] = allTextRange[j];
                    allTextRange[j] = temp;
                }
            }
        }
        //check for overlapping between ranges and merge them
        rangeStack =  new Stack<TextRange>();
        // Same merge as toStack, written inline. Example: bold ranges [0,4) and [2,9) become
        // [0,9), and a later [9,12) also joins because the test is strict.
        if (allTextRange.length > 1) {
            rangeStack.push(allTextRange[0]);
            for (i = 1; i < allTextRange.length; i++) {
                TextRange prevRange=rangeStack.peek();
                if(prevRange.getEnd() < allTextRange[i].getStart()){
                    rangeStack.push(allTextRange[i]);
                }else if(prevRange.getEnd() < allTextRange[i].getEnd()) {
                    prevRange.setEnd(allTextRange[i].getEnd());
                    rangeStack.pop();
                    rangeStack.push(prevRange);
                }
            }
        }else if(allTextRange.length == 1){
            rangeStack.push(allTextRange[0]);
        }

        // The stack is iterated from bottom to top, so the list and the JSON written from it are
        // in ascending start order.
        allBold=new ArrayList<TextRange>();
        for (TextRange range : rangeStack) {
            allBold.add(new TextRange(range.getStart(), range.getEnd()));
        }
        boldRanges = new JSONArray();
        for(i=0;i<allBold.size();i++){
            try {
                boldRangeTemp = new JSONObject();
                boldRangeTemp.put("start", allBold.get(i).getStart());
                boldRangeTemp.put("end", allBold.get(i).getEnd());
                boldRanges.put(boldRangeTemp);
            } catch (JSONException e) {
                //do nothing
            }
        }
        // An empty style set is stored as the literal "[]", so the stored value is always a JSON
        // array string.
        if(boldRanges.length()>0){
            note.setBold(boldRanges.toString());
        }else{
            note.setBold("[]");
        }

//        FOR ITALIC TEXT
        //retrieve all spans and filter out italic
        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);
        // Spans are fetched again from the same unchanged text, so this array holds the same spans
        // as the bold pass and is filtered for ITALIC this time.
        allItalic = new ArrayList<TextRange>();
        for (StyleSpan span : spans) {
            if (span.getStyle() == Typeface.ITALIC) {
                allItalic.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
            }
        }
        allTextRange = allItalic.toArray(new TextRange[allItalic.size()]);
        for(i=0;i<allTextRange.length;i++){
            for(j=i+1;j<allTextRange.length;j++){
                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                    TextRange temp = allTextRange[i];
                    allTextRange[i] = allTextRange[j];
                    allTextRange[j] = temp;
                }
            }
        }
        //check for overlapping between ranges and merge them
        rangeStack =  new Stack<TextRange>();
        if (allTextRange.length > 1) {
            rangeStack.push(allTextRange[0]);
            for (i = 1; i < allTextRange.length; i++) {
                TextRange prevRange=rangeStack.peek();
                if(prevRange.getEnd() < allTextRange[i].getStart()){
                    rangeStack.push(allTextRange[i]);
                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                    prevRange.setEnd(allTextRange[i].getEnd());
                    rangeStack.pop();
                    rangeStack.push(prevRange);
                }
            }
        }else if(allTextRange.length == 1){
            rangeStack.push(allTextRange[0]);
        }
        allItalic=new ArrayList<TextRange>();
        for (TextRange range : rangeStack) {
            allItalic.add(new TextRange(range.getStart(), range.getEnd()));
        }
        italicRanges = new JSONArray();
        for(i=0;i<allItalic.size();i++){
            try {
                italicRangeTemp = new JSONObject();
                italicRangeTemp.put("start", allItalic.get(i).getStart());
                italicRangeTemp.put("end", allItalic.get(i).getEnd());
                italicRanges.put(italicRangeTemp);
            } catch (JSONException e) {
                //do nothing
            }
        }
        if(italicRanges.length()>0){
            note.setItalic(italicRanges.toString());
        }else{
            note.setItalic("[]");
        }


//        FOR STRIKETHROUGH TEXT
        //retrieve all spans and filter out strikethrough
        strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);

        // Strikethrough ranges go through the same sort, merge and JSON steps as bold and italic.
        allStrikethrough = new ArrayList<TextRange>();
        for (StrikethroughSpan span : strikethroughSpans) {
            // getSpanTypeId is compared against a fixed number instead of checking the class;
            // every element of this array is already a StrikethroughSpan.
            if (span.getSpanTypeId() == 5) {    //5 is the strikethrough span type id
                allStrikethrough.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
            }
        }

        allTextRange = allStrikethrough.toArray(new TextRange[allStrikethrough.size()]);
        for(i=0;i<allTextRange.length;i++){
            for(j=i+1;j<allTextRange.length;j++){
                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                    TextRange temp = allTextRange[i];
                    allTextRange[i] = allTextRange[j];
                    allTextRange[j] = temp;
                }
            }
        }
        //check for overlapping between ranges and merge them
        rangeStack =  new Stack<TextRange>();
        if (allTextRange.length > 1) {
            rangeStack.push(allTextRange[0]);
            for (i = 1; i < allTextRange.length; i++) {
                TextRange prevRange=rangeStack.peek();
                if(prevRange.getEnd() < allTextRange[i].getStart()){
                    rangeStack.push(allTextRange[i]);
                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                    prevRange.setEnd(allTextRange[i].getEnd());
                    rangeStack.pop();
                    rangeStack.push(prevRange);
                }
            }
        }else if(allTextRange.length == 1){
            rangeStack.push(allTextRange[0]);
        }

        allStrikethrough = new ArrayList<TextRange>();
        for (TextRange range : rangeStack) {
            allStrikethrough.add(new TextRange(range.getStart(), range.getEnd()));
        }
        strikethroughRanges = new JSONArray();
        for(i=0;i<allStrikethrough.size();i++){
            try {
                strikethroughTemp = new JSONObject();
                strikethroughTemp.put("start", allStrikethrough.get(i).getStart());
                strikethroughTemp.put("end", allStrikethrough.get(i).getEnd());
                strikethroughRanges.put(strikethroughTemp);
            } catch (JSONException e) {
                //do nothing
            }
        }
        if(strikethroughRanges.length()>0){
            note.setStrikethrough(strikethroughRanges.toString());
        }else{
            note.setStrikethrough("[]");
        }

//        FOR HIGHLIGHT COLOR
        //retrieve all spans and filter out highlight color
        highlightColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
        // Every BackgroundColorSpan is recorded with its color by the three-argument TextRange,
        // whether or not its color is one of the four highlight colors.
        allHighlightColor = new ArrayList<TextRange>();
        for (BackgroundColorSpan span : highlightColorSpans) {
            allHighlightColor.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), span.getBackgroundColor()));
        }

        allTextRange = allHighlightColor.toArray(new TextRange[allHighlightColor.size()]);
        for(i=0;i<allTextRange.length;i++){
            for(j=i+1;j<allTextRange.length;j++){
                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                    TextRange temp = allTextRange[i];
                    allTextRange[i] = allTextRange[j];
                    allTextRange[j] = temp;
                }
            }
        }
        //check for overlapping between ranges and merge them
        rangeStack =  new Stack<TextRange>();
        // This merge does not look at colors. When ranges of two colors overlap, the
        // earlier-starting object is extended and keeps its own color. For example, color X at
        // [0,5) and color Y at [3,8) are stored as one range [0,8) with color X.
        if (allTextRange.length > 1) {
            rangeStack.push(allTextRange[0]);
            for (i = 1; i < allTextRange.length; i++) {
                TextRange prevRange=rangeStack.peek();
                if(prevRange.getEnd() < allTextRange[i].getStart()){
                    rangeStack.push(allTextRange[i]);
                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                    prevRange.setEnd(allTextRange[i].getEnd());
                    rangeStack.pop();
                    rangeStack.push(prevRange);
                }
            }
        }else if(allTextRange.length == 1){
            rangeStack.push(allTextRange[0]);
        }

        // The color is carried over into each copy so that "color" can be written below.
        allHighlightColor = new ArrayList<>();
        for (TextRange range : rangeStack) {
            allHighlightColor.add(new TextRange(range.getStart(), range.getEnd(), range.getColor()));
        }


        highLightColorRanges = new JSONArray();
        for(i=0;i<allHighlightColor.size();i++){
            try {
                colorTemp = new JSONObject();
                colorTemp.put("start", allHighlightColor.get(i).getStart());
                colorTemp.put("end", allHighlightColor.get(i).getEnd());
                // The color is written as the packed int from getBackgroundColor, not as the
                // "#AARRGGBB" string used elsewhere in this class.
                colorTemp.put("color", allHighlightColor.get(i).getColor());
                highLightColorRanges.put(colorTemp);
            } catch (JSONException e) {
                //do nothing
            }
        }
        if(highLightColorRanges.length()>0){
            note.setHighlight(highLightColorRanges.toString());
        }else{
            note.setHighlight("[]");
        }

        // recordSeconds is the tick count of the last recording, so the stored length is in whole
        // seconds. "0" marks a note without audio.
        if(hasAudio){
            note.setAudioLength("" + recordSeconds);
        }else {
            note.setAudioLength("0");
        }
        // hasimage is set only when there is a path; otherwise the object keeps whatever default
        // DashListDetail gives it.
        if(imagePath!=null&&!imagePath.equals("")){
            note.setHasImage("true");
        }
        // saved is set before the rest of the save runs, so the onBackPressed call at the end
        // takes the direct-exit branch and does not show the unsaved-changes dialog again.
        saved = true;
        // The returned id is the only link between the stored row and its files: the picture
        // becomes "p<id>.jpg" in imageDir and the recording "r<id>.amr" in audioDir.
        insertId = db.addNote(note);
        if(imagePath!=null&&!imagePath.equals("")){
            try{
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                // getDir creates the directory on first use; MODE_PRIVATE keeps it inside this
                // app's storage.
                File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
                // The copy keeps the original bytes under a ".jpg" name whatever the source format
                // is; only the preview was reduced and rotated.
                File myPath = new File(directory, "p" + insertId + ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(myPath);
                File f = new File(imagePath);
                FileInputStream inputStream = new FileInputStream(f);
                int length;
                byte[] buffer = new byte[1024];
                // Copies 1024 bytes at a time until read returns -1 at the end of the file. Each
                // write uses the count that read returned, so the last, shorter chunk is not
                // padded.
                while ((length = inputStream.read(buffer)) > 0){
                    fileOutputStream.write(buffer, 0, length);
                }
                inputStream.close();
                fileOutputStream.close();
            }catch(Exception e){
                // The copy failed: the note is kept as one without an image, and no partial file.
                new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE), "p" + insertId + ".jpg").delete();
                // The table name "dashnotes", the column "hasimage" and the key "id" are written
                // out here, so they must match the names DashNotesDatabase uses, or this update
                // changes no row.
                ContentValues noImage = new ContentValues();
                noImage.putNull("hasimage");
                db.getWritableDatabase().update("dashnotes", noImage, "id = ?", new String[]{String.valueOf(insertId)});
                Toast.makeText(getApplicationContext(), "The image could not be saved", Toast.LENGTH_SHORT).show();
            }
        }
        // Checked against hasAudio rather than against the file, so a recording that was
        // discarded, which clears hasAudio, is never renamed.
        if(hasAudio){
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File directory = contextWrapper.getDir("audioDir", Context.MODE_PRIVATE);
            File oldRecord = new File(directory, "temprec.amr");
            File newRecord = new File(directory, "r" + insertId + ".amr");
            // The rename stays within audioDir, so afterwards the name "temprec.amr" is free for
            // the next recording.
            oldRecord.renameTo(newRecord);
        }
        Toast.makeText(getApplicationContext(), "Saved - " + titleEditText.getText().toString(), Toast.LENGTH_SHORT).show();
        // Because saved is already true, this exits and releases the player through
        // onBackPressed's second branch.
        onBackPressed();
    }

    /**
     * Receives the image pickers' answers: request code 8 is the gallery chooser and 9 is the
     * camera, both started by ImagePickerDialog. Results other than RESULT_OK, such as a cancelled
     * picker, are ignored and the note is left as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // Gallery result; it follows the same steps as readSharedImage: resolve the path,
            // refuse it if it is in app data, decode at reduced size, rotate from EXIF, show it
            // and hook up the viewer.
            if(requestCode==8){
                Uri selectedImage=data.getData();
                imagePath=selectedImage.getPath();
                // Media-store uris are resolved to the file they point at, because decodeFile,
                // ExifInterface and the later byte copy all need a real file path.
                if(imagePath.startsWith("/external/images/media") || imagePath.startsWith("/internal/images/media")){
                    imagePath=getPathFromUri(selectedImage);
                }
                // A null path or one inside the app's data directory leaves no picture attached,
                // since imagePath is cleared.
                if(imagePath==null || isInsideAppData(imagePath)){
                    imagePath=null;
                    return;
                }
                try{
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 3;
                    Bitmap image = BitmapFactory.decodeFile(imagePath, options);
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch(orientation){
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Matrix matrix1 = new Matrix();
                            matrix1.postRotate(90);
                            image= Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix1, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Matrix matrix2 = new Matrix();
                            matrix2.postRotate(180);
                            image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix2, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate(270);
                            image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix3, true);
                            break;
                    }
                    attachedImageView.setImageBitmap(image);
                    imageLayout.setVisibility(View.VISIBLE);
                    final Intent viewIntent = new Intent(getApplicationContext(), ViewImageActivity.class);
                    viewIntent.putExtra("imagePath", imagePath);
                    attachedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(viewIntent);
                        }
                    });
                }catch(Exception e){

                }
            }else if(requestCode==9){
                // Handled exactly like the gallery result; changes to one branch should be made in
                // the other and in readSharedImage as well. A camera that was given no output
                // address may answer with no image address, which leaves the note as it was.
                if(data==null||data.getData()==null){
                    return;
                }
                // From here on the camera branch repeats the gallery branch step for step.
                Uri selectedImage=data.getData();
                imagePath=selectedImage.getPath();
                if(imagePath.startsWith("/external/images/media") || imagePath.startsWith("/internal/images/media")){
                    imagePath=getPathFromUri(selectedImage);
                }
                if(imagePath==null || isInsideAppData(imagePath)){
                    imagePath=null;
                    return;
                }
                try{
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 3;
                    Bitmap image = BitmapFactory.decodeFile(imagePath, options);
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch(orientation){
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Matrix matrix1 = new Matrix();
                            matrix1.postRotate(90);
                            image= Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix1, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Matrix matrix2 = new Matrix();
                            matrix2.postRotate(180);
                            image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix2, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate(270);
                            image=Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix3, true);
                            break;
                    }
                    attachedImageView.setImageBitmap(image);
                    imageLayout.setVisibility(View.VISIBLE);
                    final Intent viewIntent = new Intent(getApplicationContext(), ViewImageActivity.class);
                    viewIntent.putExtra("imagePath", imagePath);
                    attachedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(viewIntent);
                        }
                    });
                }catch(Exception e){

                }
            }
        }

    }

    /**
     * Leaves directly in three cases: exit was confirmed in ExitConfirmDialog, the note has been
     * saved, or the title is empty. Otherwise it shows ExitConfirmDialog, whose buttons come back
     * here with exitConfirmed set or go to saveNote. In both leaving branches super.onBackPressed
     * runs first and the player is released after it.
     */
    @Override//back pressed
    public void onBackPressed(){
        if(exitConfirmed){  //if required to exit without confirmation ie when pressed button
            super.onBackPressed();
            try{
                // The player is stopped when it is playing at exit and released in any case; an
                // IllegalStateException from a player in another state is ignored so that leaving
                // the screen never fails here.
                if(player.isPlaying()){
                    player.stop();
                    player.reset();
                }
                player.release();
            }catch(IllegalStateException e){
                //do nothing
            }
        }else if(saved||titleEditText.getText().toString().equals("")){  //when clicked back button
            // An empty title counts as nothing to keep, so a screen with only body text, a picture
            // or a recording closes without asking.
            super.onBackPressed();
            try{
                if(player.isPlaying()){
                    player.stop();
                    player.reset();
                }
                player.release();
            }catch(IllegalStateException e){
                //do nothing
            }
        }else{  //when clicked back button and not saved
            // The dialog is reached only with a non-empty title, so its save button never hands
            // saveNote an untitled note.
            new ExitConfirmDialog(this).show();
        }
    }

    /**
     * Wires every control. It reads the last bullet, text size, toolbar state and highlight color
     * from the "bull" preferences and the default note color from "account", installs one click
     * handler per formatting button, and sets up recording and playback. Last, it reads shared
     * text or an image when started by ACTION_SEND. Handlers capture final locals such as dir,
     * tempRecording and the two timers, so those are declared before the listeners that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dash_note);
        // The support action bar may be absent for some themes, hence the null check before
        // setting the title.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Create New Note");
        }
        titleEditText=(EditText)findViewById(R.id.editText);    //EditText for title
        bodyEditText=(EditText)findViewById(R.id.editText2);    //EditText for body
        locked=false;   //initially not locked
        saved=false;    //initially not saved
        exitConfirmed=false;    //initially exit with confirmation
        recording=false;    //initially not recording
        hasAudio=false; //initially no recorded audio
        recordTimerText=(TextView)findViewById(R.id.textView46);    //textview to show time spent recording
        playbackTimerText=(TextView)findViewById(R.id.textView45);  //textview to show time spent playing
        // The "bull" preferences file holds lastbullet, lasttextsize, lasthighlightcolor and
        // showtoolbar. MoreOptionsDialog.dismiss writes the first three and the toolbar menu item
        // writes the last.
        SharedPreferences sp = getSharedPreferences("bull", Context.MODE_PRIVATE);     //for storing note bullet
        // The default is the same single character as bulletFilled in MoreOptionsDialog, so on a
        // first run the options dialog preselects its first entry.
        bullet = sp.getString("lastbullet", "\u25cf");    //if new note then get bullet of the last note
        // The body size comes from the last choice saved in the options dialog, 20 when nothing
        // has been saved yet.
        textSize = sp.getInt("lasttextsize", 20);       //if new note then get text size of the last note
        bodyEditText.setTextSize(textSize);     //set last note's font size to body's edit text
        toolbarVisible = true;  //initially show formatting toolbar
        // Only the exact value "hide" hides the toolbar; a missing or other value keeps it shown.
        if(sp.getString("showtoolbar","show").equals("hide")){  //if user last preferred to hide toolbar
            HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);   //formatting toolbar
            hsv.setVisibility(View.GONE);   //hide toolbar
            toolbarVisible = false; //indicate toolbar hidden
        }
        imageLayout=(RelativeLayout)findViewById(R.id.rl2);     //layout reference for image
        audioLayout=(RelativeLayout)findViewById(R.id.rl3);     //layout reference for audio
        bulletButton=(Button)findViewById(R.id.button55);       //initially visible button to insert new bulleted list item
        // Each button found by id is null-checked before use, so a layout without it simply lacks
        // that feature.
        if(bulletButton!=null){
            bulletButton.setText(bullet);   //set bullet to where it was last time
        }
        if(bulletButton!=null){
            // Inserts a bulleted line made of a tab, the bullet and a space. Because setText with
            // a new SpannableString discards the old spans, every branch copies bold, italic,
            // strikethrough and the four highlight colors across itself. Each bullet is one char,
            // so the inserted text is 3 chars, or 4 when a newline goes first, and spans after the
            // insertion point move by that amount.
            bulletButton.setOnClickListener(new View.OnClickListener() {    //inserting bullet
                @Override
                public void onClick(View v) {   //on clicking the button
                    int cursorStart;
                    StyleSpan[] spans;
                    StrikethroughSpan[] strikethroughSpans;
                    SpannableString bulletString;
                    // Read before the branches. The last branch reads the selection again and
                    // overwrites this value before using it.
                    cursorStart = bodyEditText.getSelectionStart();     //get current start position of text cursor
                    spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);       //bold,italic
                    strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);       //strikethrough
                    // Without focus the cursor position is not used; the bullet always goes at the
                    // end of the text.
                    if(!bodyEditText.hasFocus()) {
                        if(bodyEditText.getText().toString().length()!=0 && !bodyEditText.getText().toString().endsWith("\n")) {   //if text area contains text and the last character is not a new line
                            // Example: body "abc" becomes "abc\n\t" followed by the bullet and a
                            // space. The new text is appended after all existing characters, so
                            // every span is copied at its old offsets.
                            bulletString = new SpannableString(bodyEditText.getText().toString() + "\n\t" + bullet + " ");  //append newline and bullet. it adds at the end like a normal string
                            for (StyleSpan span : spans) {      //copy attributes for bold, italic
                                if (span.getStyle() == Typeface.BOLD) {
                                    bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                                } else if (span.getStyle() == Typeface.ITALIC) {
                                    bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                                }
                            }
                            for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                                bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                            }
                            // Only spans of the four highlight colors are carried over; a
                            // BackgroundColorSpan of any other color is dropped by this rebuild.
                            BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                                if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }
                            }
                            bodyEditText.setText(bulletString);           //set updates
                        }else{  //if the text area is empty or ends with a new line
                            // An empty body or one ending in a newline already starts a fresh
                            // line, so only the tab, bullet and space are appended.
                            bulletString = new SpannableString(bodyEditText.getText().toString() + "\t" + bullet+ " ");  //append bullet
                            for (StyleSpan span : spans) {      //copy attributes for bold, italic
                                if (span.getStyle() == Typeface.BOLD) {
                                    bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                                } else if (span.getStyle() == Typeface.ITALIC) {
                                    bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                                }
                            }
                            for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                                bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span), 0);
                            }
                            BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                                if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                                }
                            }
                            bodyEditText.setText(bulletString);
                        }
                    }else{  //text area already has the text focus
                        // The cursor is at 0 in an empty body: the bulleted line becomes the whole
                        // text and the cursor moves to its end, after the space.
                        if (bodyEditText.getSelectionStart() == 0 && bodyEditText.getText().toString().length() == 0) {      //if cursor is at the beginning of empty text area
                            bodyEditText.setText("\t" + bullet + " ");       //insert the bullet
                            bodyEditText.setSelection(bodyEditText.length());     //move focus to end of the line
                        } else if (bodyEditText.getSelectionStart() == 0 && bodyEditText.getText().toString().length() > 0) {        //if cursor is at the beginning of non-empty text area
                            // The prefix is 4 chars (tab, bullet, space, newline), so every span
                            // moves right by 4. Example: bold [0,3) becomes [4,7).
                            bulletString = new SpannableString("\t" + bullet + " \n" + bodyEditText.getText().toString());
                            for (StyleSpan span : spans) {      //copy attributes for bold, italic
                                if (span.getStyle() == Typeface.BOLD) {
                                    bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span) + 4, bodyEditText.getText().getSpanEnd(span) + 4, 0);
                                } else if (span.getStyle() == Typeface.ITALIC) {
                                    bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span) + 4, bodyEditText.getText().getSpanEnd(span) + 4, 0);
                                }
                            }
                            for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                                bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span) + 4, bodyEditText.getText().getSpanEnd(span) + 4, 0);
                            }
                            BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                                if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan) + 4, bodyEditText.getText().getSpanEnd(backgroundColorSpan) + 4, 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan) + 4, bodyEditText.getText().getSpanEnd(backgroundColorSpan) + 4, 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan) + 4, bodyEditText.getText().getSpanEnd(backgroundColorSpan) + 4, 0);
                                }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                    bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan) + 4, bodyEditText.getText().getSpanEnd(backgroundColorSpan) + 4, 0);
                                }
                            }
                            bodyEditText.setText(bulletString);
                            // Offset 3 places the cursor after the bullet's space and before the
                            // inserted newline, so typing continues on the new bulleted line.
                            bodyEditText.setSelection(3);
                        }else {     //other cases
                            // The cursor is at least 1 here, since position 0 was handled by both
                            // branches above, so the substring of the character before it cannot
                            // start below 0.
                            cursorStart = bodyEditText.getSelectionStart();
                            if (bodyEditText.getText().toString().length() != 0 && !bodyEditText.getText().toString().substring(bodyEditText.getSelectionStart() - 1, bodyEditText.getSelectionStart()).equals("\n")) {
                                // When the character before the cursor is not a newline, "\n\t",
                                // the bullet and a space (4 chars) are inserted at the cursor.
                                // Example: "abcd" with the cursor at 2 becomes "ab", a newline,
                                // tab, bullet, space, then "cd".
                                bulletString = new SpannableString(bodyEditText.getText().toString().substring(0, bodyEditText.getSelectionStart()) + "\n\t" + bullet + " " + bodyEditText.getText().toString().substring(bodyEditText.getSelectionStart(), bodyEditText.getText().toString().length()));
                                for (StyleSpan span : spans) {      //copy attributes for bold, italic
                                    if (span.getStyle() == Typeface.BOLD) {
                                        // Spans are placed by where they start. A span that starts
                                        // before the cursor keeps both offsets; one that starts at
                                        // or after it moves by the 4 inserted chars, so italic
                                        // [2,4) in the example above becomes [6,8).
                                        if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                            bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                        }else{
                                            bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span) + 4,bodyEditText.getText().getSpanEnd(span) + 4, 0);
                                        }
                                    } else if (span.getStyle() == Typeface.ITALIC) {
                                        if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                            bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                        }else {
                                            bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span)+4,bodyEditText.getText().getSpanEnd(span)+4, 0);
                                        }
                                    }
                                }
                                for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                                    if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                        bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                    }else {
                                        bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span)+4,bodyEditText.getText().getSpanEnd(span)+4, 0);
                                    }
                                }
                                BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                                for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                                    if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+4,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+4, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+4,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+4, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+4,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+4, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+4,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+4, 0);
                                        }
                                    }
                                }
                                bodyEditText.setText(bulletString);
                                // The cursor lands right after the new bullet's space, 4 chars
                                // past where it was.
                                bodyEditText.setSelection(cursorStart + 4);
                            } else {
                                // The cursor already starts a line, so only the tab, bullet and
                                // space (3 chars) go in and no newline is added.
                                bulletString = new SpannableString(bodyEditText.getText().toString().substring(0, bodyEditText.getSelectionStart()) + "\t" + bullet + " " + bodyEditText.getText().toString().substring(bodyEditText.getSelectionStart(), bodyEditText.getText().toString().length()));
                                for (StyleSpan span : spans) {      //copy attributes for bold, italic
                                    if (span.getStyle() == Typeface.BOLD) {
                                        if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                            bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                        }else{
                                            bulletString.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span) + 3,bodyEditText.getText().getSpanEnd(span) + 3, 0);
                                        }
                                    } else if (span.getStyle() == Typeface.ITALIC) {
                                        if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                            bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                        }else {
                                            bulletString.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span)+3,bodyEditText.getText().getSpanEnd(span)+3, 0);
                                        }
                                    }
                                }
                                for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                                    if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                        bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                    }else {
                                        bulletString.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span)+3,bodyEditText.getText().getSpanEnd(span)+3, 0);
                                    }
                                }
                                BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                                for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                                    if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+3,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+3, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+3,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+3, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+3,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+3, 0);
                                        }
                                    }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                        if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                        }else {
                                            bulletString.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+3,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+3, 0);
                                        }
                                    }
                                }
                                bodyEditText.setText(bulletString);
                                // The shift here is 3, matching the 3 inserted chars, so the
                                // cursor ends after the bullet's space.
                                bodyEditText.setSelection(cursorStart + 3);
                            }
                        }
                    }
                }
            });
        }
        // The options dialog changes bullet, textSize and highlightColor and applies them when it
        // is dismissed.
        moreOptionsButton=(Button)findViewById(R.id.button52);
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {   //more options button
            @Override
            public void onClick(View v) {
                new MoreOptionsDialog(AddDashNoteActivity.this).show();
            }
        });
        attachedImageView=(ImageView)findViewById(R.id.imageView3);
        addImageButton=(ImageButton)findViewById(R.id.imageButton);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23. Below that the picker opens
                // directly.
                if(Build.VERSION.SDK_INT>=23){
                    int imagePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(imagePermissionCheck==PackageManager.PERMISSION_GRANTED){
                        new ImagePickerDialog(AddDashNoteActivity.this).show();
                    }else{
                        // Request code 5 is answered in onRequestPermissionsResult, which opens
                        // the picker once the permission is granted.
                        ActivityCompat.requestPermissions(AddDashNoteActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                }else{
                    new ImagePickerDialog(AddDashNoteActivity.this).show();
                }
            }
        });
        // The discard dialog in "image" mode only clears the preview and imagePath; nothing has
        // been copied to app storage before saveNote runs, so no file needs deleting.
        ImageButton discardImageButton=(ImageButton)findViewById(R.id.imageButton2);
        if(discardImageButton!=null){
            discardImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DiscardDialog(AddDashNoteActivity.this, "image").show();
                }
            });
        }
        lockLabel=(TextView)findViewById(R.id.textView10);      //label to indicate lock state
        // The "source" extra equal to "vault" starts the note locked with its label shown; any
        // other value or no extra starts it unlocked with the label hidden.
        if(getIntent().getStringExtra("source")!=null&&getIntent().getStringExtra("source").equals("vault")){
            locked=true;
        }else{
            lockLabel.setVisibility(View.GONE);
        }
        SharedPreferences prefs=getSharedPreferences("account", Context.MODE_PRIVATE);
        // The starting note color comes from the "account" preferences, "#8c8c8c" when it has not
        // been set.
        noteColor=prefs.getString("defaultcolor", "#8c8c8c");
        backgroundColorButton=(Button)findViewById(R.id.button);
        backgroundColorButton.setBackgroundColor(Color.parseColor(noteColor));
        backgroundColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes noteColor and dismisses itself. Repainting on dismiss means
                // the button also repaints when the dialog is closed without a choice, and then
                // keeps its old color.
                ColorPickerDialog cpd=new ColorPickerDialog(AddDashNoteActivity.this);
                cpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        backgroundColorButton.setBackgroundColor(Color.parseColor(noteColor));
                        backgroundColorButton.invalidate();
                    }
                });
                cpd.show();
            }
        });
        // Toggles bold on the selection. The body is rebuilt from its plain text, the merged bold
        // ranges are computed and the selection is applied to them with the same case A to E rules
        // as mergeColorRange, and italic, strikethrough and the four highlight colors are copied
        // over unchanged.
        Button boldButton=(Button)findViewById(R.id.button53);
        if(boldButton!=null){
            boldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectionStart, selectionEnd, i;
                    boolean caseA=false, caseB=false, caseC=false, caseD=false;
                    TextRange[] allTextRange;
                    Stack<TextRange> rangeStack;
                    ArrayList<TextRange> allBold;
                    ArrayList<TextRange> allItalic;
                    ArrayList<TextRange> allStrikethrough;

                    StyleSpan[] spans; //for understanding bold and italic
                    StrikethroughSpan[] strikethroughSpans; //for understanding strikethrough
                    int j;


                    // Both ends are read before any edit, since setText below resets the
                    // selection.
                    selectionStart = bodyEditText.getSelectionStart();
                    selectionEnd = bodyEditText.getSelectionEnd();
                    // With no selection the text is left untouched and the user is asked to select
                    // first.
                    if (selectionStart != selectionEnd) {       //if some text is selected
                        //retrieve all spans and filter out bold
                        //BOLD CASE
                        //store the attributes in an array of textrange objects
                        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);
                        allBold = new ArrayList<TextRange>();
                        // str starts from the plain text with no spans at all, so every kind of
                        // span must be added back below; any kind not re-added would be lost.
                        SpannableString str = new SpannableString(bodyEditText.getText().toString());

                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.BOLD) {
                                allBold.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        //sort ranges by start
                        allTextRange = allBold.toArray(new TextRange[allBold.size()]);
                        // Orders the bold ranges by start so the merge below can compare each
                        // range only with the last kept one.
                        for(i=0;i<allTextRange.length;i++){
                            for(j=i+1;j<allTextRange.length;j++){
                                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                                    TextRange temp = allTextRange[i];
                                    allTextRange[i] = allTextRange[j];
                                    allTextRange[j] = temp;
                                }
                            }
                        }
                        //check for overlapping between ranges and merge them
                        rangeStack =  new Stack<TextRange>();
                        // After this merge no two bold ranges overlap or touch, so the case checks
                        // below can match at most one range with the selection.
                        if (allTextRange.length > 1) {
                            rangeStack.push(allTextRange[0]);
                            for (i = 1; i < allTextRange.length; i++) {
                                TextRange prevRange = rangeStack.peek();
                                if(prevRange.getEnd() < allTextRange[i].getStart()){
                                    rangeStack.push(allTextRange[i]);
                                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                                    prevRange.setEnd(allTextRange[i].getEnd());
                                    rangeStack.pop();
                                    rangeStack.push(prevRange);
                                }
                            }
                        }else if(allTextRange.length == 1){
                            rangeStack.push(allTextRange[0]);
                        }


                        // Copies are taken in stack order, which is ascending start.
                        allBold = new ArrayList<TextRange>();
                        for (TextRange range : rangeStack) {
                            allBold.add(new TextRange(range.getStart(), range.getEnd()));
                        }


                        //now we have an array (merged to show only latest bold state)
                        //find if current bold portion already exists
                        for(i=0;i<allBold.size();i++){
                            // Example: bold [2,10), selection [4,6) is case A and gives [2,4) and
                            // [6,10). A selection with no bold, or one that only partly overlaps a
                            // bold range, falls to case E and is added as bold.
                            if((allBold.get(i).getStart()<selectionStart && allBold.get(i).getEnd()>selectionEnd)){
                                caseA=true;
                                break;
                            }else if((allBold.get(i).getStart()==selectionStart) && (allBold.get(i).getEnd()==selectionEnd)){
                                caseB=true;
                                break;
                            }else if((allBold.get(i).getStart()==selectionStart) && (allBold.get(i).getEnd()>selectionEnd)){
                                caseC=true;
                                break;
                            }else if((allBold.get(i).getStart()<selectionStart) && (allBold.get(i).getEnd()==selectionEnd)){
                                caseD=true;
                                break;
                            }
                        }
                        if(caseA){  //case A - range inside
                            TextRange tempRange = new TextRange(allBold.get(i).getStart(),allBold.get(i).getEnd());  //make a temporary copy of range with Range object
                            allBold.remove(i); //remove from allBold
                            //add 2 new ranges
                            allBold.add(new TextRange(tempRange.getStart(), selectionStart));
                            allBold.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseB){ //case B - same range
                            allBold.remove(i); //then remove range since it should be not bold now
                        }
                        else if(caseC){ //case C - starting point is same
                            TextRange tempRange = new TextRange(allBold.get(i).getStart(),allBold.get(i).getEnd());  //make a temporary copy of range with Range object

                            allBold.remove(i); //remove from allBold
                            allBold.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseD){ //case D - ending point is same
                            TextRange tempRange = new TextRange(allBold.get(i).getStart(), allBold.get(i).getEnd());  //make a temporary copy of range with Range object

                            allBold.remove(i); //remove from allBold
                            allBold.add(new TextRange(tempRange.getStart(), selectionStart));
                        }
                        else{ //case E - not bold yet, make the selection bold

                            // In case E a selection such as [4,8) next to bold [2,6) is added as
                            // its own range, so the two bold spans overlap in the result.
                            allBold.add(new TextRange(selectionStart, selectionEnd));
                        }

                        StringBuilder str1 = new StringBuilder();
                        // Ranges are applied in list order; order does not matter to setSpan.
                        for (TextRange range : allBold) {
                            str1.append(range.toString());
                            str.setSpan(new StyleSpan(Typeface.BOLD), range.getStart(), range.getEnd(), 0);
                        }



                        //ITALIC
                        //store the attributes in an array of textrange objects
                        allItalic = new ArrayList<TextRange>();
                        // Italic ranges are copied as stored, without sorting or merging, so
                        // overlapping italic spans stay as they are.
                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.ITALIC) {
                                allItalic.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        for (TextRange range : allItalic) {
                            // Drops ranges with a negative start or an end of 0; setSpan would
                            // reject a negative offset.
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.ITALIC), range.getStart(), range.getEnd(), 0);
                            }
                        }
                        //STRIKETHROUGH
                        strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);
                        // Strikethrough spans are fetched freshly here rather than filtered by
                        // type id as in saveNote; every span in the array is copied.
                        allStrikethrough = new ArrayList<TextRange>();
                        for (StrikethroughSpan span : strikethroughSpans) {
                            allStrikethrough.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                        }
                        for (TextRange range : allStrikethrough) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StrikethroughSpan(), range.getStart(), range.getEnd(), 0);
                            }
                        }
                        // As in the bullet handler, only the four known highlight colors are
                        // copied to the new text.
                        BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                            if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }
                        }
                        //set result
                        bodyEditText.setText(str);
                    } else {
                        //no text selected;show toast
                        Toast.makeText(getApplicationContext(), "Please select some text first", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Same toggle as the bold button with the roles swapped: italic is merged and toggled,
        // while bold, strikethrough and highlights are copied over unchanged.
        Button italicButton=(Button)findViewById(R.id.button54);
        if(italicButton!=null){
            italicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectionStart, selectionEnd, i;
                    boolean caseA=false, caseB=false, caseC=false, caseD=false;
                    TextRange[] allTextRange;
                    Stack<TextRange> rangeStack;
                    ArrayList<TextRange> allBold;
                    ArrayList<TextRange> allItalic;
                    ArrayList<TextRange> allStrikethrough;

                    StyleSpan[] spans; //for understanding bold and italic
                    StrikethroughSpan[] strikethroughSpans; //for understanding strikethrough
                    int j;


                    // Read before the rebuild, since setText resets the selection.
                    selectionStart = bodyEditText.getSelectionStart();
                    selectionEnd = bodyEditText.getSelectionEnd();
                    if (selectionStart != selectionEnd) {       //if some text is selected

                        //ITALIC CASE
                        //store the attributes in an array of textrange objects

                        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);

                        allItalic = new ArrayList<TextRange>();
                        // A plain-text copy, so every span kind is re-added below.
                        SpannableString str = new SpannableString(bodyEditText.getText().toString());

                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.ITALIC) {
                                allItalic.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }

                        allTextRange = allItalic.toArray(new TextRange[allItalic.size()]);
                        for(i=0;i<allTextRange.length;i++){
                            for(j=i+1;j<allTextRange.length;j++){
                                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                                    TextRange temp = allTextRange[i];
                                    allTextRange[i] = allTextRange[j];
                                    allTextRange[j] = temp;
                                }
                            }
                        }
                        //check for overlapping between ranges and merge them
                        rangeStack =  new Stack<TextRange>();
                        if (allTextRange.length > 1) {
                            rangeStack.push(allTextRange[0]);
                            for (i = 1; i < allTextRange.length; i++) {
                                TextRange prevRange = rangeStack.peek();
                                if(prevRange.getEnd() < allTextRange[i].getStart()){
                                    rangeStack.push(allTextRange[i]);
                                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                                    prevRange.setEnd(allTextRange[i].getEnd());
                                    rangeStack.pop();
                                    rangeStack.push(prevRange);
                                }
                            }
                        }else if(allTextRange.length == 1){
                            rangeStack.push(allTextRange[0]);
                        }


                        allItalic=new ArrayList<TextRange>();
                        for (TextRange range : rangeStack) {
                            allItalic.add(new TextRange(range.getStart(), range.getEnd()));
                        }


                        //find if current italic portion already exists
                        for(i=0;i<allItalic.size();i++){
                            // Same five cases as bold: enclosing range split, equal range removed,
                            // shared start trimmed to start at selectionEnd, shared end trimmed to
                            // end at selectionStart, anything else added.
                            if((allItalic.get(i).getStart()<selectionStart && allItalic.get(i).getEnd()>selectionEnd)){
                                caseA=true;
                                break;
                            }else if((allItalic.get(i).getStart()==selectionStart) && (allItalic.get(i).getEnd()==selectionEnd)){
                                caseB=true;
                                break;
                            }else if((allItalic.get(i).getStart()==selectionStart) && (allItalic.get(i).getEnd()>selectionEnd)){
                                caseC=true;
                                break;
                            }else if((allItalic.get(i).getStart()<selectionStart) && (allItalic.get(i).getEnd()==selectionEnd)){
                                caseD=true;
                                break;
                            }
                        }
                        if(caseA){  //case A - range inside
                            TextRange tempRange = new TextRange(allItalic.get(i).getStart(),allItalic.get(i).getEnd());  //make a temporary copy of range with Range object
                            allItalic.remove(i); //remove from allItalic
                            //add 2 new ranges
                            allItalic.add(new TextRange(tempRange.getStart(), selectionStart));
                            allItalic.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseB){ //case B - same range
                            allItalic.remove(i); //then remove range since it should be not italic now
                        }
                        else if(caseC){ //case C - starting point is same
                            TextRange tempRange = new TextRange(allItalic.get(i).getStart(),allItalic.get(i).getEnd());  //make a temporary copy of range with Range object
                            allItalic.remove(i); //remove from allItalic
                            allItalic.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseD){ //case D - ending point is same
                            TextRange tempRange = new TextRange(allItalic.get(i).getStart(), allItalic.get(i).getEnd());  //make a temporary copy of range with Range object
                            allItalic.remove(i); //remove from allItalic
                            allItalic.add(new TextRange(tempRange.getStart(), selectionStart));
                        }
                        else{ //case E - not italic yet, make the selection italic
                            allItalic.add(new TextRange(selectionStart, selectionEnd));
                        }
                        StringBuilder str1 = new StringBuilder();
                        for (TextRange range : allItalic) {
                            str1.append(range.toString());
                            // The toggled italic list goes on first; bold, strikethrough and
                            // highlights are then copied from the old text.
                            str.setSpan(new StyleSpan(Typeface.ITALIC), range.getStart(), range.getEnd(), 0);
                        }
                        //BOLD
                        //store the attributes in an array of textrange objects
                        allBold = new ArrayList<TextRange>();
                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.BOLD) {
                                allBold.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        // Bold ranges are copied as found, unmerged.
                        for (TextRange range : allBold) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.BOLD), range.getStart(), range.getEnd(), 0);
                            }
                        }
                        //STRIKETHROUGH
                        strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);
                        allStrikethrough = new ArrayList<TextRange>();
                        for (StrikethroughSpan span : strikethroughSpans) {
                            allStrikethrough.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                        }
                        for (TextRange range : allStrikethrough) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StrikethroughSpan(), range.getStart(), range.getEnd(), 0);
                            }
                        }
                        BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                            if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }
                        }

                        //set result
                        bodyEditText.setText(str);
                    } else {
                        //no text selected;show toast
                        Toast.makeText(getApplicationContext(), "Please select some text first", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //record
        final File dir = new ContextWrapper(getApplicationContext()).getDir("audioDir", Context.MODE_PRIVATE);
        // The one temporary recording file, in app-private audioDir. The recorder writes it, play
        // reads it, saveNote renames it to "r<id>.amr", and the audio discard dialog deletes it. A
        // new recording writes to the same name again.
        final File tempRecording = new File(dir, "temprec.amr");

        // Shown while recording; hidden when the recording stops.
        recordingLayout=(LinearLayout)findViewById(R.id.xl);

        ImageButton recordButton=(ImageButton)findViewById(R.id.imageButton3);
        final CountDownTimer recordTimer;
        // A total of 10,000,000 ms with a 1,000 ms interval turns the timer into a once-a-second
        // ticker for up to 10,000 seconds; onFinish does nothing. The same timer object is
        // restarted for each new recording.
        recordTimer=new CountDownTimer(10000000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String seconds="";
                recordSeconds++;
                // Formats the count as mm:ss. Example: 7 gives "00:07", 42 gives "00:42", 125
                // gives "02:05". Minutes are padded to at least two digits, so 6,000 seconds gives
                // "100:00".
                if(recordSeconds<10){
                    seconds="00:0"+recordSeconds;
                }else if(recordSeconds<60){
                    seconds="00:"+recordSeconds;
                }else if(recordSeconds>=60){
                    seconds=String.format(Locale.US, "%02d", recordSeconds/60)+":"+String.format(Locale.US, "%02d", recordSeconds%60);
                }
                recordTimerText.setText(seconds);

            }

            @Override
            public void onFinish() {
            }
        };
        // One button both starts and stops. The recording flag decides which, and hasAudio blocks
        // a second recording until the first is discarded.
        if(recordButton!=null){
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //record
                    // From API 23 both READ_EXTERNAL_STORAGE and RECORD_AUDIO must be granted
                    // before the button does anything else.
                    if(Build.VERSION.SDK_INT>=23){
                        int exDirPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        int recordPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
                        // Both permissions are checked on every press, so a permission revoked
                        // while the screen is open sends the press to the request branch.
                        if(exDirPermissionCheck==PackageManager.PERMISSION_GRANTED&&recordPermissionCheck==PackageManager.PERMISSION_GRANTED){
                            // Second press: stop the recorder and the timer, mark the audio as
                            // kept and swap the recording strip for the playback strip.
                            // recordSeconds keeps the final count that saveNote stores.
                            if(recording){  //if already recording
                                recording=false;
                                recorder.stop();    //stop recording
                                recordTimer.cancel();
                                Toast.makeText(getApplicationContext(),"Done Recording", Toast.LENGTH_SHORT).show();
                                hasAudio=true;
                                audioLayout.setVisibility(View.VISIBLE);
                                recordingLayout.setVisibility(View.GONE);
                            }else if(!hasAudio){    //first make sure previous recording is deleted (if any)
                                recording=true;
                                recorder=new MediaRecorder();
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                // MediaRecorder needs the source, then the output format, then the
                                // encoder, then the output file, in this order, before prepare.
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                // The output overwrites any earlier file at the temporary path.
                                recorder.setOutputFile(tempRecording.getAbsolutePath());
                                try{
                                    recorder.prepare();
                                    recorder.start();
                                    // The counter is reset only after start() succeeds; a
                                    // failed prepare or start clears recording again, so the next
                                    // press tries a new recording instead of stopping this one.
                                    recordSeconds=0;
                                    recordTimer.start();
                                    Toast.makeText(getApplicationContext(),"Recording", Toast.LENGTH_SHORT).show();
                                }catch(Exception e){
                                    recording=false;
                                    Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
                                }
                                recordingLayout.setVisibility(View.VISIBLE);
                            }else{
                                // Reached only while hasAudio is true, that is, after a finished
                                // recording that has not been discarded.
                                Toast.makeText(getApplicationContext(),"Cancel your previous recording first.", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Two separate requests with codes 6 and 7. The result handler only
                            // warns on denial, so the user has to press record again once both are
                            // granted.
                            ActivityCompat.requestPermissions(AddDashNoteActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},6);
                            ActivityCompat.requestPermissions(AddDashNoteActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO},7);
                        }
                    }else{
                        // Below API 23 the permissions are granted at install time and the same
                        // stop and start logic runs without checks.
                        if(recording){  //if already recording
                            recording=false;
                            recorder.stop();    //stop recording
                            recordTimer.cancel();
                            Toast.makeText(getApplicationContext(),"Done Recording", Toast.LENGTH_SHORT).show();
                            hasAudio=true;
                            audioLayout.setVisibility(View.VISIBLE);
                            recordingLayout.setVisibility(View.GONE);
                        }else if(!hasAudio){    //first make sure previous recording is deleted (if any)
                            recording=true;
                            recorder=new MediaRecorder();
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            recorder.setOutputFile(tempRecording.getAbsolutePath());
                            try{
                                recorder.prepare();
                                recorder.start();
                                recordSeconds=0;
                                recordTimer.start();
                                Toast.makeText(getApplicationContext(),"Recording", Toast.LENGTH_SHORT).show();
                            }catch(Exception e){
                                recording=false;
                                Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            recordingLayout.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(getApplicationContext(),"Cancel your previous recording first.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        // Created here so the completion listener and the play, stop and exit code all share one
        // instance.
        player=new MediaPlayer();
        final ImageButton playButton=(ImageButton)findViewById(R.id.imageButton4);
        playbackSeconds=0;
        // Same once-a-second ticker and mm:ss format as the record timer, counting
        // playbackSeconds.
        final CountDownTimer playbackTimer=new CountDownTimer(10000000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String seconds="";
                playbackSeconds++;
                if(playbackSeconds<10){
                    seconds="00:0"+playbackSeconds;
                }else if(playbackSeconds<60){
                    seconds="00:"+playbackSeconds;
                }else if(playbackSeconds>=60){
                    seconds=String.format(Locale.US, "%02d", playbackSeconds/60)+":"+String.format(Locale.US, "%02d", playbackSeconds%60);
                }
                playbackTimerText.setText(seconds);

            }

            @Override
            public void onFinish() {
            }
        };
        // At the end of playback the counter and text go back to zero, and the player is reset to
        // idle, which the next press of play needs before setDataSource.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playbackTimer.cancel();
                playbackTimerText.setText("00:00");
                Toast.makeText(getApplicationContext(),"Done Playing", Toast.LENGTH_SHORT).show();
                playbackSeconds=0;
                try{
                    // An IllegalStateException from reset is ignored, so completion handling never
                    // ends the app.
                    player.reset();
                }catch(IllegalStateException e2){

                }
            }
        });
        if(playButton!=null){
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //play audio recording
                    try{
                        // setDataSource is accepted only while the player is idle. Pressing play
                        // again during playback throws IllegalStateException, which the empty
                        // catch below swallows, so that press does nothing.
                        player.setDataSource(tempRecording.getAbsolutePath());
                        player.prepare();
                        player.start();
                        playbackTimer.start();
                        Toast.makeText(getApplicationContext(),"Playing", Toast.LENGTH_SHORT).show();
                    }catch(IllegalStateException e1){

                    }catch(Exception e){
                        // Other failures, such as a missing recording file, are shown to the user
                        // as the exception's text.
                        Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        ImageButton stopButton=(ImageButton)findViewById(R.id.imageButton5);
        if(stopButton!=null){
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //stop playing
                    try{
                        // Acts only while playing; otherwise the press does nothing. reset after
                        // stop returns the player to idle so play can set the data source again.
                        if(player.isPlaying()){
                            playbackTimer.cancel();
                            player.stop();
                            playbackTimerText.setText("00:00");
                            playbackSeconds=0;
                            player.reset();
                            Toast.makeText(getApplicationContext(),"Stopped", Toast.LENGTH_SHORT).show();
                        }
                    }catch(IllegalStateException e){

                    }
                }
            });
        }
        ImageButton discardAudioButton=(ImageButton)findViewById(R.id.imageButton6);
        if(discardAudioButton!=null){
            discardAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //discard audio button
                    // The recording file is passed in so the dialog can delete it.
                    new DiscardDialog(AddDashNoteActivity.this, "audio", tempRecording).show();
                }
            });
        }
        TextView strikeButton=(TextView)findViewById(R.id.button56);
        if(strikeButton!=null){
            // Draws the button's label "S" with a line through it, matching what the button does.
            SpannableString ss = new SpannableString("S");
            ss.setSpan(new StrikethroughSpan(), 0, 1, 0);
            strikeButton.setText(ss);
            strikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int selectionStart, selectionEnd, i;
                    boolean caseA=false, caseB=false, caseC=false, caseD=false;
                    TextRange[] allTextRange;
                    Stack<TextRange> rangeStack;
                    ArrayList<TextRange> allBold;
                    ArrayList<TextRange> allItalic;
                    ArrayList<TextRange> allStrikethrough;

                    StyleSpan[] spans; //for understanding bold and italic
                    StrikethroughSpan[] strikethroughSpans; //for understanding strikethrough
                    int j;


                    // Same toggle pattern as bold and italic, applied to strikethrough. Bold,
                    // italic and highlights are copied over from the old text.
                    selectionStart = bodyEditText.getSelectionStart();
                    selectionEnd = bodyEditText.getSelectionEnd();
                    if (selectionStart != selectionEnd) {       //if some text is selected
                        //STRIKETHROUGH CASE
                        allStrikethrough = new ArrayList<TextRange>();
                        // Plain-text copy; all span kinds are re-added below.
                        SpannableString str = new SpannableString(bodyEditText.getText().toString());

                        strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);

                        // Only spans that pass the type-id check are merged and toggled; the same
                        // check is used when saving.
                        for (StrikethroughSpan span : strikethroughSpans) {
                            if (span.getSpanTypeId() == 5) {    //5 is the strikethrough span type id
                                allStrikethrough.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }

                        allTextRange = allStrikethrough.toArray(new TextRange[allStrikethrough.size()]);
                        for(i=0;i<allTextRange.length;i++){
                            for(j=i+1;j<allTextRange.length;j++){
                                if(allTextRange[i].getStart()>allTextRange[j].getStart()){
                                    TextRange temp = allTextRange[i];
                                    allTextRange[i] = allTextRange[j];
                                    allTextRange[j] = temp;
                                }
                            }
                        }
                        //check for overlapping between ranges and merge them
                        rangeStack =  new Stack<TextRange>();
                        if (allTextRange.length > 1) {
                            rangeStack.push(allTextRange[0]);
                            for (i = 1; i < allTextRange.length; i++) {
                                TextRange prevRange = rangeStack.peek();
                                if(prevRange.getEnd() < allTextRange[i].getStart()){
                                    rangeStack.push(allTextRange[i]);
                                }else if(prevRange.getEnd() < allTextRange[i].getEnd()){
                                    prevRange.setEnd(allTextRange[i].getEnd());
                                    rangeStack.pop();
                                    rangeStack.push(prevRange);
                                }
                            }
                        }else if(allTextRange.length == 1){
                            rangeStack.push(allTextRange[0]);
                        }

                        allStrikethrough=new ArrayList<TextRange>();
                        for (TextRange range : rangeStack) {
                            allStrikethrough.add(new TextRange(range.getStart(), range.getEnd()));
                        }


                        // Same five-way case match as the bold handler, run on the merged
                        // strikethrough ranges.
                        for(i=0;i<allStrikethrough.size();i++){
                            if((allStrikethrough.get(i).getStart()<selectionStart && allStrikethrough.get(i).getEnd()>selectionEnd)){
                                caseA=true;
                                break;
                            }else if((allStrikethrough.get(i).getStart()==selectionStart) && (allStrikethrough.get(i).getEnd()==selectionEnd)){
                                caseB=true;
                                break;
                            }else if((allStrikethrough.get(i).getStart()==selectionStart) && (allStrikethrough.get(i).getEnd()>selectionEnd)){
                                caseC=true;
                                break;
                            }else if((allStrikethrough.get(i).getStart()<selectionStart) && (allStrikethrough.get(i).getEnd()==selectionEnd)){
                                caseD=true;
                                break;
                            }
                        }
                        if(caseA){  //case A - range inside
                            TextRange tempRange = new TextRange(allStrikethrough.get(i).getStart(),allStrikethrough.get(i).getEnd());  //make a temporary copy of range with Range object
                            allStrikethrough.remove(i); //remove from allStrikethrough
                            //add 2 new ranges
                            allStrikethrough.add(new TextRange(tempRange.getStart(), selectionStart));
                            allStrikethrough.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseB){ //case B - same range
                            allStrikethrough.remove(i); //then remove range since it should not be struck through now
                        }
                        else if(caseC){ //case C - starting point is same
                            TextRange tempRange = new TextRange(allStrikethrough.get(i).getStart(),allStrikethrough.get(i).getEnd());  //make a temporary copy of range with Range object

                            allStrikethrough.remove(i); //remove from allStrikethrough
                            allStrikethrough.add(new TextRange(selectionEnd, tempRange.getEnd()));
                        }
                        else if(caseD){ //case D - ending point is same
                            TextRange tempRange = new TextRange(allStrikethrough.get(i).getStart(), allStrikethrough.get(i).getEnd());  //make a temporary copy of range with Range object

                            allStrikethrough.remove(i); //remove from allStrikethrough
                            allStrikethrough.add(new TextRange(tempRange.getStart(), selectionStart));
                        }
                        else{ //case E - not struck through yet, strike the selection

                            allStrikethrough.add(new TextRange(selectionStart, selectionEnd));
                        }

                        //store the attributes in an array of textrange objects

                        allBold = new ArrayList<TextRange>();
                        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);

                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.BOLD) {
                                allBold.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        for (TextRange range : allBold) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.BOLD), range.getStart(), range.getEnd(), 0);
                            }
                        }

                        allItalic = new ArrayList<TextRange>();
                        for (StyleSpan span : spans) {
                            if (span.getStyle() == Typeface.ITALIC) {
                                allItalic.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        for (TextRange range : allItalic) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.ITALIC), range.getStart(), range.getEnd(), 0);
                            }
                        }

                        // The toggled strikethrough ranges are added with no offset check, unlike
                        // the copied bold and italic ranges.
                        for (TextRange range : allStrikethrough) {
                            str.setSpan(new StrikethroughSpan(), range.getStart(), range.getEnd(), 0);
                        }
                        BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                            if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan), bodyEditText.getText().getSpanEnd(backgroundColorSpan), 0);
                            }
                        }
                        bodyEditText.setText(str);
                    } else {
                        //no text selected;show toast
                        Toast.makeText(getApplicationContext(), "Please select some text first", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Inserts one tab at the cursor while keeping every span, by rebuilding the text and
        // shifting by 1 the spans that start at or after the cursor.
        TextView tabButton=(TextView)findViewById(R.id.textView49);
        if(tabButton!=null){
            tabButton.setOnClickListener(new View.OnClickListener() {   //insert a tab
                @Override
                public void onClick(View v) {
                    // Unlike the bullet button, a tab needs the body focused, because it uses the
                    // cursor position.
                    if(!bodyEditText.hasFocus()){
                        Toast.makeText(getApplicationContext(),"Tab can be placed in note text area only", Toast.LENGTH_SHORT).show();
                    }else {
                        // Read before the rebuild, since setText moves the cursor.
                        int cursorStart = bodyEditText.getSelectionStart();
                        StyleSpan[] spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);
                        StrikethroughSpan[] strikethroughSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);
                        // Joining the two subSequences with a String gives plain text, so all
                        // spans must be re-added below.
                        SpannableString str = new SpannableString(bodyEditText.getText().subSequence(0, cursorStart)+"\t"+bodyEditText.getText().subSequence(cursorStart, bodyEditText.getText().length()));
                        for (StyleSpan span : spans) {      //copy attributes for bold, italic
                            if (span.getStyle() == Typeface.BOLD) {
                                if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                    str.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                }else{
                                    // Example: bold [3,6) with the cursor at 3 becomes [4,7); bold
                                    // [0,2) with the cursor at 3 stays [0,2).
                                    str.setSpan(new StyleSpan(Typeface.BOLD), bodyEditText.getText().getSpanStart(span) + 1,bodyEditText.getText().getSpanEnd(span) + 1, 0);
                                }
                            } else if (span.getStyle() == Typeface.ITALIC) {
                                if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                    str.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                                }else {
                                    str.setSpan(new StyleSpan(Typeface.ITALIC), bodyEditText.getText().getSpanStart(span)+1,bodyEditText.getText().getSpanEnd(span)+1, 0);
                                }
                            }
                        }
                        for (StrikethroughSpan span : strikethroughSpans) {      //copy attributes for strikethrough
                            if(bodyEditText.getText().getSpanStart(span) < cursorStart) {
                                str.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span),bodyEditText.getText().getSpanEnd(span), 0);
                            }else {
                                str.setSpan(new StrikethroughSpan(), bodyEditText.getText().getSpanStart(span)+1,bodyEditText.getText().getSpanEnd(span)+1, 0);
                            }
                        }
                        BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {      //copy background colors
                            if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00C9D7")){
                                if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                }else {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+1,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+1, 0);
                                }
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8B00D720")){
                                if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                }else {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+1,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+1, 0);
                                }
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD3D700")){
                                if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                }else {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+1,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+1, 0);
                                }
                            }else if(backgroundColorSpan.getBackgroundColor() == Color.parseColor("#8BD70004")){
                                if(bodyEditText.getText().getSpanStart(backgroundColorSpan) < cursorStart) {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan),bodyEditText.getText().getSpanEnd( backgroundColorSpan), 0);
                                }else {
                                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), bodyEditText.getText().getSpanStart(backgroundColorSpan)+1,bodyEditText.getText().getSpanEnd( backgroundColorSpan)+1, 0);
                                }
                            }
                        }
                        bodyEditText.setText(str);
                        // The cursor goes right after the inserted tab.
                        bodyEditText.setSelection(cursorStart + 1);
                    }
                }
            });
        }
        TextView highlightButton=(TextView)findViewById(R.id.textView51);
        // highlightColor is read here from the "bull" preferences, "#8B00D720" when unset, before
        // any highlight press can use it in mergeColorRange.
        highlightColor= sp.getString("lasthighlightcolor", "#8B00D720");
        if(highlightButton!=null){
            // The label " H " is 3 chars, so both spans over [0,3) cover the whole label.
            SpannableString ss = new SpannableString(" H ");
            final BackgroundColorSpan backgroundColorSpan;
            backgroundColorSpan = new BackgroundColorSpan(Color.WHITE);
            ss.setSpan(backgroundColorSpan, 0, 3, 0);
            StyleSpan span = new StyleSpan(Typeface.ITALIC);
            ss.setSpan(span,0,3,0);
            highlightButton.setText(ss);
            highlightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //insert background color
                    // Toggles the chosen highlight color on the selection. Each of the four colors
                    // is gathered, sorted and merged on its own, the toggle is applied only to the
                    // list of the color now in highlightColor, and all four lists are written back
                    // with the other styles.
                    int selectionStart = bodyEditText.getSelectionStart();
                    int selectionEnd = bodyEditText.getSelectionEnd();

                    if (selectionStart != selectionEnd) {  //if some text is selected
                        // Plain-text copy, so every span kind is re-added below.
                        SpannableString str = new SpannableString(bodyEditText.getText().toString());
                        BackgroundColorSpan[] backgroundColorSpans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), BackgroundColorSpan.class);
                        // Spans are grouped by exact color, so ranges of different colors are
                        // never merged with one another here.
                        ArrayList<TextRange> backgroundColorTextRanges1 = collectColorSpans(backgroundColorSpans, Color.parseColor("#8B00C9D7"));
                        ArrayList<TextRange> backgroundColorTextRanges2 = collectColorSpans(backgroundColorSpans, Color.parseColor("#8B00D720"));
                        ArrayList<TextRange> backgroundColorTextRanges3 = collectColorSpans(backgroundColorSpans, Color.parseColor("#8BD3D700"));
                        ArrayList<TextRange> backgroundColorTextRanges4 = collectColorSpans(backgroundColorSpans, Color.parseColor("#8BD70004"));
                        // sortRanges then toStack give each color a list ordered by start with
                        // overlapping or touching ranges joined.
                        TextRange[] sortedRanges1 = sortRanges(backgroundColorTextRanges1);
                        TextRange[] sortedRanges2 = sortRanges(backgroundColorTextRanges2);
                        TextRange[] sortedRanges3 = sortRanges(backgroundColorTextRanges3);
                        TextRange[] sortedRanges4 = sortRanges(backgroundColorTextRanges4);
                        // toStack extends ranges through setEnd on the sorted arrays' objects,
                        // which are fresh TextRanges from collectColorSpans, so the body's own
                        // spans are not changed.
                        Stack<TextRange> restrictedRanges1 = toStack(sortedRanges1);
                        Stack<TextRange> restrictedRanges2 = toStack(sortedRanges2);
                        Stack<TextRange> restrictedRanges3 = toStack(sortedRanges3);
                        Stack<TextRange> restrictedRanges4 = toStack(sortedRanges4);

                        // Only the call whose color equals highlightColor changes anything.
                        // Example: highlightColor "#8B00D720" and selection [4,6) over a range of
                        // that color at [2,10) turns list 2 into [2,4),[6,10); the other three
                        // lists come back unchanged. A range of another color over the same text
                        // stays, so two colors can overlap.
                        backgroundColorTextRanges1 = mergeColorRange(selectionStart, selectionEnd, restrictedRanges1, Color.parseColor("#8B00C9D7"));
                        backgroundColorTextRanges2 = mergeColorRange(selectionStart, selectionEnd, restrictedRanges2, Color.parseColor("#8B00D720"));
                        backgroundColorTextRanges3 = mergeColorRange(selectionStart, selectionEnd, restrictedRanges3, Color.parseColor("#8BD3D700"));
                        backgroundColorTextRanges4 = mergeColorRange(selectionStart, selectionEnd, restrictedRanges4, Color.parseColor("#8BD70004"));

                        //RETRIEVE THEN SPANS AFTER RECHECKING BOLD
                        ArrayList<TextRange> boldTextRanges = new ArrayList<>();
                        // Bold and italic are copied from the old text as found, unmerged, with
                        // the same offset check as in the other handlers.
                        StyleSpan[] spans; //for understanding bold and italic
                        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);
                        for (StyleSpan span : spans) {      //copy attributes for bold, italic
                            if (span.getStyle() == Typeface.BOLD) {
                                boldTextRanges.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        for (TextRange range : boldTextRanges) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.BOLD), range.getStart(), range.getEnd(), 0);
                            }
                        }

                        //RETRIEVE THEN SPANS AFTER RECHECKING ITALIC
                        ArrayList<TextRange> italicTextRanges = new ArrayList<>();
                        spans = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StyleSpan.class);
                        for (StyleSpan span : spans) {      //copy attributes for bold, italic
                            if (span.getStyle() == Typeface.ITALIC) {
                                italicTextRanges.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                            }
                        }
                        for (TextRange range : italicTextRanges) {
                            if (range.getStart() >= 0 && range.getEnd() > 0) {
                                str.setSpan(new StyleSpan(Typeface.ITALIC), range.getStart(), range.getEnd(), 0);
                            }
                        }


                        // Every strikethrough span is copied unchanged.
                        ArrayList<TextRange> strikeThroughTextRanges = new ArrayList<>();
                        StrikethroughSpan[] spans1 = bodyEditText.getText().getSpans(0, bodyEditText.getText().length(), StrikethroughSpan.class);
                        for (StrikethroughSpan span : spans1) {      //copy attributes for strikethrough
                            strikeThroughTextRanges.add(new TextRange(bodyEditText.getText().getSpanStart(span), bodyEditText.getText().getSpanEnd(span)));
                        }
                        for (TextRange range : strikeThroughTextRanges) {
                            str.setSpan(new StrikethroughSpan(), range.getStart(), range.getEnd(), 0);
                        }

                        //RESTORE ALL BACKGROUND COLORS
                        for (TextRange range : backgroundColorTextRanges1) {
                            // The four lists are added in a fixed order, so where colors overlap
                            // the spans are attached in this order.
                            str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00C9D7")), range.getStart(), range.getEnd(), 0);
                        }
                        for (TextRange range : backgroundColorTextRanges2) {
                            str.setSpan(new BackgroundColorSpan(Color.parseColor("#8B00D720")), range.getStart(), range.getEnd(), 0);
                        }
                        for (TextRange range : backgroundColorTextRanges3) {
                            str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD3D700")), range.getStart(), range.getEnd(), 0);
                        }
                        for (TextRange range : backgroundColorTextRanges4) {
                            str.setSpan(new BackgroundColorSpan(Color.parseColor("#8BD70004")), range.getStart(), range.getEnd(), 0);
                        }
                        // setText with the rebuilt string replaces all spans at once.
                        bodyEditText.setText(str);
                    } else {
                        Toast.makeText(AddDashNoteActivity.this, "Please select some text first", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        //scroll the formatting toolbar to its end
        final HorizontalScrollView formatterToolbarScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        // Two seconds after start the toolbar scrolls to the right edge of its content; the width
        // of the first child is the full scroll extent.
        if (formatterToolbarScrollView != null) {
            formatterToolbarScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // smoothScrollTo clamps a target past the end, so using the full child width
                    // lands at the right edge.
                    formatterToolbarScrollView.smoothScrollTo(formatterToolbarScrollView.getChildAt(0).getWidth(), 0);
                }
            }, 2000);
        }


        //for sharing
        Intent intent = getIntent();
        // ACTION_SEND carries the content and its MIME type; plain text fills the body and any
        // "image/" type goes through readSharedImage.
        String action = intent.getAction();
        String type = intent.getType();

        // Other actions, or a missing type, start an empty note.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                readSharedText(intent);
            } else if (type.startsWith("image/")) {
                readSharedImage(intent);
            }
        }

    }

    /**
     * Titles the toolbar item from toolbarVisible, which onCreate has already read from
     * preferences, so the menu always matches the toolbar's current state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_dash_note, menu);
        toolbarMenuItem = menu.findItem(R.id.showhidetoolbar);
        // toolbarMenuItem is kept so the toggle branch in onOptionsItemSelected can retitle it
        // later.
        if(toolbarVisible){
            toolbarMenuItem.setTitle("Hide Toolbar");
        }else{
            toolbarMenuItem.setTitle("Show Toolbar");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save needs a non-empty title. Lock flips locked and the label. The toolbar item flips its
     * visibility and stores the new state under "showtoolbar", which onCreate reads on the next
     * visit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checking the title here means saveNote is never called from the menu with an empty
        // title.
        if(item.getItemId()==R.id.save){
            if(titleEditText.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "Please Enter A Title", Toast.LENGTH_SHORT).show();
            }else{
                saveNote();
            }
        }else if(item.getItemId()==R.id.lock){  //lock note button was clicked
            // Only the flag and the label change here; the lock state reaches storage only when
            // saveNote runs.
            if(locked){
                lockLabel.setVisibility(View.GONE);
                locked=false;
            }else{
                locked=true;
                lockLabel.setVisibility(View.VISIBLE);
            }
        }else if(item.getItemId()==R.id.showhidetoolbar){   //show/hide toolbar button was clicked
            // apply writes the preference in the background, so the menu click does not wait on
            // disk.
            SharedPreferences.Editor e = getSharedPreferences("bull", Context.MODE_PRIVATE).edit();
            if(toolbarVisible){ //if currently visible
                toolbarVisible=false;
                e.putString("showtoolbar", "hide");
                e.apply();  //make this behavior permanent
                toolbarMenuItem.setTitle("Show Toolbar");   //set new item
                HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);   //formatting toolbar
                hsv.setVisibility(View.GONE);   //hide toolbar
            }else{  //if currently not visible
                toolbarVisible=true;
                e.putString("showtoolbar", "show");
                e.apply();  //make this behavior permanent
                toolbarMenuItem.setTitle("Hide Toolbar");   //set new menu item
                HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);   //formatting toolbar
                hsv.setVisibility(View.VISIBLE);    //show toolbar
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the user pick the note color from nine fixed buttons. Each button sets noteColor and
     * dismisses, and the dismiss listener set in onCreate repaints backgroundColorButton.
     */
    class ColorPickerDialog extends Dialog{
        public ColorPickerDialog(Activity activity){
            super(activity);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must be called before setContentView, which is why it comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_color_picker);
            Button black=(Button)findViewById(R.id.button2);
            Button gray=(Button)findViewById(R.id.button3);
            Button red=(Button)findViewById(R.id.button4);
            Button green=(Button)findViewById(R.id.button5);
            Button white=(Button)findViewById(R.id.button6);
            Button blue=(Button)findViewById(R.id.button7);
            Button orange=(Button)findViewById(R.id.button8);
            Button pink=(Button)findViewById(R.id.button9);
            Button yellow=(Button)findViewById(R.id.button10);
            // Each listener writes a fixed "#rrggbb" string; saveNote stores noteColor as it is.
            black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#000000";
                    dismiss();
                }
            });
            gray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#8c8c8c";
                    dismiss();
                }
            });
            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#da0000";
                    dismiss();
                }
            });
            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#00ab00";
                    dismiss();
                }
            });
            white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#ffffff";
                    dismiss();
                }
            });
            blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#0020c1";
                    dismiss();
                }
            });
            orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#ef9700";
                    dismiss();
                }
            });
            pink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#ec00a9";
                    dismiss();
                }
            });
            yellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteColor="#f9f947";
                    dismiss();
                }
            });
        }
    }

    /**
     * Offers the two ways to attach a picture. Gallery uses request code 8 and camera uses 9, and
     * both answers come back to onActivityResult.
     */
    class ImagePickerDialog extends Dialog{
        public ImagePickerDialog(Activity activity){
            super(activity);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_choose_cam);

            LinearLayout choose_gallery =(LinearLayout)findViewById(R.id.ll_gallery_choose);
            // The dialog is dismissed before launching so it is not left on screen when the
            // activity returns.
            choose_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // A chooser wraps ACTION_PICK so the user can choose which app lists the
                    // images.
                    startActivityForResult(Intent.createChooser(intent, "Choose An Image"), 8);
                }
            });
            LinearLayout take_photo = (LinearLayout)findViewById(R.id.ll_take_photo);
            // The capture intent gets no output file, so the camera app decides what it returns;
            // the code 9 branch leaves the note unchanged when no uri comes back.
            take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    dismiss();
                    // resolveActivity is null when no app on the device handles image capture, in
                    // which case only a toast is shown.
                    if(takePictureIntent.resolveActivity(getPackageManager()) !=null){
                        startActivityForResult(takePictureIntent, 9);
                    }else{
                        Toast.makeText(AddDashNoteActivity.this, "No Camera Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Asks what to do with an unsaved note on back. Discard leaves the screen without saving; the
     * other button saves, and saveNote then leaves by itself.
     */
    class ExitConfirmDialog extends Dialog{
        public ExitConfirmDialog(Activity activity){
            super(activity);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_exit);
            Button discardButton=(Button)findViewById(R.id.button12);
            // exitConfirmed must be set before onBackPressed is called again, so that call takes
            // the first branch and exits instead of showing this dialog again.
            discardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    exitConfirmed=true;
                    AddDashNoteActivity.this.onBackPressed();
                }
            });
            Button continueButton=(Button)findViewById(R.id.button13);
            // The note is titled here, because onBackPressed shows this dialog only for a
            // non-empty title.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    saveNote();
                }
            });
        }
    }

    /**
     * Request code 5 comes from the add-image button and opens the picker once granted. Codes 6
     * and 7 come from the record button and only warn on denial, so recording starts only after
     * the user presses record again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            // An empty grantResults array, which comes back when the request is interrupted, is
            // treated as a denial here.
            case 5: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ImagePickerDialog(this).show();
                }else {
                    Toast.makeText(AddDashNoteActivity.this, "Cannot add photo without permission", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // For 6 and 7 an empty result array shows no warning, since only an explicit denial is
            // reported.
            case 6: {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(AddDashNoteActivity.this, "Cannot record audio without permission", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 7: {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(AddDashNoteActivity.this, "Cannot record audio without permission", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
    /**
     * Lets the user choose the bullet, the body text size and the highlight color. Choices change
     * the activity's fields right away, and dismiss persists them and applies them to the bullet
     * button and the body.
     */
    class MoreOptionsDialog extends Dialog implements AdapterView.OnItemSelectedListener {
        final String bulletFilled="\u25CF";
        final String bulletHollow="\u25CB";
        final String bulletSmallSquare="\u25FE";
        final String bulletStar="\u2605";
        final String bulletHeart="\u2665";
        final String bulletDiamond="\u25C6";
        final String bulletLozenge="\u25CA";
        final String bulletBar="\u2501";
        /**
         * Both are set in onCreate; dismiss uses prefsEditor, so the dialog must have been shown
         * before it is dismissed.
         */
        SharedPreferences prefs;
        SharedPreferences.Editor prefsEditor;
        Spinner bulletSpinner, colorSpinner;

        public MoreOptionsDialog(Activity activity){
            super(activity);
        }
        /**
         * Every way of closing the dialog ends here, a back press or an outside touch included, so
         * the current choices are always written to "bull" and applied.
         */
        @Override
        public void dismiss(){
            super.dismiss();
            // The stored values are the ones onCreate of the activity reads as defaults for the
            // next note.
            prefsEditor.putString("lastbullet", bullet);
            prefsEditor.putInt("lasttextsize", textSize);
            prefsEditor.putString("lasthighlightcolor", highlightColor);
            prefsEditor.apply();
            bulletButton.setText(bullet);
            bodyEditText.setTextSize(textSize);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_more_options);
            prefs=getSharedPreferences("bull", Context.MODE_PRIVATE);
            // Writes to the same "bull" file the activity reads at startup.
            prefsEditor=prefs.edit();

            //set up bullet spinner
            bulletSpinner=(Spinner)findViewById(R.id.spinner);

            // Each bullet is padded with three tabs on both sides so it sits centred in the
            // spinner. onItemSelected matches the padded text, so the padding here and there must
            // stay identical.
            String []bullets={"\t\t\t"+ bulletFilled+"\t\t\t","\t\t\t"+ bulletHollow+"\t\t\t","\t\t\t"+ bulletSmallSquare+"\t\t\t","\t\t\t"+ bulletStar+"\t\t\t","\t\t\t"+ bulletHeart+"\t\t\t","\t\t\t"+ bulletDiamond+"\t\t\t","\t\t\t"+ bulletLozenge+"\t\t\t","\t\t\t"+ bulletBar+"\t\t\t"};

            // The closed spinner shows the bullet in white and the drop-down list in black, both
            // at size 30.
            ArrayAdapter<String>adapterBullet=new ArrayAdapter<String>(getApplicationContext(), R.layout.my_spinner_style, bullets){
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    final View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setTextColor(Color.parseColor("#000000"));
                    ((TextView) v).setTextSize(30);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    v.setPadding(0, 10, 0, 10);
                    return v;
                }
                @Override
                public View getView(int position, View convertView, ViewGroup parent){
                    final View v = super.getView(position, convertView, parent);
                    ((TextView)v).setTextSize(30);
                    ((TextView)v).setTextColor(Color.parseColor("#ffffff"));
                    return v;
                }
            };
            bulletSpinner.setAdapter(adapterBullet);
            bulletSpinner.setOnItemSelectedListener(this);
            // A switch on String works with these fields because final Strings initialised with
            // constants are compile-time constants. A bullet that matches none leaves the spinner
            // at its default first entry.
            switch(bullet){
                case bulletFilled:
                    bulletSpinner.setSelection(0);
                    break;
                case bulletHollow:
                    bulletSpinner.setSelection(1);
                    break;
                case bulletSmallSquare:
                    bulletSpinner.setSelection(2);
                    break;
                case bulletStar:
                    bulletSpinner.setSelection(3);
                    break;
                case bulletHeart:
                    bulletSpinner.setSelection(4);
                    break;
                case bulletDiamond:
                    bulletSpinner.setSelection(5);
                    break;
                case bulletLozenge:
                    bulletSpinner.setSelection(6);
                    break;
                case bulletBar:
                    bulletSpinner.setSelection(7);
                    break;
            }
            final TextView sizeTextView=(TextView)findViewById(R.id.textView29);
            Button increaseButton=(Button)findViewById(R.id.button51);
            Button decreaseButton=(Button)findViewById(R.id.button50);
            // The size label is drawn at the size it shows, so the user sees the effect before
            // closing.
            sizeTextView.setText("" + textSize);

            sizeTextView.setTextSize(textSize);
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps of 2 up to 40; from 38 a press gives 40, and at 40 the limit toast
                    // shows instead.
                    if(textSize<40){
                        textSize += 2;
                        sizeTextView.setText(""+ textSize);
                        sizeTextView.setTextSize(textSize);
                    }else{
                        Toast.makeText(getApplicationContext(), "Limit Reached!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps of 2 down to 10; from 12 a press gives 10, and at 10 the limit toast
                    // shows instead.
                    if(textSize>10){
                        textSize -= 2;
                        sizeTextView.setText(""+ textSize);
                        sizeTextView.setTextSize(textSize);
                    }else{
                        Toast.makeText(getApplicationContext(), "Limit Reached!", Toast.LENGTH_SHORT).show();
                    }
                }

            });
            //set up color spinner
            colorSpinner=(Spinner)findViewById(R.id.spinner2);
            // The four highlight strings, in the same order that onItemSelected maps positions to
            // and that onCreate uses to preselect.
            String []colors={"#8B00C9D7","#8B00D720","#8BD3D700","#8BD70004"};
            // Both views replace the text with blanks, so each row shows only its color. The
            // drop-down uses the stored strings, while the closed view uses the same color digits
            // with the first two replaced by FF, which Color.parseColor reads as fully opaque.
            ArrayAdapter<String>adapterColors=new ArrayAdapter<String>(getApplicationContext(), R.layout.my_spinner_style, colors){
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    final View v = super.getDropDownView(position, convertView, parent);
                    switch(position){
                        case 0:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#8B00C9D7"));
                            break;
                        case 1:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#8B00D720"));
                            break;
                        case 2:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#8BD3D700"));
                            break;
                        case 3:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#8BD70004"));
                            break;
                    }
                    ((TextView) v).setText("          ");
                    ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                    ((TextView) v).setTextSize(30);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    v.setPadding(0, 10, 0, 10);
                    return v;
                }
                @Override
                public View getView(int position, View convertView, ViewGroup parent){
                    final View v = super.getView(position, convertView, parent);
                    switch(position){
                        case 0:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#FF00C9D7"));
                            break;
                        case 1:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#FF00D720"));
                            break;
                        case 2:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#FFD3D700"));
                            break;
                        case 3:
                            ((TextView) v).setBackgroundColor(Color.parseColor("#FFD70004"));
                            break;
                    }
                    ((TextView) v).setText("          ");
                    ((TextView)v).setTextSize(30);
                    ((TextView)v).setTextColor(Color.parseColor("#ffffff"));
                    return v;
                }
            };
            colorSpinner.setAdapter(adapterColors);
            colorSpinner.setOnItemSelectedListener(this);
            // Preselects the stored highlight color; an unknown string leaves the default first
            // entry.
            switch(highlightColor){
                case "#8B00C9D7":
                    colorSpinner.setSelection(0);
                    break;
                case "#8B00D720":
                    colorSpinner.setSelection(1);
                    break;
                case "#8BD3D700":
                    colorSpinner.setSelection(2);
                    break;
                case "#8BD70004":
                    colorSpinner.setSelection(3);
                    break;
            }
        }

        /**
         * Both spinners share this listener, so the sender decides which field changes. The bullet
         * is found from the padded item text and the highlight color from the position. Nothing is
         * persisted here; dismiss does that.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // equals on the AdapterView compares identity, so this is true only for the bullet
            // spinner itself.
            if (parent.equals(bulletSpinner)) {
                switch (bulletSpinner.getSelectedItem().toString()) {
                    case "\t\t\t" + bulletFilled + "\t\t\t":
                        bullet = bulletFilled;
                        break;

                    case "\t\t\t" + bulletHollow + "\t\t\t":
                        bullet = bulletHollow;
                        break;

                    case "\t\t\t" + bulletSmallSquare + "\t\t\t":
                        bullet = bulletSmallSquare;
                        break;

                    case "\t\t\t" + bulletStar + "\t\t\t":
                        bullet = bulletStar;
                        break;

                    case "\t\t\t" + bulletHeart + "\t\t\t":
                        bullet = bulletHeart;
                        break;

                    case "\t\t\t" + bulletDiamond + "\t\t\t":
                        bullet = bulletDiamond;
                        break;

                    case "\t\t\t" + bulletLozenge + "\t\t\t":
                        bullet = bulletLozenge;
                        break;
                    case "\t\t\t" + bulletBar + "\t\t\t":
                        bullet = bulletBar;
                        break;
                }
            }else if(parent.equals(colorSpinner)){
                // Positions follow the order of the colors array, so the two must be changed
                // together.
                switch(position){
                    case 0:
                        highlightColor="#8B00C9D7";
                        break;
                    case 1:
                        highlightColor="#8B00D720";
                        break;
                    case 2:
                        highlightColor="#8BD3D700";
                        break;
                    case 3:
                        highlightColor="#8BD70004";
                        break;
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Confirms discarding the attached picture or the recording, chosen by the mode string.
     */
    class DiscardDialog extends Dialog{
        /**
         * "image" or "audio"; these are the only two modes that attach a handler to the DISCARD
         * button.
         */
        private String mode;
        File audioFile;
        /**
         * Used for "image", where there is no file to delete, so audioFile stays null.
         */
        public DiscardDialog(Activity activity, String mode){
            super(activity);
            this.mode=mode;
        }
        /**
         * Used for "audio"; the given file is the one deleted.
         */
        public DiscardDialog(Activity activity, String mode, File audioFile){
            super(activity);
            this.mode=mode;
            this.audioFile = audioFile;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_delete);
            Button deleteButton=(Button)findViewById(R.id.deleteButton);
            Button cancelButton=(Button)findViewById(R.id.cancelButton);
            deleteButton.setText("DISCARD");
            final TextView textViewContent=(TextView)findViewById(R.id.textView);
            TextView textViewLabel=(TextView)findViewById(R.id.textView2);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if(mode.equals("image")){
                textViewContent.setText("Are you sure you want to discard this image?");
                textViewLabel.setText("Discard Image?");
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing imagePath is enough, because saveNote copies and flags a
                        // picture only when imagePath is non-empty.
                        attachedImageView.setImageBitmap(null);
                        imagePath=null;
                        imageLayout.setVisibility(View.GONE);
                        dismiss();
                    }
                });
            }else if(mode.equals("audio")){
                textViewContent.setText("Are you sure yo want to discard this audio recording");
                textViewLabel.setText("Discard Recording?");
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioLayout.setVisibility(View.GONE);
                        // Deleting the temporary file and clearing hasAudio lets the record button
                        // start a new recording and keeps saveNote from renaming a file.
                        if(audioFile.exists()){
                            audioFile.delete();
                        }
                        hasAudio=false;
                        // The recorder is reset and released here, and the next recording creates
                        // a new MediaRecorder.
                        recorder.reset();
                        recorder.release();
                        dismiss();
                    }
                });
            }
        }
    }
}
