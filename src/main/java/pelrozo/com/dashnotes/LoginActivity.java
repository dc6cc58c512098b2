/*
 * Sends a name or email and a password to the account server with a LoginTask, off the main
 * thread. The reply is split into message, username and email, using the sent values to find where
 * each field ends. On success those values and the password are stored in the "account"
 * SharedPreferences, and the screen finishes with result code 5. The progress dialog is dismissed
 * in showResult on both outcomes, or in onDestroy if the screen closes first.
 */
package pelrozo.com.dashnotes;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    EditText nameEdit;

    EditText passwordEdit;

    LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
        }

        nameEdit = (EditText) findViewById(R.id.editText8);
        passwordEdit = (EditText) findViewById(R.id.editText9);

        Button cancelButton = (Button) findViewById(R.id.button38);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        Button loginButton = (Button) findViewById(R.id.button37);

        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nameEdit.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter username or email", Toast.LENGTH_SHORT).show();
                    } else if (passwordEdit.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter a password", Toast.LENGTH_SHORT).show();
                    } else {
                        loginTask = new LoginTask();
                        loginTask.execute(new String[]{nameEdit.getText().toString(), passwordEdit.getText().toString()});
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still on the way must not keep its dialog on a screen that is gone.
        if (loginTask != null && loginTask.progressDialog != null) {
            loginTask.progressDialog.dismiss();
        }
    }

    private class LoginTask extends AsyncTask {

        ProgressDialog progressDialog;
        /**
         * Keeps the sent name and password, because showResult needs their lengths to find the
         * field boundaries in the reply.
         */
        String[] login;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because the click handler passes a String[] as the whole varargs
            // array: index 0 is the name or email, index 1 the password.
            return sendRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelable: back closes the dialog, but the request still completes and showResult
            // still runs.
            progressDialog = ProgressDialog.show(LoginActivity.this, "Please Wait", "logging in", true, true);

        }

        protected String sendRequest(String... strings) {
            login = strings;
            HashMap<String, String> params = new HashMap<>();
            params.put("command", "login");
            params.put("name_or_email", strings[0]);
            params.put("password", strings[1]);

            return new HttpPoster().post("https://account-server.example/login.php", params);
        }

        protected void showResult(String result) {
            if (result != null && !result.equals("")) {

                // Only the text before the first "-" is shown, so the account fields in the reply
                // never appear in the toast.
                Toast.makeText(getApplicationContext(), result.split("-")[0], Toast.LENGTH_LONG).show();

                // The answer is "<message>-<username>-<email>-<password>" and each field may hold a
                // "-": the name (username or email) and the password that were sent mark the ends.
                String account = result.substring(result.indexOf("-") + 1);
                // The password is the known tail. For account "bob-E-p-q" and password "p-q", the
                // length is 9, so emailEnd = 9 - 3 - 1 = 5, the index of the "-" before the
                // password.
                int emailEnd = account.length() - login[1].length() - 1;
                // When the reply starts with the sent name, that name is the username, as in
                // "bob-E-p-q" where nameEnd = 3. Otherwise the sent value is taken as the email
                // and counted back from emailEnd: for "ann-E-1-p" with sent "E-1", nameEnd = 7 - 3
                // - 1 = 3.
                int nameEnd = account.startsWith(login[0] + "-") ? login[0].length() : emailEnd - login[0].length() - 1;
                // Saving needs a message containing "Successful", an echoed password equal to the
                // one sent, and 0 < nameEnd < emailEnd, which keeps both substring calls in range.
                if (result.split("-")[0].contains("Successful") && account.endsWith("-" + login[1]) && nameEnd > 0 && nameEnd < emailEnd) {
                    SharedPreferences.Editor editor = getSharedPreferences("account", MODE_PRIVATE).edit();

                    // With nameEnd 3 and emailEnd 5 in "bob-E-p-q", this stores "bob" and "E".
                    editor.putString("username", account.substring(0, nameEnd));
                    editor.putString("email", account.substring(nameEnd + 1, emailEnd));
                    editor.putString("password", login[1]);

                    editor.apply();

                    // Result code 5 is set only on this success path; every other reply leaves the
                    // screen open with no result set.
                    setResult(5);
                    finish();
                }


                progressDialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "An Error Occured", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }
}
