/*
 * Builds the settings screen from the "account" SharedPreferences: a stored username shows the
 * account details, otherwise tapping the account row leads to registration. It also wires each
 * button to another activity or to one of the inner Dialog classes. Dialogs report back to the
 * activity by setting the shared fields logoutRequested or accountLoggedOut and then dismissing,
 * and dismiss listeners registered in onCreate read and clear those flags. The color and
 * sync-frequency dialogs save their selection in their own dismiss override. The restore dialog
 * starts RestoreTask, which posts the stored credentials on a worker thread, merges the returned
 * JSON notes into the local database on the UI thread, and then dismisses the dialog.
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read later by the backup handler, ColorPickerDialog and
     * RestoreTask, so all of those rely on onCreate having run first.
     */
    SharedPreferences accountPreferences;
    /**
     * Each flag is set inside a dialog just before it dismisses, and is read and reset to false by
     * that dialog's dismiss listener in onCreate.
     */
    boolean logoutRequested, accountLoggedOut;
    /**
     * Kept as a field so RestoreTask can dismiss the dialog when the restore ends; each backup
     * click replaces it with a new instance.
     */
    RestoreDialog restoreDialog;

    /**
     * The click listener is empty; the null check lets the layout leave out this view without
     * causing a crash.
     */
    public void setupPlaceholderButton() {
        Button placeholder = (Button) findViewById(R.id.button39);
        if(placeholder != null) {
            placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        }
    }

    /**
     * Both buttons open the same color picker. button74 is also the swatch whose background
     * ColorPickerDialog repaints after a choice.
     */
    public void setupColorPickerButtons() {
        colorButton = (Button) findViewById(R.id.button38);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog colorPicker = new ColorPickerDialog(SettingsActivity.this);
                colorPicker.show();
            }
        });

        View colorButton1 = findViewById(R.id.button74);
        colorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog colorPicker = new ColorPickerDialog(SettingsActivity.this);
                colorPicker.show();
            }
        });
    }

    /**
     * The default "Username" serves as the marker for no account: with no stored username the user
     * gets NoAccountDialog, otherwise a RestoreDialog that starts restoring as soon as it is
     * created.
     */
    public void setupBackupButton() {
        backupButton = (Button) findViewById(R.id.button37);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = accountPreferences.getString("username", "Username");
                if(email.equals("Username")) {
                    Dialog noAccountDialog = new NoAccountDialog(SettingsActivity.this);
                    noAccountDialog.show();
                }
                else {
                    restoreDialog = new RestoreDialog(SettingsActivity.this);
                    // Touches outside the dialog are ignored so it stays up until RestoreTask
                    // dismisses it after the server reply has been handled.
                    restoreDialog.setCanceledOnTouchOutside(false);
                    restoreDialog.show();
                }
            }
        });
    }

    public void setupFeedbackButton() {
        feedbackButton = (Button) findViewById(R.id.button36);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
            }
        });
    }

    public void setupSyncFrequencyButton() {
        syncFrequencyButton = (Button) findViewById(R.id.button33);
        syncFrequencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog syncFrequencyDialog = new SyncFrequencyDialog(SettingsActivity.this);
                syncFrequencyDialog.show();
            }
        });
    }

    public void setupChangePasswordButton() {
        changePasswordButton = (Button) findViewById(R.id.button34);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TextView notLoggedIn = (TextView) findViewById(R.id.textView20);
        logoutRequested = false;
        accountLoggedOut = false;

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.settings);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Must be loaded before the setup methods below, because their click handlers and the
        // swatch color read it.
        accountPreferences = getSharedPreferences("account", MODE_PRIVATE);
        String userName = accountPreferences.getString("username", "Username");
        // Logged-in branch: hides the not-logged-in notice, fills in username, email and last
        // backup time (shown as "Not Yet" if no backup has been recorded), and makes the account
        // row open the options dialog.
        if(!userName.equals("Username")) {
            if(notLoggedIn != null)
                notLoggedIn.setVisibility(View.GONE);
            TextView tvAccountUsername = (TextView) findViewById(R.id.textView17);
            TextView tvAccountEmail = (TextView) findViewById(R.id.textView18);
            TextView tvAccountBackup = (TextView) findViewById(R.id.textView19);
            if(tvAccountUsername != null)
                tvAccountUsername.setText(accountPreferences.getString("username", null));
            if(tvAccountEmail != null)
                tvAccountEmail.setText(accountPreferences.getString("email", null));
            if(tvAccountBackup != null)
                tvAccountBackup.setText("Last backed up: " + accountPreferences.getString("lastBackupTime", "Not Yet"));
            if(ll != null) {
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountOptionsDialog aod = new AccountOptionsDialog(SettingsActivity.this);
                        // Chained hand-off: AccountOptionsDialog sets logoutRequested and
                        // dismisses; this listener resets the flag before opening the confirm
                        // dialog, so a later dismissal of the options dialog without the logout
                        // button will not reopen the confirmation.
                        aod.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (logoutRequested) {
                                    logoutRequested = false;
                                    LogoutConfirmDialog lcd = new LogoutConfirmDialog(SettingsActivity.this);
                                    lcd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // accountLoggedOut is only true when the confirm
                                            // dialog's logout button removed the account keys;
                                            // cancelling leaves it false and nothing happens.
                                            if (accountLoggedOut) {
                                                accountLoggedOut = false;
                                                // Restarting the activity makes onCreate run again
                                                // against the now username-less preferences, so the
                                                // screen switches to the logged-out layout.
                                                startActivity(new Intent(SettingsActivity.this, SettingsActivity.class));
                                                finish();
                                            }
                                        }
                                    });
                                    lcd.show();
                                }
                            }
                        });
                        aod.show();
                    }
                });
            }
        }
        else {
            // Logged-out branch: tapping the account row opens registration and closes settings,
            // so returning from there does not land on this stale screen.
            if(ll != null) {
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingsActivity.this, RegisterActivity.class));
                        finish();
                    }
                });
            }
        }

        // Setup button clicks
        setupRateButton();
        setupChangePasswordButton();
        setupSyncFrequencyButton();
        setupFeedbackButton();
        setupBackupButton();
        setupColorPickerButtons();
        setupPlaceholderButton();
        // Paints the swatch with the saved default color; "#8c8c8c" is the same fallback
        // ColorPickerDialog uses when nothing is stored.
        View colorButton = findViewById(R.id.button74);
        String cur_color = accountPreferences.getString("defaultcolor", "#8c8c8c");
        colorButton.setBackgroundColor(Color.parseColor(cur_color));
    }

    /**
     * Assigned by the setup methods when they look up their views; each stays null until its setup
     * method has run.
     */
    Button rateButton, changePasswordButton, syncFrequencyButton, feedbackButton, backupButton, colorButton;

    /**
     * Tries the store app through the market scheme first. If no installed app handles that URI,
     * startActivity throws ActivityNotFoundException and the store's web page is opened in its
     * place.
     */
    public void setupRateButton()
    {
        rateButton = (Button) findViewById(R.id.button35);
        if(rateButton != null) {
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
        }
    }

    /**
     * Offers login and logout. Login opens LoginActivity and leaves the dialog open; logout only
     * sets the flag and dismisses, and the activity's dismiss listener decides what follows.
     */
    class AccountOptionsDialog extends Dialog
    {
        public AccountOptionsDialog(Activity context)
        {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, which is why this call
            // comes first in every dialog here.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_account_options);

            Button login = (Button) findViewById(R.id.button40);
            if(login != null) {
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                    }
                });
            }

            Button logout = (Button) findViewById(R.id.button41);
            if(logout != null) {
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutRequested = true;
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Cancel dismisses with accountLoggedOut still false, so the listener in onCreate does
     * nothing. Logout clears the stored credentials and sets the flag before dismissing, which
     * triggers the activity restart.
     */
    class LogoutConfirmDialog extends Dialog
    {
        public LogoutConfirmDialog(Activity context)
        {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_logout);

            Button cancel = (Button) findViewById(R.id.button43);
            if(cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            Button logout = (Button) findViewById(R.id.button42);
            if(logout != null) {
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same "account" file the activity reads. Only username, email and
                        // password are removed, so defaultcolor and lastBackupTime survive a
                        // logout. apply updates the in-memory values at once, so the restarted
                        // activity already sees the removal.
                        SharedPreferences accountPreferences = getSharedPreferences("account", MODE_PRIVATE);
                        SharedPreferences.Editor accountEditor = accountPreferences.edit();
                        accountEditor.remove("username");
                        accountEditor.remove("email");
                        accountEditor.remove("password");
                        accountEditor.apply();
                        Toast.makeText(getApplicationContext(), "Successfully Logged Out",
                                Toast.LENGTH_LONG).show();
                        accountLoggedOut = true;
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Each swatch stores its hex string in selectedColor and dismisses. The dismiss override then
     * saves the string under "defaultcolor" and repaints button74 in the owner activity, so every
     * way of closing the dialog goes through that save.
     */
    class ColorPickerDialog extends Dialog
    {
        String selectedColor;
        Activity ownerActivity;
        public ColorPickerDialog(Activity context)
        {
            super(context);
            ownerActivity = context;
        }

        /**
         * Runs for every dismissal, including a back press, because cancelling a Dialog ends in
         * dismiss; the value preloaded at the end of onCreate means closing without a choice
         * writes the current color back unchanged.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            SharedPreferences.Editor accountEditor = accountPreferences.edit();
            accountEditor.putString("defaultcolor", selectedColor);
            accountEditor.apply();
            // The lookup goes through the owner activity because button74 sits in the activity's
            // layout, not in the dialog's.
            View colorButton = ownerActivity.findViewById(R.id.button74);
            // Color.parseColor accepts the "#rrggbb" strings assigned by the swatch listeners
            // below.
            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_color_picker);

            // Nine swatch buttons from dialog_color_picker; each gets a listener that differs only
            // in the hex string it stores.
            Button black = (Button) findViewById(R.id.button2);
            Button gray = (Button) findViewById(R.id.button3);
            Button red = (Button) findViewById(R.id.button4);
            Button green = (Button) findViewById(R.id.button5);
            Button white = (Button) findViewById(R.id.button6);
            Button blue = (Button) findViewById(R.id.button7);
            Button orange = (Button) findViewById(R.id.button8);
            Button pink = (Button) findViewById(R.id.button9);
            Button yellow = (Button) findViewById(R.id.button10);

            black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#000000";
                    dismiss();
                }
            });

            gray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#8c8c8c";
                    dismiss();
                }
            });

            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#da0000";
                    dismiss();
                }
            });

            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#00ab00";
                    dismiss();
                }
            });

            white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#ffffff";
                    dismiss();
                }
            });

            blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#0020c1";
                    dismiss();
                }
            });

            orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#ef9700";
                    dismiss();
                }
            });

            pink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#ec00a9";
                    dismiss();
                }
            });

            yellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = "#f9f947";
                    dismiss();
                }
            });

            TextView titlebar = (TextView)findViewById(R.id.textView4);
            titlebar.setText("Choose Default Color");
            // Preloads the saved color, with the same "#8c8c8c" fallback as onCreate, so
            // selectedColor already holds the current value before any swatch is tapped.
            selectedColor = accountPreferences.getString("defaultcolor", "#8c8c8c");
        }
    }

    /**
     * Keeps the choice under the key "sync_frequency" in a preferences file of the same name, with
     * "manual" as the default. The radio listeners track the checked option and the dismiss
     * override writes it.
     */
    class SyncFrequencyDialog extends Dialog
    {
        String selectedFrequency;
        SharedPreferences preferences;
        SharedPreferences.Editor preferencesEditor;
        public SyncFrequencyDialog(Activity context)
        {
            super(context);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // preferencesEditor is created in onCreate, which show() triggers, so this dismiss
            // relies on the dialog having been shown first.
            preferencesEditor.putString("sync_frequency", selectedFrequency);
            preferencesEditor.apply();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sync_frequency);
            preferences = getSharedPreferences("sync_frequency", MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            selectedFrequency = preferences.getString("sync_frequency", "manual");

            // Listeners are attached before the stored value is checked below, so that initial
            // setChecked call fires them and sets selectedFrequency to the value it already holds.
            final RadioButton hourly = (RadioButton)findViewById(R.id.hourly);
            hourly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button writes, because a radio group also fires this
                    // callback with false for the button it unchecks.
                    if(isChecked)
                        selectedFrequency = "hourly";
                }
            });

            final RadioButton daily = (RadioButton)findViewById(R.id.daily);
            daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        selectedFrequency = "daily";
                }
            });

            final RadioButton weekly = (RadioButton)findViewById(R.id.weekly);
            weekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        selectedFrequency = "weekly";
                }
            });

            final RadioButton manual = (RadioButton)findViewById(R.id.manual);
            manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        selectedFrequency = "manual";
                }
            });

            // A stored value outside these four cases leaves every button unchecked;
            // selectedFrequency keeps that value and dismiss writes it back unchanged.
            switch (selectedFrequency) {
                case "hourly":
                    hourly.setChecked(true);
                    break;
                case "daily":
                    daily.setChecked(true);
                    break;
                case "weekly":
                    weekly.setChecked(true);
                    break;
                case "manual":
                    manual.setChecked(true);
                    break;
            }

            // Explicit close button; any close ends in the dismiss override that saves the current
            // choice.
            Button closeButton = (Button) findViewById(R.id.button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Shown by the backup button when no username is stored; offers registration or cancel, and
     * both buttons dismiss the dialog.
     */
    class NoAccountDialog extends Dialog
    {
        public NoAccountDialog(Activity activity) {
            super(activity);}

        @Override
        protected void onCreate(Bundle savedBundle)
        {
            super.onCreate(savedBundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_no_account);
            Button createAccount = (Button) findViewById(R.id.button47);
            createAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goToRegister = new Intent(getApplicationContext(), RegisterActivity.class);
                    startActivity(goToRegister);
                    dismiss();
                }
            });

            Button cancel = (Button) findViewById(R.id.button48);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows a wait message and starts RestoreTask with the stored email and password. The dialog
     * does not close itself; RestoreTask dismisses it through the activity's restoreDialog field.
     */
    class RestoreDialog extends Dialog
    {
        public RestoreDialog(Activity context)
        {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_backup);
            TextView textview = (TextView)findViewById(R.id.textView5);
            textview.setText("Restoring your messages from your cloud account now. Please wait.");
            SharedPreferences accountPreferences = getSharedPreferences("account", MODE_PRIVATE);
            RestoreTask restoreTask = new RestoreTask();
            // The String[] is handed over as the varargs array itself, so inside doInBackground
            // the Object[] parameter is really a String[] and the cast there succeeds.
            restoreTask.execute(new String[]{accountPreferences.getString("email", ""),
                    accountPreferences.getString("password", "")});
        }
    }

    /**
     * Raw AsyncTask: doInBackground does the network post on a worker thread, and onPostExecute
     * hands the response text to applyRestoredNotes on the UI thread, where the Toasts and the
     * dialog dismissal can run.
     */
    private class RestoreTask extends AsyncTask {

        /**
         * Sends a form map holding the command, email and password through HttpPoster and returns
         * whatever post yields; params[0] is the email and params[1] the password, in the order
         * RestoreDialog passed them.
         */
        protected String restoreFromServer(String... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("command", "restore");
            data.put("email", params[0]);
            data.put("password", params[1]);
            HttpPoster poster = new HttpPoster();
            return poster.post("https://notes-backup.example/restore.php", data);
        }

        /**
         * Expects a JSON array of note objects and turns each one into a DashListDetail. Optional
         * fields fall back to "", and the formatting fields arrive Base64-encoded and are decoded
         * as UTF-8 before the note is added to DashNotesDatabase.
         */
        protected void applyRestoredNotes(String output)
        {
            // Check output value from server
            if(output == null || output.equals("")) {
                Toast.makeText(getApplicationContext(), "An Error Occured",
                        Toast.LENGTH_SHORT).show();
                restoreDialog.dismiss();
                return;
            }

            // Database connection
            DashNotesDatabase db = new DashNotesDatabase(getApplicationContext());

            try {
                JSONArray mainArray = new JSONArray(output);

                // Get all saved notes
                ArrayList<DashListDetail> dashListDetails = db.getAllNotes();

                for(int x = 0; x < mainArray.length(); x++)
                {
                    JSONObject noteJson = mainArray.getJSONObject(x);
                    DashListDetail newNote = new DashListDetail();

                    // id, title, note, color, modifiedDate, modifiedTime and isLocked are
                    // required; if any is missing, getString throws JSONException and control
                    // jumps to the outer catch, skipping the remaining notes while keeping those
                    // already added.
                    newNote.setId(Integer.parseInt(noteJson.getString("id")));
                    newNote.setTitle(noteJson.getString("title"));
                    newNote.setBody(noteJson.getString("note"));
                    newNote.setColor(noteJson.getString("color"));
                    newNote.setModifiedDate(noteJson.getString("modifiedDate"));
                    newNote.setModifiedTime(noteJson.getString("modifiedTime"));
                    newNote.setLocked(noteJson.getString("isLocked"));

                    // Optional field: a missing key throws JSONException, which is caught here so
                    // the note gets "" and processing continues.
                    try {
                        newNote.setTextSize(noteJson.getString("textSize"));
                    } catch (JSONException e) {
                        newNote.setTextSize("");
                    }
                    try {
                        newNote.setHasImage(noteJson.getString("hasImage"));
                    } catch (JSONException e) {
                        newNote.setHasImage("");
                    }

                    // Formatting data comes Base64-encoded. Empty stays "", and bad Base64 or
                    // decoding errors are caught by the inner catch and also give "". Example:
                    // "Ym9sZA==" decodes to the bytes of "bold", which are stored as that string.
                    try {
                        String boldData = noteJson.getString("boldData");
                        if(boldData == null || boldData.equals("")) {
                            newNote.setBold("");
                        }
                        else {
                            try {
                                byte[] data = Base64.decode(boldData, Base64.DEFAULT);
                                String decodedData = new String(data, "UTF-8");
                                newNote.setBold(decodedData);
                            } catch (Exception e) {
                                newNote.setBold("");
                            }
                        }
                    } catch (JSONException e) {
                        newNote.setBold("");
                    }

                    // Same decode-or-empty handling as boldData, applied to italicData.
                    try {
                        String italicData = noteJson.getString("italicData");
                        if(italicData == null || italicData.equals("")) {
                            newNote.setItalic("");
                        }
                        else {
                            try {
                                byte[] data = Base64.decode(italicData, Base64.DEFAULT);
                                String decodedData = new String(data, "UTF-8");
                                newNote.setItalic(decodedData);
                            } catch (Exception e) {
                                newNote.setItalic("");
                            }
                        }
                    } catch (JSONException e) {
                        newNote.setItalic("");
                    }

                    // Same decode-or-empty handling, read from the key "strikethroughData".
                    try {
                        String strikeData = noteJson.getString("strikethroughData");
                        if(strikeData == null || strikeData.equals("")) {
                            newNote.setStrikethrough("");
                        }
                        else {
                            try {
                                byte[] data = Base64.decode(strikeData, Base64.DEFAULT);
                                String decodedData = new String(data, "UTF-8");
                                newNote.setStrikethrough(decodedData);
                            } catch (Exception e) {
                                newNote.setStrikethrough("");
                            }
                        }
                    } catch (JSONException e) {
                        newNote.setStrikethrough("");
                    }

                    try {
                        // The audio duration is stored as received, without Base64 decoding.
                        String mediaPlayerTime = noteJson.getString("audioRecDuration");
                        newNote.setAudioLength(mediaPlayerTime);
                    } catch (JSONException e) {
                        newNote.setAudioLength("");
                    }

                    // Same decode-or-empty handling as the other formatting fields, for
                    // highlightData.
                    try {
                        String highlightData = noteJson.getString("highlightData");
                        if(highlightData == null || highlightData.equals("")) {
                            newNote.setHighlight("");
                        }
                        else {
                            try {
                                byte[] data = Base64.decode(highlightData, Base64.DEFAULT);
                                String decodedData = new String(data, "UTF-8");
                                newNote.setHighlight(decodedData);
                            } catch (Exception e) {
                                newNote.setHighlight("");
                            }
                        }
                    } catch (JSONException e) {
                        newNote.setHighlight("");
                    }

                    // Check if this note is already in local DB
                    int dup = 0, ex = 0;
                    for(Iterator<DashListDetail> i = dashListDetails.iterator(); i.hasNext(); ) {
                        DashListDetail item = i.next();
                        if(item.getTitle().equals(newNote.getTitle()) &&
                                item.getBody().equals(newNote.getBody()) &&
                                item.getTextSize().equals(newNote.getTextSize())) {
                            ex = item.getId();
                            dup = 1;
                        }
                    }
                    if(dup == 1) {
                        // The matching row is fetched by id and then deleted, so the add below
                        // replaces it rather than sitting beside it.
                        DashListDetail oldNote = db.getNote(ex);
                        db.deleteNote(oldNote);
                    }
                    // Add the restored note
                    db.addNote(newNote);
                }

                // Mark that the notes were just restored
                SharedPreferences.Editor accountEditor = accountPreferences.edit();
                accountEditor.putString("justFromRestore", "yes");
                accountEditor.commit();

                Toast.makeText(SettingsActivity.this, "Done", Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                // A parse failure shows the exception text; notes added before the failure remain
                // in the database.
                Toast.makeText(getApplicationContext(), "Error == " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // Reached after success and after a JSON failure alike; the early-return path above
            // performs its own dismissal.
            restoreDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return restoreFromServer((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            // Only calls super; nothing is prepared before the background work starts.
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object output) {
            applyRestoredNotes((String) output);
        }
    }
}
