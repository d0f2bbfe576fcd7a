/*
 * Shows and edits the app's field configuration and three on/off preferences. Fields load from
 * DatabaseHelper into one list that the ConfigAdapter rows and save() both read. Tapping a
 * built-in field opens a status dialog that changes the AppField in that list, while custom fields
 * and the add button open CustomFieldActivity, whose OK result reloads the list. Checkbox changes
 * go straight to PrefHelper, but field statuses reach the database only in save(), which back and
 * up navigation both call. save() stays on this screen unless the first or second field is
 * required, and on success restarts MainActivity in a fresh task.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

	/**
	 * The adapter is built over this same list, so status changes made through the dialog show in
	 * the rows and are what save() writes; onActivityResult swaps in a freshly loaded list.
	 */
	private ArrayList<AppField> fields;
	Button addFieldBtn;
	ListView listView;
	CheckBox loginPinCB, waitingPinCB, welcomeMessageCB;

	/**
	 * One request code serves both adding a field and editing a custom one, since onActivityResult
	 * treats both alike by reloading all fields.
	 */
	public static final int CUSTOM_FIELD_REQUEST = 1;
	/**
	 * Extra key for the int field id sent to CustomFieldActivity; the add button sends no such
	 * extra.
	 */
	public static String CUSTOM_FIELD_TAG = "customField";


	/**
	 * One listener serves all three checkboxes and tells them apart by view id; each change is
	 * written to preferences at once, with no need to call save().
	 */
	private CompoundButton.OnCheckedChangeListener settingChangeListener
			= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()) {
				case R.id.loginPinCheckBox:
					PrefHelper.setLoginPinEnabled(SettingsActivity.this, isChecked);
					break;
				case R.id.waitingListPinCheckBox:
					PrefHelper.setWaitingListPinEnabled(SettingsActivity.this, isChecked);
					break;
				case R.id.welcomeMessageCheckBox:
					PrefHelper.setWelcomeMessageEnabled(SettingsActivity.this, isChecked);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The application context is used for the add-field intent and for the initial preference
		// reads below.
		final Context context = getApplicationContext();

        // Initialize toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// set up add field button
		addFieldBtn = (Button) findViewById(R.id.addFieldButton);
		addFieldBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CustomFieldActivity.class);
				// Opens the editor with no field id extra, unlike the row click, which passes one.
				startActivityForResult(intent, CUSTOM_FIELD_REQUEST);
			}
		});

		// set up list view
		listView = (ListView) findViewById(R.id.listView);
		fields = DatabaseHelper.getFields(getApplicationContext());
		ConfigAdapter adapter = new ConfigAdapter(fields);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		loginPinCB = (CheckBox) findViewById(R.id.loginPinCheckBox);
		// Each box gets its stored state before its listener is attached, so this initial
		// setChecked does not write the same value back to preferences.
		loginPinCB.setChecked(PrefHelper.isLoginPinEnabled(context));
		loginPinCB.setOnCheckedChangeListener(settingChangeListener);
		waitingPinCB = (CheckBox) findViewById(R.id.waitingListPinCheckBox);
		waitingPinCB.setChecked(PrefHelper.isWaitingListPinEnabled(context));
		waitingPinCB.setOnCheckedChangeListener(settingChangeListener);
		welcomeMessageCB = (CheckBox) findViewById(R.id.welcomeMessageCheckBox);
		welcomeMessageCB.setChecked(PrefHelper.isWelcomeMessageEnabled(context));
		welcomeMessageCB.setOnCheckedChangeListener(settingChangeListener);
	}

	// Adapter listing the app fields with their status and input type
	public class ConfigAdapter extends ArrayAdapter<AppField> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout.
		 */
		public ConfigAdapter(ArrayList<AppField> appFields) {
			super(getApplicationContext(), 0, appFields);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AppField appField = getItem(position);
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so inflating and the
			// findViewById lookups happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.row_field_setting, parent, false);
				holder.nameTV = (TextView) convertView.findViewById(R.id.fieldNameTextView);
				holder.inputTypeTV = (TextView) convertView.findViewById(R.id.inputTypeTextView);
				holder.statusTV = (TextView) convertView.findViewById(R.id.statusTextView);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTV.setText(appField.getName());

			// Status is an index into R.array.fieldStatus, so it must lie within that array's
			// range. Required shows a full star, optional a half star, and anything else a grey
			// star.
			holder.statusTV.setText(getResources().getStringArray(R.array.fieldStatus)[appField.getStatus()]);
			if (appField.getStatus() == AppField.REQUIRED) holder.statusTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_star_amber, 0, 0);
			else if (appField.getStatus() == AppField.OPTIONAL) holder.statusTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_star_half_amber, 0, 0);
			else holder.statusTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_star_grey, 0, 0);

			// Input type is likewise an index into R.array.appFieldInputTypes, e.g. input type 0
			// shows "Input: " followed by that array's first entry.
			String type = "Input: " + getResources().getStringArray(R.array.appFieldInputTypes)[appField.getInputType()];
			holder.inputTypeTV.setText(type);

			return convertView;
		}
	}

	// View holder pattern for ConfigAdapter Class
	private static class ViewHolder {
		public TextView nameTV, inputTypeTV, statusTV;
	}

	// Custom fields open the custom field editor, other fields the status dialog
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			final AppField appField = (AppField) parent.getItemAtPosition(position);
			if (appField.isCustom()) {
				Intent intent = new Intent(SettingsActivity.this, CustomFieldActivity.class);
				// The field id is taken as list position plus one, e.g. the row at position 3
				// sends id 4, so the list order must follow the stored ids starting at 1.
				int fieldId = position + 1;
				intent.putExtra(CUSTOM_FIELD_TAG, fieldId);
				startActivityForResult(intent, CUSTOM_FIELD_REQUEST);
				// The slide animation plays only for the custom-field editor; built-in fields open
				// a dialog instead.
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
			else showDefaultDialog(appField);
		}
	};

	// Save changes. Requires the first or second field to be marked required.
	public boolean save() {
		boolean success = true;
		// Checks the in-memory statuses, including unsaved dialog choices, and needs at least two
		// fields. For example, if field 0 is optional and field 1 is not required, the dialog
		// shows and nothing is written.
		if (fields.get(0).getStatus() != AppField.REQUIRED && fields.get(1).getStatus() != AppField.REQUIRED) {
			showNameRequiredDialog();
			success = false;
		}
		else {
			// Each adapter item is written back through DatabaseHelper, one update per field.
			for (int i = 0; i < listView.getAdapter().getCount(); i++) {
				AppField field = (AppField) listView.getItemAtPosition(i);
				DatabaseHelper.updateField(getApplicationContext(), field);
			}
			// Page 1 of the start wizard counts as finished once fields are saved, so the wizard
			// moves to page 2 and the user is marked logged in.
			if (PrefHelper.getStartWizardPage(getApplicationContext()) == 1) {
				PrefHelper.setStartWizardPage(getApplicationContext(), 2);
				PrefHelper.setLoggedIn(getApplicationContext(), true);
			}
			Intent intent = new Intent(this, MainActivity.class);
			// Clearing the task leaves MainActivity as the only screen, so this activity is not
			// returned to by back.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// Returns false when the required-field check blocked saving; the callers in this class
		// ignore the result.
		return success;
	}

	// Show dialog that lets user choose the field status
	public void showDefaultDialog(final AppField appField) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(appField.getName());
		builder.setItems(R.array.fieldStatus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The chosen dialog row index becomes the status directly, since the dialog lists
				// R.array.fieldStatus, the same array getView indexes with status. It is stored
				// only on save().
				appField.setStatus(which);
				((ConfigAdapter) listView.getAdapter()).notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		builder.show();
	}

	// Dialog to show when user attempts save without a required name field
	public void showNameRequiredDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.nameRequired));
		builder.setMessage(R.string.nameRequiredMessage);
		// With a null listener the OK button only dismisses the dialog.
		builder.setPositiveButton(R.string.okButton, null);
		builder.show();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only leaves through save()'s restart of MainActivity. A
		// failed save keeps the user here.
		save();
	}

	@Override
	public void supportNavigateUpTo(Intent upIntent) {
		// Up navigation also goes through save() instead of the default navigation.
		save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloading replaces both list and adapter, so save() sees new or edited custom fields,
		// and status choices not yet saved are replaced by the stored values.
		if (requestCode == CUSTOM_FIELD_REQUEST && resultCode == RESULT_OK) {
			fields = DatabaseHelper.getFields(getApplicationContext());
			ConfigAdapter adapter = new ConfigAdapter(fields);
			listView.setAdapter(adapter);
		}
	}
}
