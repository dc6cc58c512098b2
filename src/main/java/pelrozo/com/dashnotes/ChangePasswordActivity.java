/*
 * Runs a keypad-driven passcode change in three stages kept in stage: check the current four-digit
 * code, take a new one, then confirm it. All ten digit buttons share onClick. It appends each
 * digit to enteredCode and shows one star per digit, and on the fourth digit it acts on the stage
 * and resets digitCount for the next round. The code is kept under "code" in the code preferences.
 * It is written only after the confirmation matches, and then the screen closes.
 */
package pelrozo.com.dashnotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digits typed in the current round, from 0 to 4.
     */
    int digitCount;
    TextView statusText;
    /**
     * One of currentCode, newPasscode or confirmCode; onCreate sets it after wiring the buttons.
     */
    String stage;
    /**
     * Holds the typed digits during a round and the prompt text between rounds, which is why the
     * first digit of a round resets it to empty.
     */
    String enteredCode;
    /**
     * The code typed in the newPasscode stage, kept while the confirmation is typed.
     */
    String newCode;

    @Override
    public void onClick(View v){
        if(digitCount ==0){
            enteredCode ="";
        }
        // A fifth digit cannot be added, because every completed round resets digitCount to 0.
        if(digitCount <4){
            int value=0;
            // Maps each button id to its digit; an id not listed leaves value at 0.
            switch (v.getId()){
                case R.id.button25:
                    value=9;
                    break;
                case R.id.button24:
                    value=8;
                    break;
                case R.id.button23:
                    value=7;
                    break;
                case R.id.button22:
                    value=6;
                    break;
                case R.id.button21:
                    value=5;
                    break;
                case R.id.button20:
                    value=4;
                    break;
                case R.id.button19:
                    value=3;
                    break;
                case R.id.button18:
                    value=2;
                    break;
                case R.id.button17:
                    value=1;
                    break;
                case R.id.button27:
                    value=0;
                    break;

            }
            // The int is appended as a decimal digit, so pressing 5, 0, 7, 2 builds "5072".
            enteredCode += value;
            digitCount++;
            switch (digitCount){
                case 1:
                    statusText.setText("*");
                    break;
                case 2:
                    statusText.setText("*  *");
                    break;
                case 3:
                    statusText.setText("*  *  *");
                    break;
                case 4:
                    statusText.setText("*  *  *  *");
                    break;
            }
        }
        if(digitCount ==4) {
            if (stage.equals("currentCode")){
                SharedPreferences sp = getSharedPreferences("code", Context.MODE_PRIVATE);
                // When no code has been stored yet, a fixed default is compared instead.
                if (sp.getString("code", "1234").equals(enteredCode)) {
                    enteredCode = "Enter New Code";
                    digitCount =0;
                    stage="newPasscode";
                    statusText.setText(enteredCode);
                    TextView forgotPassword = (TextView)findViewById(R.id.textView11);
                    forgotPassword.setVisibility(View.GONE);
                } else {
                    // A wrong code restarts the same stage with a Try Again prompt.
                    Toast.makeText(getApplicationContext(),"Wrong Passcode",Toast.LENGTH_SHORT).show();
                    enteredCode = "Try Again";
                    digitCount =0;
                    statusText.setText(enteredCode);
                }

            }else if(stage.equals("newPasscode")){
                newCode = enteredCode;
                enteredCode = "Confirm Code";
                digitCount =0;
                stage="confirmCode";
                statusText.setText(enteredCode);
            }else if(stage.equals("confirmCode")){
                // A mismatch keeps newCode and the confirmCode stage, so only the confirmation is
                // retried, not the new code.
                if(enteredCode.equals(newCode)){
                    SharedPreferences sp = getSharedPreferences("code", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("code", enteredCode);
                    editor.apply();

                    // A custom toast layout reports success before onBackPressed closes the
                    // screen.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.my_toast,
                            (ViewGroup) findViewById(R.id.toast_root_view));
                    TextView header = (TextView)layout.findViewById(R.id.toast_header);
                    header.setText("Success!");
                    TextView message = (TextView)layout.findViewById(R.id.toast_body);
                    message.setText("Your Vault password has been successfully changed.");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                    this.onBackPressed();
                }else{
                    digitCount =0;
                    enteredCode = "Try Again";
                    statusText.setText(enteredCode);
                }
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Change Passcode");
        }
        digitCount = 0;
        statusText = (TextView)findViewById(R.id.textView9);
        statusText.setText("Enter Current Code");
        Button one = (Button) findViewById(R.id.button17);
        Button two = (Button) findViewById(R.id.button18);
        Button three = (Button) findViewById(R.id.button19);
        Button four = (Button) findViewById(R.id.button20);
        Button five = (Button) findViewById(R.id.button21);
        Button six = (Button) findViewById(R.id.button22);
        Button seven = (Button) findViewById(R.id.button23);
        Button eight = (Button) findViewById(R.id.button24);
        Button nine = (Button) findViewById(R.id.button25);
        Button zero = (Button) findViewById(R.id.button27);
        // Each button is wired only if the layout contains it.
        if (one != null) {
            one.setOnClickListener(this);
        }
        if (two != null) {
            two.setOnClickListener(this);
        }
        if (three != null) {
            three.setOnClickListener(this);
        }
        if (four != null) {
            four.setOnClickListener(this);
        }
        if (five != null) {
            five.setOnClickListener(this);
        }
        if (six != null) {
            six.setOnClickListener(this);
        }
        if (seven != null) {
            seven.setOnClickListener(this);
        }
        if (eight != null) {
            eight.setOnClickListener(this);
        }
        if (nine != null) {
            nine.setOnClickListener(this);
        }
        if (zero != null) {
            zero.setOnClickListener(this);
        }
        stage="currentCode";
    }
}
