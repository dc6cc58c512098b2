/*
 * Covers the passcode keypad of ChangePasswordActivity and the choices in SettingsActivity. A
 * passcode change takes the current code, then the new code twice, and stores it in the "code"
 * preferences. The settings part checks that restoring without an account leads to
 * RegisterActivity and that the sync frequency lands in its own preferences. It also checks that
 * the chosen default colour is carried into a new note and into the note's stored row.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The array is indexed by digit value: button27 is 0, and button17 through button25 are 1
     * through 9.
     */
    private static final int[] DIGITS = {R.id.button27, R.id.button17, R.id.button18, R.id.button19, R.id.button20,
            R.id.button21, R.id.button22, R.id.button23, R.id.button24, R.id.button25};

    /**
     * Subtracting '0' turns the characters '0'–'9' into indices 0–9. Any other character falls
     * outside the array.
     */
    static void enterCode(Activity activity, String code) {
        for (char digit : code.toCharArray()) {
            click(activity.findViewById(DIGITS[digit - '0']));
        }
    }

    @Test
    public void passcodeChangeNeedsTheCurrentCodeAndAConfirmation() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // No code is saved beforehand, so "1234" is the one accepted as the current code and
        // "1111" is refused.
        enterCode(activity, "1111");
        assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
        assertEquals("Try Again", ((TextView) activity.findViewById(R.id.textView9)).getText().toString());
        enterCode(activity, "1234");
        assertEquals("Enter New Code", ((TextView) activity.findViewById(R.id.textView9)).getText().toString());
        // The new code must be entered twice. After the second, matching entry it is saved and the
        // screen finishes.
        enterCode(activity, "5678");
        enterCode(activity, "5678");
        assertEquals("5678", activity.getSharedPreferences("code", Context.MODE_PRIVATE).getString("code", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenDefaultColourAndSyncFrequencyAreKeptAndRestoreNeedsAnAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // restoring without an account offers to create one
        click(settings.findViewById(R.id.button37));
        click(latestDialog().findViewById(R.id.button47));
        assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // button38 opens the colour dialog. Picking button4 sets the default to #da0000, which the
        // swatch button74 shows.
        click(settings.findViewById(R.id.button38));
        click(latestDialog().findViewById(R.id.button4));
        assertEquals(Color.parseColor("#da0000"), ((ColorDrawable) settings.findViewById(R.id.button74).getBackground()).getColor());

        // button33 opens the frequency dialog. The daily option counts only once button confirms
        // it.
        click(settings.findViewById(R.id.button33));
        Dialog frequency = latestDialog();
        click(frequency.findViewById(R.id.daily));
        click(frequency.findViewById(R.id.button));
        assertEquals("daily", settings.getSharedPreferences("sync_frequency", Context.MODE_PRIVATE).getString("sync_frequency", null));

        // A new note opened afterwards shows the default colour on its colour button and stores it
        // as the row's colour.
        AddDashNoteActivity note = Robolectric.buildActivity(AddDashNoteActivity.class, new Intent().putExtra("source", "main")).setup().get();
        assertEquals(Color.parseColor("#da0000"), ((ColorDrawable) note.findViewById(R.id.button).getBackground()).getColor());
        ((EditText) note.findViewById(R.id.editText)).setText("Red note");
        shadowOf(note).clickMenuItem(R.id.save);
        assertEquals("#da0000", column(rows(new DashNotesDatabase(note), "dashnotes"), "color"));
    }
}
