/*
 * Robolectric tests for checklists across AddDashlistActivity, EditListActivity and
 * ReadListActivity. Points are added through a dialog, cleared as a group and toggled by tapping
 * their rows. The tests then check the JSON array of points that DashListsDbHelper stores, each
 * with a title, a position and iscomplete. Lists stored directly in the database drive the edit
 * and read screens, which get the list id as an int or a String extra.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * button65 opens the new-point dialog, and button63 confirms the text typed into editText12.
     */
    private void addPoint(android.app.Activity activity, String text) {
        click(activity.findViewById(R.id.button65));
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText12)).setText(text);
        click(dialog.findViewById(R.id.button63));
    }

    /**
     * Stores a list straight into the database and returns its row id as an int, for the screens'
     * id extra.
     */
    private int storeList(String title, String points, String locked) {
        DashList list = new DashList();
        list.setTitle(title);
        list.setListDataJson(points);
        list.setColor("#00ab00");
        list.setModifiedDate("16/12/26");
        list.setModifiedTime("10:00");
        list.setLocked(locked);
        return (int) new DashListsDbHelper(context()).insertList(list);
    }

    @Test
    public void newChecklistIsSavedWithItsPointsAndEmptyOrClearedPointsAreNot() throws Exception {
        AddDashlistActivity activity = Robolectric.buildActivity(AddDashlistActivity.class, new Intent().putExtra("source", "main")).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("Groceries");
        // Empty text is refused with a toast, and the dialog stays open, so the test closes it
        // itself.
        addPoint(activity, "");
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();
        addPoint(activity, "milk");
        addPoint(activity, "bread");
        addPoint(activity, "eggs");
        RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
        assertEquals(3, recycler.getChildCount());
        // button64 and then button67 in its dialog remove every point, leaving an empty list.
        click(activity.findViewById(R.id.button64));
        click(latestDialog().findViewById(R.id.button67));
        assertEquals(0, recycler.getChildCount());
        addPoint(activity, "milk");
        addPoint(activity, "bread");
        shadowOf(activity).clickMenuItem(R.id.save);

        Cursor row = rows(new DashListsDbHelper(activity), "dashlists");
        assertEquals("Groceries", column(row, "title"));
        assertEquals("false", column(row, "islocked"));
        JSONArray points = new JSONArray(column(row, "listdatajson"));
        assertEquals(2, points.length());
        assertEquals("milk", points.getJSONObject(0).getString("title"));
        // Positions are zero-based in the order the points were added, counted again after the
        // clear.
        assertEquals(0, points.getJSONObject(0).getInt("position"));
        assertEquals("bread", points.getJSONObject(1).getString("title"));
        // Points added in the editor are stored as not complete.
        assertFalse(points.getJSONObject(1).getBoolean("iscomplete"));
    }

    @Test
    public void editingTogglesPointsAndAddsNewOnes() throws Exception {
        int id = storeList("Chores", "[{\"position\":0,\"title\":\"sweep\",\"iscomplete\":false},{\"position\":1,\"title\":\"dust\",\"iscomplete\":true}]", "false");
        EditListActivity activity = Robolectric.buildActivity(EditListActivity.class, new Intent().putExtra("id", id).putExtra("source", "main")).setup().get();
        RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
        assertEquals(2, recycler.getChildCount());
        // Each tap flips its row, so sweep becomes checked and dust unchecked.
        click(recycler.getChildAt(0));
        click(recycler.getChildAt(1));
        addPoint(activity, "mop");
        assertEquals(3, recycler.getChildCount());
        // a new point starts unchecked, so its first tap checks it
        click(recycler.getChildAt(2));
        shadowOf(activity).clickMenuItem(R.id.save);

        JSONArray points = new JSONArray(new DashListsDbHelper(activity).getListById(id).getListDataJson());
        assertEquals(3, points.length());
        assertTrue(points.getJSONObject(0).getBoolean("iscomplete"));
        assertFalse(points.getJSONObject(1).getBoolean("iscomplete"));
        assertEquals("mop", points.getJSONObject(2).getString("title"));
        assertTrue(points.getJSONObject(2).getBoolean("iscomplete"));
        // After saving, the editor opens the read screen with the id as a String extra, although
        // it was given an int.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + id, next.getStringExtra("id"));
    }

    @Test
    public void editOpensTheListOfAStringIdAndEachRowTogglesAndShowsItsOwnPoint() {
        // Storing another list first makes the target's id differ from 1, so a screen that misread
        // the String id would show "Other" rather than "Chores".
        storeList("Other", "[]", "false");
        int id = storeList("Chores", "[{\"position\":0,\"title\":\"sweep\",\"iscomplete\":false},{\"position\":1,\"title\":\"dust\",\"iscomplete\":true}]", "false");
        EditListActivity activity = Robolectric.buildActivity(EditListActivity.class, new Intent().putExtra("id", "" + id).putExtra("source", "main")).setup().get();
        assertEquals("Chores", ((EditText) activity.findViewById(R.id.editText)).getText().toString());

        // a row dragged to another place toggles its own point, not the one that stood there before
        DragListView dragList = (DragListView) activity.findViewById(R.id.drag_list_view);
        // Calling DragListView's moveItem reproduces a drag of row 0 to position 1 without touch
        // events.
        ReflectionHelpers.callInstanceMethod(dragList, "moveItem", ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1));
        idle();
        RecyclerView recycler = dragList.getRecyclerView();
        // The view holder at adapter position 1 now shows sweep, the point that was moved there.
        click(recycler.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("sweep", activity.items.get(1).getTitle());
        // Sweep was unchecked, so one tap leaves it checked at its new index, while dust at index
        // 0 keeps its checked state.
        assertEquals("true", activity.items.get(1).getLabel());
        assertEquals("true", activity.items.get(0).getLabel());

        // a new point drawn in a row that showed a checked one is shown unchecked
        click(activity.findViewById(R.id.button64));
        click(latestDialog().findViewById(R.id.button67));
        addPoint(activity, "mop");
        // After the clear, row 0 is reused for the new point and its imageView13 is hidden, so it
        // shows no checked state.
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.imageView13).getVisibility());
    }

    @Test
    public void readListShowsPointsInOrderAndOpensEditOrDeletes() {
        // Points are stored out of order, and the read screen lays them out by position, so "book"
        // (0) comes before "pack" (1).
        int id = storeList("Trip", "[{\"position\":1,\"title\":\"pack\",\"iscomplete\":true},{\"position\":0,\"title\":\"book\",\"iscomplete\":false}]", "false");
        Intent intent = new Intent().putExtra("id", "" + id).putExtra("source", "main");
        ReadListActivity activity = Robolectric.buildActivity(ReadListActivity.class, intent).setup().get();
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        LinearLayout points = (LinearLayout) activity.findViewById(R.id.pointsLayout);
        assertEquals("book", ((CheckedTextView) points.getChildAt(0)).getText().toString());
        assertFalse(((CheckedTextView) points.getChildAt(0)).isChecked());
        assertEquals("pack", ((CheckedTextView) points.getChildAt(1)).getText().toString());
        assertTrue(((CheckedTextView) points.getChildAt(1)).isChecked());

        click(activity.findViewById(R.id.editButton));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditListActivity.class.getName(), edit.getComponent().getClassName());
        // The read screen hands the editor the id as an int and passes the source on.
        assertEquals(id, edit.getIntExtra("id", -1));
        assertEquals("main", edit.getStringExtra("source"));

        // A fresh screen with the same intent is used for the delete, which closes the screen and
        // leaves no rows.
        activity = Robolectric.buildActivity(ReadListActivity.class, intent).setup().get();
        click(activity.findViewById(R.id.deleteListButton));
        assertTrue(activity.isFinishing());
        assertEquals(0, rows(new DashListsDbHelper(activity), "dashlists").getCount());
    }
}
