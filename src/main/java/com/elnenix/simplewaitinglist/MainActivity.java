/*
 * Home menu that first routes the user according to the start-wizard page stored in PrefHelper,
 * then shows two lists of option strings that share one click listener. Page 0 sends the user to
 * the profile screen (seeding default fields once), page 1 to settings, and any other value builds
 * the menu, on top of which a PIN prompt and an open waiting list may be launched. The option
 * strings are both the row labels and the switch keys in the listener and adapter. Logging out,
 * reached through the menu, the back button or a PIN result that is not OK, clears the login flag,
 * requests the splash and finishes.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity
{

	/**
	 * listView shows primaryOptions and listView2 shows secondaryOptions; both use the same
	 * MainAdapter class and listViewListener.
	 */
	public ListView listView;
	public ListView listView2;

	public static final String HISTORY  = "History";
	public static final String NEW_LIST = "New List";
	public static final String CUSTOMERS = "Customers";
	public static final String REPORTS = "Reports";
	public static final String PROFILE   = "Profile";
	public static final String SETTINGS = "Settings";
	public static final String LOGOUT = "Logout";

	/**
	 * Array order is the order the rows appear on screen; a string added here also needs a case in
	 * MainAdapter.getView and in listViewListener to get an icon and an action.
	 */
	public static String[] primaryOptions = {NEW_LIST, CUSTOMERS, HISTORY, REPORTS};
	public static String[] secondaryOptions = {PROFILE, SETTINGS, LOGOUT
			};

	public static String STATS_TAG = "showStats";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		Context context = getApplicationContext();

		// see where the user left off in the start wizard
		switch (PrefHelper.getStartWizardPage(context))
		{
			case 0:
				// Setting the flag right after addDefaultFields means the default fields are
				// seeded at most once, even if the wizard returns to page 0.
				if (!PrefHelper.isDefaultFieldCreated(context)) {
					DatabaseHelper.addDefaultFields(context);
					PrefHelper.setDefaultFieldCreated(context);
				}
				// create a new intent that starts the profile activity
				Intent intent = new Intent(this, ProfileActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.pull_in_up, android.R.anim.fade_out);
				// Finishing here keeps the empty menu off the back stack while the profile step of
				// the wizard runs.
				finish();
				break;
			case 1:
				// This case does not finish and breaks before the list setup, so this activity
				// stays under settings with its lists left unset.
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.pull_in_right, android.R.anim.fade_out);
				break;
			default:

				if (!PrefHelper.isLoggedIn(context) && PrefHelper.isLoginPinEnabled(context)) {
					Intent loginPinIntent = new Intent(this, AdminPinActivity.class);
					loginPinIntent.putExtra(AdminPinActivity.SHOW_CHECKBOX_TAG, false);
					// Request code 1 is the only one this activity uses; onActivityResult logs out
					// on any result other than RESULT_OK.
					startActivityForResult(loginPinIntent, 1);
				}

				if (DatabaseHelper.isSheetOpen(context)) {
					Intent waitingListIntent = new Intent(this, WaitingListActivity.class);
					startActivity(waitingListIntent);
				}

				// The lists are still built after the other activities are started, so the menu is
				// ready when the user comes back to it.
				listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(new MainAdapter(primaryOptions));
				listView.setOnItemClickListener(listViewListener);

				listView2 = (ListView) findViewById(R.id.listView2);
				listView2.setAdapter(new MainAdapter(secondaryOptions));
				listView2.setOnItemClickListener(listViewListener);

			break;
		}//end switch statement

	} //end onCreate()


	/**
	 * A single listener serves both lists, so it switches on the clicked item's string rather than
	 * the position, since position 0 means NEW_LIST in one list and PROFILE in the other.
	 */
	public AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener()
	{
		// Captures the activity, because inside this anonymous class this refers to the listener
		// itself.
		Context context = MainActivity.this;

		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id)
		{

			// must handle the onClick listener for listview manually since we have two lists
			switch ((String) a.getItemAtPosition(position)) {
				case NEW_LIST:
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.newWaitingListButton));
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The enabled field ids from getSheetParams are passed to openSheet,
							// and the returned id is stored as the current sheet before
							// WaitingListActivity is started.
							long sheetId = DatabaseHelper.openSheet(context, getSheetParams());
							PrefHelper.setCurrentSheet(context, sheetId);
							// create a new intent that starts the waiting list activity
							Intent intent = new Intent(context, WaitingListActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.pull_in_down, android.R.anim.fade_out);
						}
					});
					builder.setNegativeButton(R.string.no, null);
					builder.setMessage("Are you sure you want to start a new waiting list?");
					builder.show();
					break;

				case CUSTOMERS:
					// create a new intent that starts the customers activity
					Intent intent = new Intent(context, CustomersActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					break;

				case HISTORY:
					// create a new intent that starts the history activity
					Intent historyIntent = new Intent(context, HistoryActivity.class);
					startActivity(historyIntent);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					break;
				case REPORTS:
					// create a new intent that starts the statistics activity
					Intent statsIntent = new Intent(MainActivity.this, StatisticsActivity.class);
					statsIntent.putExtra(StatisticsActivity.SHEET_ID_TAG, -1L);
					startActivity(statsIntent);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					break;
				case PROFILE:
					// create a new intent that starts the profile activity
					Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
					startActivity(profileIntent);
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
					break;
				case SETTINGS:
					Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
					startActivity(settingsIntent);
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
					break;
				case LOGOUT:
					logout();
					break;

			}
		}

	};



	public class MainAdapter extends ArrayAdapter<String>
	{

		public MainAdapter(String[] options)
		{
			// The resource id 0 is never used to inflate anything, because getView inflates its
			// own row layout.
			super(getApplicationContext(), 0, options);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row;
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			// A new row is inflated on every call and convertView is ignored, which costs little
			// here because each list has at most four rows.
			row = inflater.inflate(R.layout.row_main_activity_option, parent, false);

			ImageView image = (ImageView) row.findViewById(R.id.imageView);
			View imageBackground = row.findViewById(R.id.imageViewBackground);
			TextView text = (TextView) row.findViewById(R.id.textView);


			switch (getItem(position)) {
				case NEW_LIST:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));
					image.setImageResource(R.drawable.ic_list_white);
					text.setText(getItem(position));
					break;

				case CUSTOMERS:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_blue_A200));
					image.setImageResource(R.drawable.ic_people_white);
					text.setText(getItem(position));
					break;

				case HISTORY:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_orange_A400));
					image.setImageResource(R.drawable.ic_folder_white);
					text.setText(getItem(position));
					break;

				case REPORTS:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_light_green_600));
					image.setImageResource(R.drawable.ic_action_reports_white);
					text.setText(getItem(position));
					break;

				case PROFILE:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
					image.setImageResource(R.drawable.ic_person_white);
					text.setText(getItem(position));
					// The three secondary options also get grey text, setting them apart from the
					// primary options, which keep the layout's text color.
					text.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
					break;

				case SETTINGS:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
					image.setImageResource(R.drawable.ic_settings_white);
					text.setText(getItem(position));
					text.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
					break;

				case LOGOUT:
					imageBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
					image.setImageResource(R.drawable.ic_power_white);
					text.setText(getItem(position));
					text.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
					break;
			}

			return row;
		}//end getView()

	}



	// build a comma separated list of the ids of the enabled fields
	public String getSheetParams()
	{

		// Example: with active fields 3 and 7 and inactive field 5, the loop returns "3,7," with a
		// trailing comma; with no active fields it returns an empty string.
		String selectedStrings = "";

		for(AppField field : DatabaseHelper.getFields(getApplicationContext())) {
			if(field.getStatus() != AppField.INACTIVE) {
				selectedStrings += Long.toString(field.getId()) + ",";
			}
		}

		return selectedStrings;
	}



	public void logout(){
		// Setting loggedIn to false means the next time this menu is created with the PIN enabled,
		// the PIN prompt is shown again.
		PrefHelper.setLoggedIn(getApplicationContext(), false);
		PrefHelper.setShowSplash(getApplicationContext(), true);
		finish();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// if they cancelled the pin login activity, then return them to the login screen
		if (resultCode != RESULT_OK) {
			// A cancelled or failed PIN entry logs the user out instead of leaving the menu
			// reachable without a PIN.
			logout();
		}
	}


	@Override
	public void onBackPressed()
	{
		// Back on the menu goes through logout, so leaving this screen this way always clears the
		// login state as well.
		logout();

	}


}
