/*
 * Loads one checklist by the id extra, lets the user edit its title, colour, lock flag and points
 * in a draggable list, and writes everything back in one save. The points live in one shared list,
 * `items`, which the adapter displays and the three inner dialogs change directly, each calling
 * notifyDataSetChanged afterwards. The colour dialog only sets the `color` field, and the button
 * is repainted when that dialog is dismissed. Nothing reaches the database until Save runs
 * saveChecklist. That method serialises the points, stamps the time, updates the row and reopens
 * the read screen.
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.woxthebox.draglistview.DragListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditListActivity extends AppCompatActivity {

    DragListView dragListView;

    /**
     * The same list instance is handed to the adapter, so adding to it or clearing it shows on
     * screen once notifyDataSetChanged is called.
     */
    ArrayList<ListEntry> items;

    CheckListAdapter adapter;

    DashList checklist;

    DashListsDbHelper database;

    EditText titleEdit;

    TextView lockLabel;

    Button colorButton;

    /**
     * Holds the hex colour string now chosen: it starts as the stored value, is overwritten by
     * ColorPickerDialog, and is persisted only by saveChecklist.
     */
    String color;

    /**
     * Mirrors the stored "true"/"false" string; the lock menu item flips it in memory, and
     * saveChecklist writes it back.
     */
    boolean locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dashlist);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Checklist");
        }

        database = new DashListsDbHelper(getApplication());

        if (getIntent().hasExtra("id")) {
            // The id extra may come as a String or as an int; a String such as "7" is parsed to 7,
            // otherwise the int extra is read with 1 as its default.
            checklist = database.getListById(getIntent().getStringExtra("id") != null ? Integer.parseInt(getIntent().getStringExtra("id")) : getIntent().getIntExtra("id", 1));
            if (checklist == null) {
                checklist = database.getListById(Integer.parseInt(getIntent().getStringExtra("id")));
            }
        } else {
            // Without an id there is no list to edit, so the screen closes and returns before any
            // field below would be read from a null checklist.
            Toast.makeText(this, "Error Occurred", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the exact string "true" counts as locked; any other stored value opens the list
        // unlocked.
        locked = checklist.getLocked().equals("true");

        titleEdit = (EditText) findViewById(R.id.editText);
        lockLabel = (TextView) findViewById(R.id.textView10);

        if (locked) {
            lockLabel.setVisibility(View.VISIBLE);
        } else {
            lockLabel.setVisibility(View.GONE);
        }

        titleEdit.setText(checklist.getTitle());

        color = checklist.getColor();
        colorButton = (Button) findViewById(R.id.button);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // stored colour must be a form such as "#RRGGBB".
        colorButton.setBackgroundColor(Color.parseColor(color));

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(EditListActivity.this);

                // The picker's buttons set `color` and then dismiss, so repainting here covers
                // every exit; leaving with back or an outside touch repaints with the unchanged
                // colour.
                colorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        colorButton.setBackgroundColor(Color.parseColor(color));
                        colorButton.invalidate();
                    }
                });

                colorDialog.show();
            }
        });

        dragListView = (DragListView) findViewById(R.id.drag_list_view);

        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int itemPosition) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // The toast is 1-based: a drop at index 2 shows "Placed at position: 3". A drop
                // back on the same spot shows nothing.
                if (fromPosition != toPosition) {
                    Toast.makeText(getApplicationContext(), "Placed at position: " + (toPosition + 1), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.button65).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPointDialog newPointDialog = new NewPointDialog(EditListActivity.this);
                // A touch outside does not close this dialog, so typed text is kept; only its own
                // buttons or back close it.
                newPointDialog.setCanceledOnTouchOutside(false);
                newPointDialog.show();
            }
        });

        findViewById(R.id.button64).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClearPointsDialog(EditListActivity.this).show();
            }
        });

        items = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        dragListView.setLayoutManager(layoutManager);
        // The adapter is built over `items` itself, so later changes to that list need only a
        // notify, not a new adapter.
        adapter = new CheckListAdapter(items, R.layout.list_item, R.id.image, false, this);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);

        try {

            // Each element needs "position", "title" and "iscomplete". getString turns a stored
            // JSON boolean true into the string "true", which matches the label strings compared
            // in saveChecklist.
            JSONArray array = new JSONArray(checklist.getListDataJson());

            for (int i = 0; i < array.length(); i++) {
                items.add(new ListEntry(array.getJSONObject(i).getInt("position"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("iscomplete")));
            }

        } catch (JSONException e) {
        } finally {
            // Runs even when parsing throws part way, so the entries read before the bad element
            // are still shown; if the third element fails, the first two appear.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Confirms and then empties only the in-memory point list; the stored list keeps its points
     * unless the user saves afterwards.
     */
    class ClearPointsDialog extends Dialog {

        public ClearPointsDialog(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because Android throws once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_clear_points);

            findViewById(R.id.button66).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.button67).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    dismiss();
                    Toast.makeText(EditListActivity.this, "Cleared points", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    /**
     * Each colour button writes one fixed hex string into the activity's `color` field and
     * dismisses; the outer dismiss listener then repaints the colour button.
     */
    class ColorPickerDialog extends Dialog {


        public ColorPickerDialog(Activity a) {
            super(a);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_color_picker);

            Button black = (Button) findViewById(R.id.button2);//black
            Button grey = (Button) findViewById(R.id.button3);//grey
            Button red = (Button) findViewById(R.id.button4);//red
            Button green = (Button) findViewById(R.id.button5);//green
            Button white = (Button) findViewById(R.id.button6);//white
            Button blue = (Button) findViewById(R.id.button7);//blue
            Button orange = (Button) findViewById(R.id.button8);//orange
            Button purple = (Button) findViewById(R.id.button9);//purple
            Button yellow = (Button) findViewById(R.id.button10);//yellow


            black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#000000";
                    dismiss();
                }
            });

            grey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#8c8c8c";
                    dismiss();
                }
            });

            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#da0000";
                    dismiss();
                }
            });

            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#00ab00";
                    dismiss();
                }
            });

            white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#ffffff";
                    dismiss();
                }
            });

            blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#0020c1";
                    dismiss();
                }
            });

            orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#ef9700";
                    dismiss();
                }
            });

            purple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#ec00a9";
                    dismiss();
                }
            });

            yellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = "#f9f947";
                    dismiss();
                }
            });

        }
    }

    /**
     * Rebuilds the checklist object from the screen's state, writes it with updateList, then
     * replaces this screen with ReadListActivity for the same list.
     */
    public void saveChecklist() {

        DashListsDbHelper db = new DashListsDbHelper(getApplicationContext());

        checklist.setTitle(titleEdit.getText().toString());

        JSONArray array = new JSONArray();

        for (ListEntry item : items) {
            JSONObject object = new JSONObject();
            try {
                // The saved position is taken from the adapter at save time, not from the entry's
                // own loaded position, so it follows any reordering the adapter holds.
                object.put("position", adapter.getPositionForItem(item));
                object.put("title", item.getTitle());
                // Stored as a JSON boolean that is true only when the label is exactly "true";
                // loading turns it back into the string "true" or "false".
                object.put("iscomplete", item.getLabel().equals("true"));
                array.put(object);
            } catch (JSONException e) {
            }
        }

        checklist.setListDataJson(array.toString());
        checklist.setColor(color);

        Calendar cal = Calendar.getInstance();
        String date = new SimpleDateFormat("dd/MM/yy").format(cal.getTime());
        // Each part is zero-padded to two digits, so 9:05 becomes "09:05".
        String time = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));

        checklist.setModifiedDate(date);
        checklist.setModifiedTime(time);
        checklist.setLocked(locked ? "true" : "false");

        db.updateList(checklist);

        Intent intent = new Intent(getApplicationContext(), ReadListActivity.class);
        // The id goes out as a String, which is one of the two forms onCreate here accepts.
        intent.putExtra("id", "" + checklist.getId());
        intent.putExtra("source", getIntent().getStringExtra("source"));
        Toast.makeText(this, "Updated - " + titleEdit.getText().toString(), Toast.LENGTH_SHORT).show();
        // The screen finishes before the read screen starts, so back from there does not return to
        // this editor; "source" is passed through unchanged.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_dash_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.save) {
            // Only a completely empty title is refused; a title of spaces is saved as is.
            if (titleEdit.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please Enter A Title", Toast.LENGTH_SHORT).show();
            } else {
                saveChecklist();
            }

        } else if (item.getItemId() == R.id.lock) {
            // The toggle changes only the flag and the label; the stored list keeps its old lock
            // state unless the user saves.
            if (locked) {
                lockLabel.setVisibility(View.GONE);
                locked = false;

            } else {
                locked = true;
                lockLabel.setVisibility(View.VISIBLE);

            }

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds one unchecked point at the end of the shared list from the text typed in the dialog.
     */
    class NewPointDialog extends Dialog {

        public NewPointDialog(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_new_point);

            final EditText pointEdit = (EditText) findViewById(R.id.editText12);

            findViewById(R.id.button63).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pointEdit.getText().toString().equals("")) {
                        Toast.makeText(EditListActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new entry takes the current size as its position, so with three
                        // points it gets 3, the next 0-based slot; its label starts as "false".
                        items.add(new ListEntry(items.size(), pointEdit.getText().toString(), "false"));
                        adapter.notifyDataSetChanged();

                        if (pointEdit != null) {
                            // The keyboard is hidden before dismissing, so it does not stay open
                            // over the list after the dialog closes.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(pointEdit.getWindowToken(), 0);
                        }

                        dismiss();
                    }

                }
            });

            findViewById(R.id.button62).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }



}
