/*
 * Collects an email address and a comment, checks that both are filled in, and sends them off the
 * main thread with a FeedbackTask. In onPreExecute the task shows a progress dialog.
 * doInBackground posts the fields through HttpPoster, and onPostExecute shows the reply text as a
 * toast and dismisses the dialog. onDestroy dismisses the latest task's dialog if the screen goes
 * first.
 */
package pelrozo.com.dashnotes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class FeedbackActivity extends AppCompatActivity {

    EditText emailEdit;

    EditText feedbackEdit;

    FeedbackTask feedbackTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Feedback");
        }


        emailEdit = (EditText) findViewById(R.id.editText10);
        feedbackEdit = (EditText) findViewById(R.id.editText11);

        Button sendButton = (Button) findViewById(R.id.button45);
        Button cancelButton = (Button) findViewById(R.id.button46);

        if (cancelButton != null) {

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (emailEdit.getText() == null || emailEdit.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
                    } else if (emailEdit.getText() == null || feedbackEdit.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter your comments", Toast.LENGTH_SHORT).show();
                    } else {

                        submitFeedback();

                    }
                }
            });
        }
    }

    /**
     * Raw AsyncTask: `execute(new String[]{...})` passes that String[] as the whole varargs array,
     * so doInBackground receives it and the cast to String[] holds.
     */
    private class FeedbackTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            // Index 0 is the email and index 1 the comment, in the order submitFeedback builds
            // them.
            return sendRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate and cancelable: back closes the dialog, but the task
            // keeps running and still toasts its reply.
            progressDialog = ProgressDialog.show(FeedbackActivity.this, "Please Wait", "Submitting Feedback", true, true);

        }

        protected String sendRequest(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("command", "feedback");
            params.put("email", strings[0]);
            params.put("feedback", strings[1]);

            // Posts the command, email and comment fields to the fixed feedback endpoint and
            // returns whatever string HttpPoster.post gives back.
            return new HttpPoster().post("https://feedback-server.example/feedback.php", params);
        }

        protected void showResult(String result) {
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * An AsyncTask can execute only once, so each press makes a new task. The field keeps only the
     * latest one, and onDestroy dismisses only its dialog.
     */
    public void submitFeedback() {

        feedbackTask = new FeedbackTask();

        feedbackTask.execute(new String[]{emailEdit.getText().toString(), feedbackEdit.getText().toString()});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still on the way must not keep its dialog on a screen that is gone.
        if (feedbackTask != null && feedbackTask.progressDialog != null) {
            feedbackTask.progressDialog.dismiss();
        }
    }

}
