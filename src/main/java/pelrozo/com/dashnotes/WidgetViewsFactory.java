/*
 * Supplies the single row of a home-screen widget that shows one note: its body with stored bold,
 * italic, strikethrough and highlight spans, plus the note's photo if it has one. The constructor
 * reads the note id saved for this widget, fetches the note from DashNotesDatabase, and onCreate
 * does the same again. getViewAt and getLoadingView repeat the same steps, so the placeholder the
 * host shows while loading already holds the full note. The decoded photo stays in the image field
 * between calls.
 */
package pelrozo.com.dashnotes;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.File;

import org.json.JSONArray;

public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private int appWidgetId;
    private Context context = null;
    /**
     * The body is copied here at load time, but row building reads it from the note again.
     */
    String text;
    DashListDetail note;
    Bitmap image;
    public WidgetViewsFactory(Context context, Intent intent){
        this.context = context;
        // A missing extra leaves INVALID_APPWIDGET_ID, which is then used as the key for the note
        // id lookup.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        loadNote();
    }

    private void loadNote(){
        CharSequence noteId = NewAppWidgetConfigureActivity.loadWidgetText(context, appWidgetId);
        DashNotesDatabase db = new DashNotesDatabase(context);
        // The stored text must be a decimal integer; anything else makes parseInt throw out of the
        // constructor or onCreate.
        note = db.getNote(Integer.parseInt(noteId.toString()));
        text = note.getBody();
    }

    @Override
    public void onCreate() {
        // Fetches the note a second time and replaces the one read in the constructor.
        loadNote();
    }

    /**
     * Nothing is reloaded here, so the row keeps the note fetched by the constructor or onCreate.
     */
    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // One row for the one note. getItemId returns the position and stable ids are on, so the
        // only id is 0.
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A new RemoteViews is built on every call, so nothing from an earlier row carries over
        // except the image field.
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.llist_row);
        // Span ranges are stored as JSON arrays of {start, end}: bold, italic and strikethrough.
        // highlight entries also carry a "color" for a background span.
        SpannableString str = new SpannableString (note.getBody());
        try {
            // Each span kind is applied in its own try, so a missing or malformed array, or a
            // range past the end of the body, stops only that kind, and spans already set stay.
            // Example: body "Buy milk" with [{"start":4,"end":8}] bolds "milk".
            JSONArray boldArray = new JSONArray(note.getBold());
            for(int i=0;i<boldArray.length();i++){
                str.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        boldArray.getJSONObject(i).getInt("start"),
                        boldArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray italicArray = new JSONArray(note.getItalic());
            for(int i=0;i<italicArray.length();i++){
                str.setSpan(
                        new StyleSpan(Typeface.ITALIC ),
                        italicArray.getJSONObject(i).getInt("start"),
                        italicArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray strikeArray = new JSONArray(note.getStrikethrough());
            for(int i=0;i<strikeArray.length();i++){
                str.setSpan(
                        new StrikethroughSpan(),
                        strikeArray.getJSONObject(i).getInt("start"),
                        strikeArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray colorArray = new JSONArray(note.getHighlight());
            for(int i=0;i<colorArray.length();i++){
                // The stored color int is used as given, as an ARGB value for the span background.
                str.setSpan(
                        new BackgroundColorSpan(colorArray.getJSONObject(i).getInt("color")),
                        colorArray.getJSONObject(i).getInt("start"),
                        colorArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        row.setTextViewText(R.id.textView27, str);
        try{
            ContextWrapper cw = new ContextWrapper(context);
            // getDir creates the directory if it does not exist yet.
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            // The image is "p<id>.jpg" in the app's private "imageDir" directory. It is shown only
            // when hasImage is exactly "true".
            File file = new File(directory, "p" + note.getId() + ".jpg");
            // hasImage is compared as a string; a null value throws, is caught, and no new photo
            // is decoded.
            if(file.exists() && note.getHasImage().equals("true")){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bitmap reaches the widget host in one binder transaction of at most 1 MB, so
                // the photo is sampled down to under 256 pixels a side (256 KB at most): a
                // 4000×3000 photo decodes at 125×93.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 128 + 1;
                options.inJustDecodeBounds = false;
                // The second pass decodes the pixels at the reduced size chosen above.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                // Photos with no orientation tag count as normal and are used as decoded.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                // Only the three rotations are undone; mirrored orientations fall to default and
                // are shown as stored. A 90 or 270 degree turn swaps width and height, so a 125×93
                // decode becomes 93×125.
                switch(orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        // The filter flag smooths the rotated pixels, and the rotated copy, not
                        // the decoded bitmap, is kept.
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    default:
                        image = bitmap;
                        break;
                }
            }
        }catch (Exception exc){

        }
        // If reading the file or its EXIF data fails, the row still returns with its text, and
        // image keeps whatever bitmap an earlier call set, since the field is never cleared.
        if(image != null)
            row.setImageViewBitmap(R.id.imageView8, image);
        return row;
    }
    @Override
    public RemoteViews getLoadingView() {
        // Builds the same row as getViewAt, step for step, so any change to how the row is drawn
        // has to be made in both methods.
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.llist_row);
        SpannableString str = new SpannableString (note.getBody());
        try {
            JSONArray boldArray = new JSONArray(note.getBold());
            for(int i=0;i<boldArray.length();i++){
                str.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        boldArray.getJSONObject(i).getInt("start"),
                        boldArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray italicArray = new JSONArray(note.getItalic());
            for(int i=0;i<italicArray.length();i++){
                str.setSpan(
                        new StyleSpan(Typeface.ITALIC ),
                        italicArray.getJSONObject(i).getInt("start"),
                        italicArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray strikeArray = new JSONArray(note.getStrikethrough());
            for(int i=0;i<strikeArray.length();i++){
                str.setSpan(
                        new StrikethroughSpan(),
                        strikeArray.getJSONObject(i).getInt("start"),
                        strikeArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        try {
            JSONArray colorArray = new JSONArray(note.getHighlight());
            for(int i=0;i<colorArray.length();i++){
                str.setSpan(
                        new BackgroundColorSpan(colorArray.getJSONObject(i).getInt("color")),
                        colorArray.getJSONObject(i).getInt("start"),
                        colorArray.getJSONObject(i).getInt("end"),
                        0);
            }
        }
        catch (Exception exc){}
        row.setTextViewText(R.id.textView27, str);
        try{
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, "p" + note.getId() + ".jpg");
            if(file.exists() && note.getHasImage().equals("true")){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 128 + 1;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                switch(orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        break;
                    default:
                        image = bitmap;
                        break;
                }
            }
        }catch (Exception exc){

        }
        if(image != null)
            row.setImageViewBitmap(R.id.imageView8, image);
        return row;
    }

    @Override
    public int getViewTypeCount() {
        // The only row uses the single llist_row layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
