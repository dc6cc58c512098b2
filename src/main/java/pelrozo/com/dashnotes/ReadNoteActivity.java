package pelrozo.com.dashnotes;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one stored note (extra "id", an int): title, colour, the body with its bold, italic,
 * strikethrough and highlight spans at the stored text size, the image and the recording.
 */
public class ReadNoteActivity extends AppCompatActivity {

    DashNotesDatabase db;
    DashListDetail note;
    File imageFile, audioFile;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_note);
        db = new DashNotesDatabase(getApplicationContext());
        note = db.getNote(getIntent().getIntExtra("id", 0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Note");
        }
        ((TextView) findViewById(R.id.titleText)).setText(note.getTitle());
        try {
            findViewById(R.id.colorLabel).setBackgroundColor(Color.parseColor(note.getColor()));
        } catch (Exception e) {
        }

        LinedTextView bodyText = (LinedTextView) findViewById(R.id.bodyText);
        SpannableString body = new SpannableString(note.getBody() == null ? "" : note.getBody());
        // bold, italic, strikethrough and highlight hold their ranges as JSON
        String[] spanData = {note.getBold(), note.getItalic(), note.getStrikethrough(), note.getHighlight()};
        for (int kind = 0; kind < spanData.length; kind++) {
            try {
                JSONArray ranges = new JSONArray(spanData[kind]);
                for (int i = 0; i < ranges.length(); i++) {
                    JSONObject range = ranges.getJSONObject(i);
                    Object span;
                    if (kind == 0) {
                        span = new StyleSpan(Typeface.BOLD);
                    } else if (kind == 1) {
                        span = new StyleSpan(Typeface.ITALIC);
                    } else if (kind == 2) {
                        span = new StrikethroughSpan();
                    } else {
                        span = new BackgroundColorSpan(range.getInt("color"));
                    }
                    body.setSpan(span, range.getInt("start"), range.getInt("end"), 0);
                }
            } catch (Exception e) {
            }
        }
        bodyText.setText(body);
        try {
            bodyText.setTextSize(Integer.parseInt(note.getTextSize()));
        } catch (NumberFormatException e) {
        }

        imageFile = new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE), "p" + note.getId() + ".jpg");
        if ("true".equals(note.getHasImage()) && imageFile.exists()) {
            ImageView imageView = (ImageView) findViewById(R.id.noteImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options));
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ViewImageActivity.class);
                    intent.putExtra("imagePath", imageFile.getAbsolutePath());
                    startActivity(intent);
                }
            });
        }

        audioFile = new File(new ContextWrapper(getApplicationContext()).getDir("audioDir", Context.MODE_PRIVATE), "r" + note.getId() + ".amr");
        if (note.getAudioLength() != null && !note.getAudioLength().equals("0") && !note.getAudioLength().equals("")) {
            Button playButton = (Button) findViewById(R.id.playButton);
            playButton.setText("Play recording (" + note.getAudioLength() + " s)");
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (player != null) {
                            player.release();
                        }
                        player = new MediaPlayer();
                        player.setDataSource(audioFile.getAbsolutePath());
                        player.prepare();
                        player.start();
                        Toast.makeText(getApplicationContext(), "Playing", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        findViewById(R.id.deleteNoteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteDialog().show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    class DeleteDialog extends Dialog {
        DeleteDialog() {
            super(ReadNoteActivity.this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_delete);
            ((TextView) findViewById(R.id.textView2)).setText("Delete Note?");
            ((TextView) findViewById(R.id.textView)).setText("Are you sure you want to delete " + note.getTitle() + "?");
            findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    db.deleteNote(note);
                    imageFile.delete();
                    audioFile.delete();
                    Toast.makeText(getApplicationContext(), "Deleted - " + note.getTitle(), Toast.LENGTH_SHORT).show();
                    dismiss();
                    finish();
                }
            });
        }
    }
}
