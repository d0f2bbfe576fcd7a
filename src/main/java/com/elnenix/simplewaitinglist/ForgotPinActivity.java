/*
 * Lets a user who forgot the PIN reach the profile screen by entering the stored email and the
 * answer to the stored security question. onCreate attaches the back and save listeners before it
 * looks up the two EditText fields; this order works because the save listener reads those fields
 * only when the button is clicked. Both entries are compared with String.equals against the
 * PrefHelper values, so matching is exact and case-sensitive.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class ForgotPinActivity extends AppCompatActivity
{
	ImageButton backBtn;
	Button saveBtn;
	EditText emailET;
	EditText securityAnswerET;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pin);

		backBtn = (ImageButton) findViewById(R.id.backButton);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		final Context context = this;

		saveBtn = (Button) findViewById(R.id.saveButton);

		saveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// check whether the entries match the stored security answer and email
				boolean isValid = true;
				// Clearing the activated state first removes the error highlight from a previous
				// failed attempt before each field is checked again.
				securityAnswerET.setActivated(false);
				emailET.setActivated(false);

				if(!securityAnswerET.getText().toString().equals(PrefHelper.getSecurityAnswer(context))){
					isValid = false;
					securityAnswerET.setActivated(true);
					securityAnswerET.requestFocus();
				}


				// This check runs after the answer check, so when both entries are wrong the focus
				// ends on the email field, the last one to request it.
				if(!emailET.getText().toString().equals(PrefHelper.getEmailAddress(context))){
					isValid = false;
					emailET.setActivated(true);
					emailET.requestFocus();
				}

				if(isValid) {
					Intent intent = new Intent(context, ProfileActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.pull_in_up, R.anim.push_out_down);
					// finish removes this screen, so pressing back on the profile screen does not
					// return to the recovery form.
					finish();
				}


			}
		});


		emailET = (EditText) findViewById(R.id.emailEditText);

		securityAnswerET = (EditText) findViewById(R.id.securityHintAnswer);
		// show the security question the user stored as the hint
		String[] securityQuestions = getResources().getStringArray(R.array.securityHints);
		// The stored hint value is used directly as an index into the securityHints array, so it
		// must fall inside that array's bounds.
		securityAnswerET.setHint(securityQuestions[PrefHelper.getSecurityHint(getApplicationContext())]);



	}//end onCreate()

}
