package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

// Allows the user to enter a PIN to access the admin area or temporarily bypass the PIN
public class AdminPinActivity extends AppCompatActivity
{
    // Flag to show or hide the temporary bypass pin CheckBox
    public static String SHOW_CHECKBOX_TAG = "showCheckBox";

    private TextView titleTV;
    private EditText adminPinET;
    private TextView forgotPinBtn;
    private CheckBox checkBox;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before super.onCreate and setContentView, because a
        // feature requested after the content is set is rejected.
        supportRequestWindowFeature (Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pin);

        final Context context = getApplicationContext();

        // Let user recover forgotten pin
        forgotPinBtn = (Button) findViewById (R.id.forgotPinButton);
        forgotPinBtn.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (AdminPinActivity.this, ForgotPinActivity.class);
                startActivity (intent);
                overridePendingTransition(R.anim.pull_in_up, android.R.anim.fade_out);
            }
        });

        // Check if we should show the temporary bypass checkbox
        Intent intent = getIntent ();
        // The checkbox defaults to shown, so callers only pass this extra to hide it.
        boolean checkBoxVisible = intent.getBooleanExtra (SHOW_CHECKBOX_TAG, true);
        checkBox = (CheckBox) findViewById (R.id.tempDisablePinCheckBox);
        if (!checkBoxVisible)
        {
            checkBox.setVisibility (View.GONE);
        }

        // Customer passed in by the caller, if any, is handed back with the result
        final Customer customer = intent.getParcelableExtra ("customerTag");

        // Get views
        titleTV        = (TextView) findViewById (R.id.title);
        adminPinET     = (EditText) findViewById (R.id.adminPinEditText);
        // Caps entry at four characters, the exact length at which afterTextChanged checks the
        // PIN.
        InputFilter[] fArray = {new InputFilter.LengthFilter (4)};
        adminPinET.setFilters (fArray);

         // Start verifying the pin as it's entered
        adminPinET.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged (Editable s)
            {
                // Check the pin length each time the user enters anything
                if (s.length () == 4)
                {
                    // The stored PIN is read on every four-character attempt, so a change to it
                    // applies on the next entry.
                    String realPin = PrefHelper.getAdminPin (context);
                    String enteredPin = s.toString ();

                    if (realPin.equals (enteredPin))
                    {
                        // Show the unlocked icon and freeze the layout for a second
                        setFinishOnTouchOutside (false);
                        adminPinET.setActivated (false);
                        // Disabling the field prevents further edits from re-running the check
                        // while the delayed result is pending.
                        adminPinET.setEnabled (false);
                        adminPinET.setCompoundDrawablesWithIntrinsicBounds (R.drawable.ic_unlocked_green, 0, 0, 0);
                        titleTV.setText (getString (R.string.pinAccepted));
                        titleTV.setTextColor (ContextCompat.getColor (context, R.color.md_green_400));

                        // The Handler is created on the UI thread, so the result and finish run
                        // there after 1000 ms.
                        Handler handler = new Handler ();
                        handler.postDelayed (new Runnable ()
                        {
                            @Override
                            public void run ()
                            {
                                // Reset the incorrect pin counter, log in and return the bypass flag and customer to the caller
                                PrefHelper.setIncorrectPinCount (context, 0);
                                PrefHelper.setLoggedIn (context, true);

                                Intent intent = new Intent ();
                                // The checkbox is read even when it was hidden with GONE.
                                intent.putExtra ("tempDisablePin", checkBox.isChecked ());
                                // Hands back whatever the caller passed, including null when no
                                // customer was supplied.
                                intent.putExtra ("customerTag", customer);

                                setResult (Activity.RESULT_OK, intent);
                                finish ();
                            }
                        }, 1000);
                    }
                    else
                    {
                        ( (Vibrator) getSystemService (VIBRATOR_SERVICE) ).vibrate (300);
                        // The failure count is persisted and only reset to 0 on a correct PIN.
                        int incorrectPin = PrefHelper.getIncorrectPinCount (context);
                        incorrectPin++;
                        PrefHelper.setIncorrectPinCount (context, incorrectPin);
                        adminPinET.setActivated (true);
                        // Clearing the text re-enters afterTextChanged with length 0, which does
                        // nothing, so this does not loop.
                        adminPinET.setText ("");
                        titleTV.setText (getString (R.string.incorrectPIN));
                        titleTV.setTextColor (ContextCompat.getColor (context, R.color.md_red_400));
                    }
                }
            }
        });
    }
}
