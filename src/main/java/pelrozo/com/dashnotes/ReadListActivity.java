package pelrozo.com.dashnotes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one stored checklist (extra "id" as a String, and "source"): title, colour and its points
 * in position order, the completed ones checked.
 */
public class ReadListActivity extends AppCompatActivity {

    DashListsDbHelper db;
    DashList checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CheckList");
        }
        db = new DashListsDbHelper(getApplicationContext());
        checklist = db.getListById(Integer.parseInt(getIntent().getStringExtra("id")));
        ((TextView) findViewById(R.id.titleText)).setText(checklist.getTitle());
        try {
            findViewById(R.id.colorLabel).setBackgroundColor(Color.parseColor(checklist.getColor()));
        } catch (Exception e) {
        }

        LinearLayout pointsLayout = (LinearLayout) findViewById(R.id.pointsLayout);
        try {
            JSONArray array = new JSONArray(checklist.getListDataJson());
            JSONObject[] points = new JSONObject[array.length()];
            for (int i = 0; i < array.length(); i++) {
                points[i] = array.getJSONObject(i);
            }
            java.util.Arrays.sort(points, new java.util.Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.optInt("position") - b.optInt("position");
                }
            });
            for (JSONObject point : points) {
                CheckedTextView pointView = new CheckedTextView(this);
                pointView.setText(point.getString("title"));
                pointView.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
                pointView.setPadding(16, 16, 16, 16);
                if (point.optBoolean("iscomplete")) {
                    pointView.setChecked(true);
                    pointView.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
                    pointView.setPaintFlags(pointView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                pointsLayout.addView(pointView);
            }
        } catch (JSONException e) {
        }

        findViewById(R.id.editButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditListActivity.class);
                intent.putExtra("id", checklist.getId());
                intent.putExtra("source", getIntent().getStringExtra("source"));
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.deleteListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteList(checklist);
                Toast.makeText(getApplicationContext(), "Deleted - " + checklist.getTitle(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
