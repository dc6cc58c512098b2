/*
 * Robolectric tests for the screens that talk to the account server: registration, login, logout,
 * feedback, backup and restore. Each test starts a local AccountServer and publishes its URL in
 * the dashnotes.server system property, so the app's requests reach it. Requests run in the
 * background and answer with a toast, so send clicks a button and then polls until a new toast
 * appears. Backups are started the way the sync framework starts them, through SyncService's
 * binder, and restores through SettingsActivity. Saved credentials and the last backup time are
 * read back from the "account" shared preferences.
 */
package pelrozo.com.dashnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelrozo.com.dashnotes.TestSupport.*;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServerJobsTest {
    /**
     * Replaced before each test and stopped after it, so no test sees another test's accounts,
     * feedback or backups.
     */
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or repeated runs never collide on a
        // fixed one.
        server = new AccountServer(0);
        server.start();
        System.setProperty("dashnotes.server", server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a later test from aiming requests at a server that is no
        // longer running.
        server.stop();
        System.clearProperty("dashnotes.server");
    }

    private static SharedPreferences account() {
        return context().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a button that sends a request and waits for the toast that shows its answer. */
    private static String send(Activity activity, int buttonId) throws Exception {
        // The toast count is taken before the click, so an earlier toast with the same text can't
        // satisfy the wait.
        final int toasts = ShadowToast.shownToastCount();
        click(activity.findViewById(buttonId));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills in the form but never submits it, so each test decides when the request goes out.
     */
    private static RegisterActivity register(String username, String email, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.usernameEdit, username);
        type(activity, R.id.emailEdit, email);
        type(activity, R.id.passwordEdit, password);
        return activity;
    }

    /**
     * Registers through HttpPoster directly instead of RegisterActivity, then writes the same
     * credentials to the "account" preferences, leaving the app in the signed-in state the backup
     * tests need.
     */
    private static void signIn(String email, String password) {
        HashMap<String, String> form = new HashMap<>();
        form.put("command", "register");
        form.put("username", "ann");
        form.put("email", email);
        form.put("password", password);
        new HttpPoster().post("http://account-server.example/register.php", form);
        account().edit().putString("username", "ann").putString("email", email).putString("password", password).commit();
    }

    @Test
    public void registerLoginAndLogout() throws Exception {
        // The empty email is caught before any request is made, so a toast appears but no progress
        // dialog does.
        RegisterActivity incomplete = register("ann", "", "pw1");
        click(incomplete.findViewById(R.id.registerButton));
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // a "-" in a field does not shift the fields of the answer, which "-" joins
        RegisterActivity activity = register("ann-marie", "ann@mail-box.test", "pw-1");
        // A successful registration closes the screen and stores the account locally.
        assertEquals("Registration Successful", send(activity, R.id.registerButton));
        assertTrue(activity.isFinishing());
        assertEquals("ann@mail-box.test", account().getString("email", null));
        // Clearing the saved account lets the failed login below be checked to store nothing.
        account().edit().clear().commit();
        RegisterActivity again = register("ann-marie", "other@mail.test", "pw2");
        // The answer for a username already in use leaves the screen open for another try.
        assertEquals("Username already taken", send(again, R.id.registerButton));
        assertFalse(again.isFinishing());

        click(again.findViewById(R.id.loginButton));
        // The login screen is started for a result, so its intent is replayed here to build it and
        // later to return the result.
        Intent loginIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.editText8, "ann@mail-box.test");
        type(login, R.id.editText9, "wrong");
        // A wrong password must not write a username into the preferences.
        assertEquals("Wrong username, email or password", send(login, R.id.button37));
        assertNull(account().getString("username", null));
        type(login, R.id.editText9, "pw-1");
        assertEquals("Login Successful", send(login, R.id.button37));
        // Result code 5 is what a successful login returns; feeding it back to the registration
        // screen below makes that screen finish.
        assertEquals(5, shadowOf(login).getResultCode());
        assertEquals("ann-marie", account().getString("username", null));
        assertEquals("ann@mail-box.test", account().getString("email", null));
        assertEquals("pw-1", account().getString("password", null));
        shadowOf(again).receiveResult(loginIntent, 5, null);
        assertTrue(again.isFinishing());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.ll));
        click(latestDialog().findViewById(R.id.button41));
        // The two dialog clicks sign the account out, which shows as removed username and email
        // entries.
        click(latestDialog().findViewById(R.id.button42));
        assertNull(account().getString("username", null));
        assertNull(account().getString("email", null));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login also accepts the username in the first field, and the email then comes back from
        // the server's answer.
        type(login, R.id.editText8, "ann-marie");
        type(login, R.id.editText9, "pw-1");
        assertEquals("Login Successful", send(login, R.id.button37));
        assertEquals("ann@mail-box.test", account().getString("email", null));
    }

    @Test
    public void feedbackIsSentOnlyWhenComplete() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(activity, R.id.editText11, "Love it");
        click(activity.findViewById(R.id.button45));
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editText10, "bob@mail.test");
        type(activity, R.id.editText11, "");
        click(activity.findViewById(R.id.button45));
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        // Neither incomplete attempt sent anything.
        assertTrue(server.feedback().isEmpty());

        type(activity, R.id.editText11, "Love it");
        assertEquals("Thank you for your feedback, bob@mail.test", send(activity, R.id.button45));
        assertEquals("bob@mail.test", server.feedback().get(0)[0]);
        assertEquals("Love it", server.feedback().get(0)[1]);

        // a screen closed while its feedback is still on the way takes its progress dialog with it
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("dashnotes.server", "http://127.0.0.1:" + silent.getLocalPort());
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        type(controller.get(), R.id.editText10, "bob@mail.test");
        type(controller.get(), R.id.editText11, "Again");
        click(controller.get().findViewById(R.id.button45));
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        final int toasts = ShadowToast.shownToastCount();
        // Closing the socket makes the pending request fail, and waiting for its toast keeps the
        // background work from running past the end of the test.
        silent.close();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Stores a note whose bold data is the given JSON, or an empty string for a note without bold
     * text.
     */
    private static void storeNote(String title, String bold) {
        DashListDetail note = note(title, "01/12/26", "false");
        note.setTextSize("20");
        note.setBold(bold);
        note.setHighlight("[]");
        new DashNotesDatabase(context()).addNote(note);
    }

    /** Runs the backup as the sync framework does: binds SyncService and starts the sync from the system uid. */
    private static SyncResult backUp() throws Exception {
        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch finished = new CountDownLatch(1);
        ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                finished.countDown();
            }
        };
        // SyncService keeps one adapter per process; each test here has an application of its own
        ReflectionHelpers.setStaticField(SyncService.class, "syncAdapter", null);
        IBinder binder = Robolectric.buildService(SyncService.class).create().get().onBind(new Intent());
        // The sync framework calls from the system uid, so the binder call is made as that uid.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(syncContext, MainActivity.AUTHORITY,
                new Account("ann", MainActivity.ACCOUNT_TYPE), new Bundle());
        // Fails the test instead of hanging if the sync never reports completion within 20
        // seconds.
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // Runs the main-looper tasks the sync queued, so the preferences and screens read
        // afterwards reflect them.
        idle();
        return result[0];
    }

    @Test
    public void backupSendsEveryNoteAndRecordsTheTime() throws Exception {
        signIn("ann@mail.test", "pw1");
        storeNote("First", "[{\"start\":0,\"end\":4}]");
        storeNote("Second", "");
        SyncResult result = backUp();
        assertFalse(result.toString(), result.hasError());

        JSONArray stored = new JSONArray(server.backupOf("ann@mail.test"));
        assertEquals(2, stored.length());
        JSONObject first = stored.getJSONObject(0);
        assertEquals("First", first.getString("title"));
        // Bold data travels as Base64 of its UTF-8 JSON, while an empty value stays an empty
        // string.
        assertEquals("[{\"start\":0,\"end\":4}]", new String(Base64.decode(first.getString("boldData"), Base64.DEFAULT), "UTF-8"));
        assertEquals("", stored.getJSONObject(1).getString("boldData"));
        String time = account().getString("lastBackupTime", null);
        assertNotNull(time);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The time the backup recorded is the one the settings screen shows.
        assertEquals("Last backed up: " + time, ((TextView) settings.findViewById(R.id.textView19)).getText().toString());
    }

    @Test
    public void restoreBringsBackNotesWithoutDoublingAndRefusesAWrongPassword() throws Exception {
        signIn("ann@mail.test", "pw1");
        storeNote("First", "[{\"start\":0,\"end\":4}]");
        storeNote("Second", "");
        backUp();
        DashNotesDatabase db = new DashNotesDatabase(context());
        // Note 1 is the first note stored, so the restore has to bring back "First" and must not
        // duplicate "Second".
        db.deleteNote(db.getNote(1));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // On settings, button37 starts the restore, which answers "Done".
        assertEquals("Done", send(settings, R.id.button37));
        ArrayList<DashListDetail> notes = db.getAllNotes();
        assertEquals(2, notes.size());
        assertEquals("First", notes.get(0).getTitle());
        assertEquals("[{\"start\":0,\"end\":4}]", notes.get(0).getBold());
        assertEquals("Second", notes.get(1).getTitle());

        account().edit().putString("password", "wrong").commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A restore with the wrong stored password fails with the generic error and leaves the
        // notes as they were.
        assertEquals("An Error Occured", send(settings, R.id.button37));
        assertEquals(2, db.getAllNotes().size());
    }

    @Test
    public void unreachableServerShowsAnError() throws Exception {
        // With the server stopped the request can't connect, and the login screen stays open with
        // the error toast.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText8, "ann");
        type(login, R.id.editText9, "pw1");
        assertEquals("An Error Occured", send(login, R.id.button37));
        assertFalse(login.isFinishing());
    }
}
