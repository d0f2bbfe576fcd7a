/*
 * Shows and edits the business profile. onCreate fills each field from PrefHelper and attaches
 * focus listeners that mark an invalid field by setting the view's activated state. It also wires
 * the save and back buttons. Saving first runs validate, then writes every field back through
 * PrefHelper and moves the start wizard from page 0 to page 1. Whether a profile already exists is
 * read once, from the wizard page, when the activity is created. That flag decides whether the
 * back button shows, where saving navigates and how back behaves.
 */
package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

public class ProfileActivity extends AppCompatActivity {

    ImageButton backBtn;
    Button saveProfileBtn;
    EditText nameET, organizationET, emailET, adminPinET, confirmPinET, securityAnswerET;
    Spinner securityHintSpinner;
    /**
     * True when the start wizard had reached page 1 or later at creation; it is not refreshed
     * after saving, so the first save on this screen still routes to settings.
     */
    boolean profileCreated;
    /**
     * Shared by the name and security answer fields: losing focus with empty text sets the
     * activated state as an error mark, and gaining focus always clears it. The text is not
     * trimmed here, so a field holding only spaces passes this check but fails validate.
     */
    private View.OnFocusChangeListener errorListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if(((EditText) v).getText().toString().equals("")) {
                    v.setActivated(true);
                } else {
                    v.setActivated(false);
                }
            } else {
                v.setActivated(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        profileCreated = PrefHelper.getStartWizardPage(this) >= 1;

        // initialize views
        backBtn = (ImageButton)findViewById(R.id.backButton);
        // During first setup the button is gone, so back is reachable only through the system key,
        // which then finishes this activity.
        backBtn.setVisibility(profileCreated ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveProfileBtn = (Button)findViewById(R.id.saveButton);
        final Activity activity = this;
        saveProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads field references assigned further down in onCreate; this
                // works because a click can only arrive after onCreate returns.
                if (validate()) {
                    // save data
                    PrefHelper.setOwnersName (activity, nameET.getText().toString());
                    PrefHelper.setBusinessName(activity, organizationET.getText().toString());
                    PrefHelper.setEmailAddress(activity, emailET.getText().toString());
                    PrefHelper.setAdminPin(activity, adminPinET.getText().toString());
                    // The hint is stored as its position in the securityHints array, so reordering
                    // that array changes which hint a saved index means.
                    PrefHelper.setSecurityHint(activity, securityHintSpinner.getSelectedItemPosition());
                    PrefHelper.setSecurityAnswer(activity, securityAnswerET.getText().toString());
                    // Advance only from page 0, so a wizard already past page 1 is not set back.
                    if (PrefHelper.getStartWizardPage(activity) == 0){
                        PrefHelper.setStartWizardPage(activity, 1);
                    }

                    // navigate to the main screen, or to settings during first setup
                    Intent intent = new Intent(activity, profileCreated ? MainActivity.class : SettingsActivity.class);
                    // An existing profile returns to a fresh main screen with the old task
                    // cleared; on first setup no flags are set, so this activity stays below
                    // settings on the back stack.
                    if (profileCreated) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_down);
                    Toast.makeText(activity, getString(R.string.businessProfileToast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        nameET = (EditText)findViewById(R.id.ownersNameEditText);
        nameET.setText(PrefHelper.getOwnersName(this));
        nameET.setOnFocusChangeListener(errorListener);

        organizationET = (EditText)findViewById(R.id.businessNameEditText);
        organizationET.setText(PrefHelper.getBusinessName(this));

        emailET = (EditText)findViewById(R.id.emailEditText);
        emailET.setText(PrefHelper.getEmailAddress(this));
        emailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (AppUtils.validateEmail(emailET.getText().toString(), true)) {
                        emailET.setActivated(false);
                    } else {
                        emailET.setActivated(true);
                    }
                } else {
                    v.setActivated(false);
                }
            }
        });

        // One filter array, shared by both PIN fields, caps their input at four characters, the
        // length the PIN checks require.
        InputFilter[] fArray = {new InputFilter.LengthFilter(4)};

        adminPinET = (EditText)findViewById(R.id.adminPinEditText);
        adminPinET.setText(PrefHelper.getAdminPin(this));
        adminPinET.setFilters(fArray);
        adminPinET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Both fields are cleared when the PIN has four characters and matches the
                    // confirmation; otherwise only this field is marked and the confirmation keeps
                    // its state.
                    if (adminPinET.getText().length() == 4 && confirmPinET.getText().toString().equals(adminPinET.getText().toString())) {
                        adminPinET.setActivated(false);
                        confirmPinET.setActivated(false);
                    } else {
                        adminPinET.setActivated(true);
                    }
                } else {
                    v.setActivated(false);
                }
            }
        });

        confirmPinET = (EditText)findViewById(R.id.confirmPinEditText);
        // Prefilled with the stored PIN, so an unchanged profile already passes the match check.
        confirmPinET.setText(PrefHelper.getAdminPin(this));
        confirmPinET.setFilters(fArray);
        confirmPinET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Unlike the PIN field's listener, a failure here marks both fields, and
                    // gaining focus clears the PIN field's mark too.
                    if (confirmPinET.getText().toString().equals(adminPinET.getText().toString()) && confirmPinET.getText().length() == 4) {
                        adminPinET.setActivated(false);
                        confirmPinET.setActivated(false);
                    } else {
                        adminPinET.setActivated(true);
                        confirmPinET.setActivated(true);
                    }
                } else {
                    v.setActivated(false);
                    adminPinET.setActivated(false);
                }
            }
        });

        securityAnswerET = (EditText)findViewById(R.id.securityHintAnswer);
        securityAnswerET.setText(PrefHelper.getSecurityAnswer(this));
        securityAnswerET.setOnFocusChangeListener(errorListener);

        securityHintSpinner = (Spinner)findViewById(R.id.securityHintSpinner);
        String[] securityHints = getResources().getStringArray(R.array.securityHints);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,  android.R.layout.simple_spinner_dropdown_item, securityHints);
        securityHintSpinner.setAdapter(adapter);
        securityHintSpinner.setSelection(PrefHelper.getSecurityHint(this));
    }

    /**
     * Checks name, email, PIN and security answer in that order and stops at the first failure, so
     * each call marks at most one field. The PIN length is checked on trimmed text but the match
     * on raw text: a four-digit PIN equal to its confirmation passes, while a three-digit one
     * fails even when both fields match.
     */
    private boolean validate() {
        boolean valid = true;
        if (nameET.getText().toString().trim().length() == 0) {
            valid = false;
            nameET.setActivated(true);
        } else if (!AppUtils.validateEmail(emailET.getText().toString().trim(), true)) {
            valid = false;
            emailET.setActivated(true);
        } else if (!(adminPinET.getText().toString().trim().length() == 4 && confirmPinET.getText().toString().equals(adminPinET.getText().toString()))) {
            valid = false;
            adminPinET.setActivated(true);
        }
        else if (securityAnswerET.getText().toString().trim().length() == 0){
            valid = false;
            securityAnswerET.setActivated(true);
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        // With a profile, the usual back navigation runs with the same fade transition as saving;
        // during first setup back just finishes this activity.
        if (profileCreated) {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_down);
        } else {
            finish();
        }
    }
}
