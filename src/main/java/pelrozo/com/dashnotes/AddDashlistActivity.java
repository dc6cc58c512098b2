/*
 * Lets the user build a new checklist from a title, an ordered list of points, a color and a
 * locked flag, then writes it to the database as one DashList. onCreate wires the views and sets
 * up the state. The inner dialogs change the shared fields (points, color, exitConfirmed) and hand
 * control back to the activity. saveDashlist turns the points into JSON in their displayed order,
 * stamps the date and time, and inserts the row. Both save paths check for a non-empty title
 * before calling saveDashlist, and Back goes through a confirm dialog until exitConfirmed is set.
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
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

public class AddDashlistActivity extends AppCompatActivity {

    DragListView dragListView;
    /**
     * Backing data for listAdapter: each pair holds an id (0 for every point added here) and the
     * point text, and every change to it is followed by notifyDataSetChanged so the list redraws.
     */
    ArrayList<Pair<Long, String>> points;
    IdNameAdapter listAdapter;
    EditText titleInput;
    /**
     * Whether the list will be saved locked; onCreate and the lock menu item keep lockLabel's
     * visibility in step with it.
     */
    boolean locked;
    /**
     * Color string for the new list, read by Color.parseColor, so it must be a form that method
     * accepts; ColorPickerDialog overwrites it and the color button repaints from it.
     */
    String color;
    TextView lockLabel;
    Button colorButton;
    /**
     * Set only by the discard button of ExitConfirmDialog; while it is false, Back shows that
     * dialog instead of leaving.
     */
    boolean exitConfirmed;

    /**
     * Callers check that the title is not empty first. Each point becomes a JSON object with the
     * adapter's position, the text and an iscomplete flag that starts false, so the saved order
     * follows the displayed, possibly dragged, order rather than the order of adding.
     */
    public void saveDashlist(){

        DashListsDbHelper dbHelper = new DashListsDbHelper(getApplicationContext());
          DashList newlist= new DashList();
        newlist.setTitle(titleInput.getText().toString());
        JSONArray pointsArray =  new JSONArray();
        for(Pair<Long, String> point:points){
            JSONObject pointObj = new JSONObject();
            try {
                pointObj.put("position",listAdapter.getPositionForItem(point));
                pointObj.put("title", point.second);
                pointObj.put("iscomplete",false);
                pointsArray.put(pointObj);
            }catch (JSONException e){

            }
        }
        newlist.setListDataJson(pointsArray.toString());
        newlist.setColor(color);
        Calendar cal = Calendar.getInstance();
        // Date is day/month/two-digit year and time is 24-hour hours:minutes with each part padded
        // to two digits, so 9:05 in the morning is stored as "09:05".
        String date = new SimpleDateFormat("dd/MM/yy").format(cal.getTime());
        String time = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",cal.get(Calendar.MINUTE));

        newlist.setModifiedDate(date);
        newlist.setModifiedTime(time);

        // The flag is stored as the text "true" or "false", not as a boolean.
        if(locked){
            newlist.setLocked("true");
        }else {
            newlist.setLocked("false");
        }
        dbHelper.insertList(newlist);

        Toast.makeText(AddDashlistActivity.this,"Saved - "+titleInput.getText().toString(),Toast.LENGTH_SHORT).show();

        // Closing here skips onBackPressed, so no exit dialog appears after a save.
        finish();

    }

    @Override
    public void onBackPressed(){
        if(exitConfirmed){
            super.onBackPressed();
        }else{
            new ExitConfirmDialog(this).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dashlist);
        locked = false;
        exitConfirmed = false;
        titleInput = (EditText)findViewById(R.id.editText);
        lockLabel = (TextView)findViewById(R.id.textView10);
        // A source of "main" starts the list unlocked with the lock label hidden; any other source
        // starts it locked with the label shown.
        String source = getIntent().getStringExtra("source");
        if(source.equals("main")){
            lockLabel.setVisibility(View.GONE);
        }else{
            locked = true;
        }
        SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
        // The starting color is the "defaultcolor" entry of the account preferences, with a fixed
        // fallback when none is stored.
        color = sp.getString("defaultcolor","#8c8c8c");
        colorButton =(Button)findViewById(R.id.button);
        colorButton.setBackgroundColor(Color.parseColor(color));

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog =  new ColorPickerDialog(AddDashlistActivity.this);
                // The picker only writes the color field; repainting happens here on dismiss, so
                // closing the picker without a choice just repaints the current color.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        colorButton.setBackgroundColor(Color.parseColor(color));
                        colorButton.invalidate();
                    }
                });
                dialog.show();
            }
        });

        dragListView = (DragListView)findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop in place gives no toast; otherwise the zero-based target is shown
                // one-based, so a drop at index 2 reads "Placed at position: 3".
                if (fromPosition != toPosition) {
                    Toast.makeText(getApplicationContext(),
                            "Placed at position: " +(toPosition+1),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (getSupportActionBar() != null){
        getSupportActionBar().setTitle("Create New CheckList");
        }
        Button addPointButton = (Button)findViewById(R.id.button65);
        addPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPointDialog newPointDialog = new NewPointDialog(AddDashlistActivity.this);
                // Taps outside the dialog do not close it, so typed text is not lost to a stray
                // touch.
                newPointDialog.setCanceledOnTouchOutside(false);
                newPointDialog.show();
            }
        });
        Button clearPoints = (Button)findViewById(R.id.button64);
        clearPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClearPointsDialog(AddDashlistActivity.this).show();

            }
        });
        points = new ArrayList<Pair<Long, String>>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        dragListView.setLayoutManager(layoutManager);
        // The adapter gets the same points list that the dialogs later add to and clear.
        listAdapter = new IdNameAdapter(points, R.layout.list_item, R.id.image, false);
        dragListView.setAdapter(listAdapter, true);
        // Items move only vertically, keeping the list a single reorderable column.
        dragListView.setCanDragHorizontally(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_dash_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save needs a non-empty title; otherwise a toast asks for one and nothing is written.
        if(id==R.id.save){
            if(titleInput.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(),"Please Enter A Title",Toast.LENGTH_SHORT).show();
            }else {
                saveDashlist();
            }

        }
        else if(id==R.id.lock){
            // Each press of the lock item flips locked and shows or hides lockLabel to match.
            if(locked){
                lockLabel.setVisibility(View.GONE);
                locked = false;
            }else{
                locked = true;
                lockLabel.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the text of one point; empty text is refused with a toast and the dialog stays
     * open.
     */
    class NewPointDialog extends Dialog {

        public NewPointDialog(Activity context){
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this call comes first;
            // the other dialogs follow the same order.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_new_point);
            final EditText input = (EditText)findViewById(R.id.editText12);
            Button done = (Button)findViewById(R.id.button63);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(input.getText().toString().equals("")){
                        Toast.makeText(AddDashlistActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    }else{
                        // New points go to the end of the list with id 0; their saved position is
                        // read from the adapter later, at save time.
                        points.add(new Pair<Long, String>(0L,input.getText().toString()));
                        listAdapter.notifyDataSetChanged();

                        if (input != null) {
                            // The keyboard is hidden before dismissing so it does not stay up over
                            // the activity.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                        dismiss();
                    }
                }
            });
            Button cancel = (Button)findViewById(R.id.button62);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    /**
     * Asks before emptying the list; yes removes every point at once and redraws the list.
     */
    class ClearPointsDialog extends Dialog {

        public ClearPointsDialog(Activity context){
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_clear_points);

            Button no = (Button)findViewById(R.id.button66);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            Button yes = (Button)findViewById(R.id.button67);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    points.clear();
                    listAdapter.notifyDataSetChanged();
                    dismiss();
                    Toast.makeText(AddDashlistActivity.this, "Cleared points", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Each of the nine swatch buttons stores its color string in the activity's color field and
     * dismisses, and the dismiss listener set in onCreate then repaints the color button.
     */
    class ColorPickerDialog extends Dialog {

        public ColorPickerDialog(Activity context){
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_color_picker);
            Button black = (Button)findViewById(R.id.button2);
            Button grey = (Button)findViewById(R.id.button3);
            Button red = (Button)findViewById(R.id.button4);
            Button green = (Button)findViewById(R.id.button5);
            Button white = (Button)findViewById(R.id.button6);
            Button blue = (Button)findViewById(R.id.button7);
            Button orange = (Button)findViewById(R.id.button8);
            Button purple = (Button)findViewById(R.id.button9);
            Button yellow = (Button)findViewById(R.id.button10);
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
     * Offers discard or save when the user leaves with Back.
     */
    class ExitConfirmDialog extends Dialog {

        public ExitConfirmDialog(Activity context){
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_exit);
            Button discardButton = (Button)findViewById(R.id.button12);
            discardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exitConfirmed must be set before calling onBackPressed again, or the call
                    // would just open another copy of this dialog.
                    dismiss();
                    exitConfirmed = true;
                    AddDashlistActivity.this.onBackPressed();

                }
            });
            Button saveButton = (Button)findViewById(R.id.button13);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes either way. With an empty title the user stays on the
                    // screen and exitConfirmed is still false, so the next Back asks again.
                    dismiss();
                    if(titleInput.getText().toString().equals("")){
                        Toast.makeText(getApplicationContext(),"Please Enter A Title",Toast.LENGTH_SHORT).show();
                    }else {
                        saveDashlist();
                    }
                }
            });
        }

    }

}
