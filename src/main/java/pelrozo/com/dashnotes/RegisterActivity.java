package pelrozo.com.dashnotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class RegisterActivity extends AppCompatActivity {
    EditText usernameEdit;

    EditText emailEdit;

    EditText passwordEdit;

    RegisterTask registerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Create Account");
        }

        usernameEdit = (EditText) findViewById(R.id.usernameEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);

        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RegisterActivity.this, LoginActivity.class), 5);
            }
        });

        Button registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usernameEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter a username", Toast.LENGTH_SHORT).show();
                } else if (emailEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter a password", Toast.LENGTH_SHORT).show();
                } else {
                    registerTask = new RegisterTask();
                    registerTask.execute(new String[]{usernameEdit.getText().toString(), emailEdit.getText().toString(), passwordEdit.getText().toString()});
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginActivity answers 5 once it has stored the account
        if (resultCode == 5) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still on the way must not keep its dialog on a screen that is gone.
        if (registerTask != null && registerTask.progressDialog != null) {
            registerTask.progressDialog.dismiss();
        }
    }

    private class RegisterTask extends AsyncTask {

        ProgressDialog progressDialog;
        String[] account;

        @Override
        protected Object doInBackground(Object[] objects) {
            account = (String[]) objects;
            return sendRequest(account);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(RegisterActivity.this, "Please Wait", "creating account", true, true);

        }

        protected String sendRequest(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("command", "register");
            params.put("username", strings[0]);
            params.put("email", strings[1]);
            params.put("password", strings[2]);

            return new HttpPoster().post("https://account-server.example/register.php", params);
        }

        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result != null && !result.equals("")) {

                Toast.makeText(getApplicationContext(), result.split("-")[0], Toast.LENGTH_LONG).show();

                if (result.split("-")[0].contains("Successful")) {
                    SharedPreferences.Editor editor = getSharedPreferences("account", MODE_PRIVATE).edit();

                    editor.putString("username", account[0]);
                    editor.putString("email", account[1]);
                    editor.putString("password", account[2]);

                    editor.apply();

                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "An Error Occured", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
