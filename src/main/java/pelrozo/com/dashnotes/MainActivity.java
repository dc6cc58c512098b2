package pelrozo.com.dashnotes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The launcher: lists the notes, checklists and reminders, newest modification first, the unlocked
 * ones or, behind the passcode, the vault's locked ones; searches their titles; and keeps the
 * backup sync schedule of the signed-in account.
 */
public class MainActivity extends AppCompatActivity {

    /** The account type of res/xml/authenticator.xml and the authority of res/xml/syncadapter.xml. */
    public static final String ACCOUNT_TYPE = "pelrozo.com.dashnotes";
    public static final String AUTHORITY = "pelrozo.com.dashnotes.provider";

    boolean vault;
    LinearLayout itemsLayout;
    EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        if (getSharedPreferences("sort_by", MODE_PRIVATE).getBoolean("show_intro", true)) {
            startActivity(new Intent(this, AppIntroActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        scheduleBackup();
    }

    /**
     * Shows the items of the current area (vault or not); with a search query, only the items whose
     * title is similar to it, the most similar first.
     */
    void refresh() {
        ArrayList<ReminderBase> items = new ArrayList<>();
        items.addAll(new DashNotesDatabase(this).getAllNotes());
        items.addAll(new DashListsDbHelper(this).getAllLists());
        items.addAll(new ReminderDatabase(this).getAllReminders());
        HashMap<String, ReminderBase> shown = new HashMap<>();
        for (ReminderBase item : items) {
            if ("true".equals(item.getLocked()) == vault) {
                shown.put(kindOf(item) + item.getId(), item);
            }
        }
        items = new ArrayList<>(shown.values());
        Collections.sort(items, Collections.reverseOrder());

        String query = searchEdit.getText().toString().trim();
        if (!query.equals("")) {
            ArrayList<ScoredItem> scored = new ArrayList<>();
            for (ReminderBase item : items) {
                double score = StringSimilarity.diceCoefficient(query, item.getTitle());
                if (score > 0) {
                    scored.add(new ScoredItem(item.getId(), score, kindOf(item)));
                }
            }
            Collections.sort(scored, ScoredItem.descendingScoreComparator());
            items.clear();
            for (ScoredItem item : scored) {
                items.add(shown.get(item.getLabel() + item.getId()));
            }
        }

        itemsLayout.removeAllViews();
        for (final ReminderBase item : items) {
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.list_note_layout, itemsLayout, false);
            ((TextView) row.findViewById(R.id.textView)).setText(item.getTitle());
            String description = kindOf(item);
            if (item instanceof DashListDetail) {
                description = ((DashListDetail) item).getBody();
            } else if (item instanceof Reminder) {
                description = "Reminder: " + ((Reminder) item).getRingDate() + " at " + ((Reminder) item).getRingTime();
            }
            ((TextView) row.findViewById(R.id.textView2)).setText(description);
            ((TextView) row.findViewById(R.id.textView3)).setText(item.getModifiedDate() + " " + item.getModifiedTime());
            try {
                row.findViewById(R.id.lll).setBackgroundColor(Color.parseColor(item.getColor()));
            } catch (Exception e) {
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            itemsLayout.addView(row);
        }
    }

    static String kindOf(ReminderBase item) {
        if (item instanceof DashListDetail) {
            return "note";
        } else if (item instanceof DashList) {
            return "checklist";
        }
        return "reminder";
    }

    void open(ReminderBase item) {
        Intent intent;
        if (item instanceof DashListDetail) {
            intent = new Intent(this, ReadNoteActivity.class);
            intent.putExtra("id", item.getId());
        } else if (item instanceof DashList) {
            intent = new Intent(this, ReadListActivity.class);
            intent.putExtra("id", "" + item.getId());
            intent.putExtra("source", vault ? "vault" : "main");
        } else {
            intent = new Intent(this, DashReminderInfoDialogActivity.class);
            intent.putExtra("id", item.getId());
        }
        startActivity(intent);
    }

    /**
     * Adds the signed-in account and its periodic backup sync for the chosen sync_frequency; manual
     * removes the periodic sync.
     */
    void scheduleBackup() {
        String username = getSharedPreferences("account", MODE_PRIVATE).getString("username", null);
        if (username == null) {
            return;
        }
        String frequency = getSharedPreferences("sync_frequency", MODE_PRIVATE).getString("sync_frequency", "manual");
        Account account = new Account(username, ACCOUNT_TYPE);
        long seconds;
        if (frequency.equals("hourly")) {
            seconds = 3600;
        } else if (frequency.equals("daily")) {
            seconds = 86400;
        } else if (frequency.equals("weekly")) {
            seconds = 604800;
        } else {
            ContentResolver.removePeriodicSync(account, AUTHORITY, Bundle.EMPTY);
            return;
        }
        AccountManager.get(this).addAccountExplicitly(account, null, null);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, seconds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String source = vault ? "vault" : "main";
        if (item.getItemId() == R.id.new_note) {
            startActivity(new Intent(this, AddDashNoteActivity.class).putExtra("source", source));
        } else if (item.getItemId() == R.id.new_checklist) {
            startActivity(new Intent(this, AddDashlistActivity.class).putExtra("source", source));
        } else if (item.getItemId() == R.id.new_reminder) {
            startActivity(new Intent(this, AddDashReminderActivity.class).putExtra("source", source));
        } else if (item.getItemId() == R.id.vault) {
            if (vault) {
                showVault(false);
            } else {
                new VaultCodeDialog().show();
            }
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (vault) {
            showVault(false);
        } else {
            super.onBackPressed();
        }
    }

    void showVault(boolean open) {
        vault = open;
        findViewById(R.id.vaultLabel).setVisibility(open ? View.VISIBLE : View.GONE);
        refresh();
    }

    /**
     * Asks for the vault passcode that ChangePasswordActivity keeps.
     */
    class VaultCodeDialog extends Dialog {
        VaultCodeDialog() {
            super(MainActivity.this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_vault_code);
            final EditText codeEdit = (EditText) findViewById(R.id.codeEdit);
            findViewById(R.id.openVaultButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = getSharedPreferences("code", MODE_PRIVATE);
                    if (sp.getString("code", "1234").equals(codeEdit.getText().toString())) {
                        dismiss();
                        showVault(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();
                        codeEdit.setText("");
                    }
                }
            });
        }
    }
}
