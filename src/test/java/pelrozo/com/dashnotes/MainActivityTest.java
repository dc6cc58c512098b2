/*
 * Robolectric tests for the main screen: the first-start intro, the mixed list of notes,
 * checklists and reminders, the passcode vault, title search and the periodic backup setup. Items
 * are stored straight through their database helpers. startAfterIntro then marks the intro as seen
 * in preferences and builds MainActivity, and shownTitles reads the titles in the order the screen
 * lays them out. Opening items and using menu actions is checked through the intents the activity
 * starts.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the new note's row id as an int, matching the int id extra the note screen receives.
     */
    private static int storeNote(String title, String date, String locked) {
        return (int) new DashNotesDatabase(context()).addNote(note(title, date, locked));
    }

    private static MainActivity startAfterIntro() {
        // With show_intro false in the "sort_by" preferences, MainActivity starts no intro.
        context().getSharedPreferences("sort_by", Context.MODE_PRIVATE).edit().putBoolean("show_intro", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> shownTitles(MainActivity activity) {
        LinearLayout items = (LinearLayout) activity.findViewById(R.id.itemsLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each child row of itemsLayout shows its title in its own textView.
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    private static Intent openItem(MainActivity activity, int index) {
        click(((LinearLayout) activity.findViewById(R.id.itemsLayout)).getChildAt(index));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartRunsTheSixPageIntroOnce() {
        // No preferences exist yet, so the first start launches the intro.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());

        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class, intro).setup();
        AppIntroActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
            // id>:<position>", so the tag finds the button of the current page.
            Button next = (Button) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView().findViewById(R.id.button58);
            // Pages 0 to 4 show NEXT and the sixth page shows DONE, which finishes the intro.
            assertEquals(page == 5 ? "DONE" : "NEXT", next.getText().toString());
            click(next);
        }
        assertTrue(activity.isFinishing());
        // The intro is stopped before MainActivity is built again.
        controller.pause().stop();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second start launches nothing, so the intro runs only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listsUnlockedItemsNewestFirstAndOpensEach() {
        int noteId = storeNote("Old note", "01/12/26", "false");
        // The locked note stays out of the main list.
        storeNote("Secret", "05/12/26", "true");
        DashList list = new DashList();
        list.setTitle("New list");
        list.setListDataJson("[]");
        list.setColor("#00ab00");
        list.setModifiedDate("03/12/26");
        list.setModifiedTime("09:00");
        list.setLocked("false");
        int listId = (int) new DashListsDbHelper(context()).insertList(list);
        Reminder reminder = new Reminder();
        reminder.setTitle("Reminder");
        reminder.setColor("#da0000");
        reminder.setModifiedDate("02/12/26");
        reminder.setModifiedTime("08:00");
        reminder.setLocked("false");
        int reminderId = (int) new ReminderDatabase(context()).insertReminder(reminder);

        MainActivity activity = startAfterIntro();
        // Items of all three kinds are sorted together by modification date, newest first: 03/12
        // list, 02/12 reminder, 01/12 note.
        assertEquals(java.util.Arrays.asList("New list", "Reminder", "Old note"), shownTitles(activity));
        Intent intent = openItem(activity, 0);
        assertEquals(ReadListActivity.class.getName(), intent.getComponent().getClassName());
        // A checklist is opened with its id as a String extra, while reminders and notes below get
        // an int.
        assertEquals("" + listId, intent.getStringExtra("id"));
        assertEquals("main", intent.getStringExtra("source"));
        intent = openItem(activity, 1);
        assertEquals(DashReminderInfoDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reminderId, intent.getIntExtra("id", -1));
        intent = openItem(activity, 2);
        assertEquals(ReadNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(noteId, intent.getIntExtra("id", -1));

        // modification times are of the 24-hour clock: 12:30 comes after 09:00 of the same day
        DashListDetail noon = note("Noon note", "03/12/26", "false");
        noon.setModifiedTime("12:30");
        new DashNotesDatabase(context()).addNote(noon);
        // refresh reloads the items without recreating the activity.
        activity.refresh();
        assertEquals(java.util.Arrays.asList("Noon note", "New list"), shownTitles(activity).subList(0, 2));
    }

    @Test
    public void newItemActionsOpenTheirScreensFromMain() {
        MainActivity activity = startAfterIntro();
        // The action ids and target screens are parallel arrays, matched by index.
        int[] actions = {R.id.new_note, R.id.new_checklist, R.id.new_reminder};
        Class<?>[] screens = {AddDashNoteActivity.class, AddDashlistActivity.class, AddDashReminderActivity.class};
        for (int i = 0; i < actions.length; i++) {
            shadowOf(activity).clickMenuItem(actions[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("main", intent.getStringExtra("source"));
        }
    }

    /**
     * Opens the vault dialog from the menu and submits the given code.
     */
    private static void enterVaultCode(MainActivity activity, String code) {
        shadowOf(activity).clickMenuItem(R.id.vault);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.codeEdit)).setText(code);
        click(dialog.findViewById(R.id.openVaultButton));
    }

    @Test
    public void vaultOpensOnlyWithThePasscodeAndKeepsNewNotesLocked() {
        storeNote("Open note", "01/12/26", "false");
        storeNote("Secret", "02/12/26", "true");
        MainActivity activity = startAfterIntro();
        // The default passcode opens the vault, which shows only locked notes.
        enterVaultCode(activity, "1234");
        assertEquals(java.util.Arrays.asList("Secret"), shownTitles(activity));
        // Back leaves the vault and returns to the unlocked items.
        activity.onBackPressed();
        assertEquals(java.util.Arrays.asList("Open note"), shownTitles(activity));

        // After the code entered through ChangePasswordActivity, 1234 is refused and 2468 opens
        // the vault.
        SettingsTest.enterCode(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "123424682468");
        enterVaultCode(activity, "1234");
        assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("Open note"), shownTitles(activity));
        // A wrong code leaves the dialog open, so it is closed before the next attempt.
        latestDialog().dismiss();
        enterVaultCode(activity, "2468");
        assertEquals(java.util.Arrays.asList("Secret"), shownTitles(activity));

        shadowOf(activity).clickMenuItem(R.id.new_note);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // New items started from inside the vault carry source "vault".
        assertEquals("vault", intent.getStringExtra("source"));
        AddDashNoteActivity note = Robolectric.buildActivity(AddDashNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.editText)).setText("Vault note");
        shadowOf(note).clickMenuItem(R.id.save);
        // Two notes were stored earlier, so the saved note has id 3, and it is saved locked.
        assertEquals("true", new DashNotesDatabase(context()).getNote(3).getLocked());
    }

    @Test
    public void searchRanksTitlesBySimilarity() {
        storeNote("Garden", "03/12/26", "false");
        storeNote("Shop hours", "02/12/26", "false");
        storeNote("Shopping list", "01/12/26", "false");
        MainActivity activity = startAfterIntro();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText("shopping");
        click(activity.findViewById(R.id.searchButton));
        // "Shopping list" scores higher than "Shop hours", so it comes first even though it is
        // older.
        assertEquals(java.util.Arrays.asList("Shopping list", "Shop hours"), shownTitles(activity));

        // a score less than 0.01 higher still ranks first
        String words = "the quick brown fox jumps over the lazy dog and then runs far away home again today now";
        storeNote(words, "04/12/26", "false");
        // The title with the extra "s" is newer but scores slightly lower, so it has to rank
        // second.
        storeNote(words + "s", "05/12/26", "false");
        ((EditText) activity.findViewById(R.id.searchEdit)).setText(words);
        click(activity.findViewById(R.id.searchButton));
        assertEquals(java.util.Arrays.asList(words, words + "s"), shownTitles(activity).subList(0, 2));
    }

    @Test
    public void signedInAccountGetsThePeriodicBackupOfItsFrequency() {
        // A stored username makes MainActivity add an account of ACCOUNT_TYPE and schedule the
        // backup sync for it.
        context().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("username", "ann").commit();
        context().getSharedPreferences("sync_frequency", Context.MODE_PRIVATE).edit().putString("sync_frequency", "daily").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Account account = new Account("ann", MainActivity.ACCOUNT_TYPE);
        assertEquals(java.util.Arrays.asList(account), java.util.Arrays.asList(AccountManager.get(context()).getAccountsByType(MainActivity.ACCOUNT_TYPE)));
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, MainActivity.AUTHORITY).size());
        // The "daily" frequency gives a period of 86400 seconds, one day.
        assertEquals(86400, ContentResolver.getPeriodicSyncs(account, MainActivity.AUTHORITY).get(0).period);

        context().getSharedPreferences("sync_frequency", Context.MODE_PRIVATE).edit().putString("sync_frequency", "manual").commit();
        // The frequency is read again on resume, and "manual" removes the periodic sync.
        controller.pause().resume();
        assertEquals(0, ContentResolver.getPeriodicSyncs(account, MainActivity.AUTHORITY).size());
    }
}
