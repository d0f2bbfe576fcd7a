/*
 * Shows waiting-list statistics for the current sheet, one sheet or all check-ins, chosen by the
 * long sheet id in the intent. onCreate loads the check-ins and the time range, fills the count
 * and average views from ReportHelper (or with zero and "--" when there are no check-ins), and
 * builds a plain-text copy of the same figures. The floating button emails that text to the
 * address stored in preferences. The back animation depends on whether the all-sheets view was
 * opened.
 */
package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StatisticsActivity extends AppCompatActivity {

	TextView startTimeTV, closedTimeTV, headerTV;
	/**
	 * Built once in onCreate and read when the email button is clicked, so it reflects the figures
	 * shown on screen.
	 */
	String emailContent;
	/**
	 * Set only for the all-check-ins case, and it selects the exit animation in onBackPressed.
	 */
	boolean fromMain;
	/**
	 * Intent extra key for the sheet id: absent or 0 means the current sheet, a negative value all
	 * check-ins, and a positive value that one sheet.
	 */
	public static String SHEET_ID_TAG = "allDates";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back_white));
		// The navigation icon goes through onBackPressed so the same exit animation applies.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		emailContent = "";

		Intent intent = getIntent();


		ArrayList<Customer> checkIns;

		HashMap<String, String> dataMap;
		long openTime, closeTime;
		// A missing extra reads as 0 and takes the current-sheet branch below.
		long sheetId = intent.getLongExtra(SHEET_ID_TAG, 0);
		if (sheetId != 0) {
			if (sheetId < 0) {
				checkIns = DatabaseHelper.getCheckIns(this, true, 0, 0);
				fromMain = true;
			}
			else checkIns = DatabaseHelper.getCheckIns(this, sheetId);
			// All check-ins run from sheet 1's open time to the current sheet's close time; one
			// sheet runs from its own open time to its own close time.
			openTime = DatabaseHelper.getSheetLog(this, sheetId < 0 ? 1 : sheetId).getOpenTime();
			closeTime = DatabaseHelper.getSheetLog(this, sheetId < 0 ? PrefHelper.getCurrentSheet(this) : sheetId).getCloseTime();
		}
		else {
			// The current sheet's id comes from preferences and is used for both the check-ins and
			// the time range.
			checkIns = DatabaseHelper.getCheckIns(this, PrefHelper.getCurrentSheet(this));
			SheetLog sheetLog = DatabaseHelper.getSheetLog(this, PrefHelper.getCurrentSheet(this));
			openTime = sheetLog.getOpenTime();
			closeTime = sheetLog.getCloseTime();
		}

		headerTV = (TextView) findViewById(R.id.statisticsHeader);
		// A close time of 0 marks a list that is still open, so the active-list header is shown.
		headerTV.setText((closeTime == 0) ? getString(R.string.activeListStats) : getString(R.string.closedListStats));

		startTimeTV = (TextView) findViewById(R.id.startTimeTextView);

		String sTime = TimeUtils.dateTimeFormat.format(openTime);
		String cTime = TimeUtils.dateTimeFormat.format(closeTime);
		startTimeTV.setText(sTime);

		closedTimeTV = (TextView) findViewById(R.id.closedTimeTextView);
		// For an open list the end shown is the current time, e.g. closeTime 0 shows now and cTime
		// goes unused.
		closedTimeTV.setText((closeTime == 0) ? TimeUtils.dateTimeFormat.format(Calendar.getInstance().getTimeInMillis()) : cTime);

		// Averages have no value without check-ins, so they show "--" while the counts show "0".
		String fallBack = "--";
		String zero = "0";

		// With no check-ins ReportHelper is not called at all.
		if (checkIns.size() == 0) {
			TextView totalCustomersTV = (TextView) findViewById(R.id.totalCustomersTextView);
			totalCustomersTV.setText(zero);
			TextView totalWaitingTV = (TextView) findViewById(R.id.totalWaitingTextView);
			totalWaitingTV.setText(zero);
			TextView totalInProgressTV = (TextView) findViewById(R.id.totalInProgressTextView);
			totalInProgressTV.setText(zero);
			TextView totalCompletedTV = (TextView) findViewById(R.id.totalCompletedTextView);
			totalCompletedTV.setText(zero);
			TextView totalNoShowTV = (TextView) findViewById(R.id.totalNoShowsTextView);
			totalNoShowTV.setText(zero);

			TextView avgWaitTimeTV = (TextView) findViewById(R.id.avgWaitTimeTextView);
			avgWaitTimeTV.setText(fallBack);
			TextView avgInProgressTimeTV = (TextView) findViewById(R.id.avgInProgressTimeTextView);
			avgInProgressTimeTV.setText(fallBack);
			TextView avgTotalTimeTV = (TextView) findViewById(R.id.avgTotalTimeTextView);
			avgTotalTimeTV.setText(fallBack);

			// The email text is read back from the views, so it matches the screen exactly.
			emailContent += "Statistics\n";
			emailContent += "From: " + startTimeTV.getText().toString() + "\n";
			emailContent += "To: " + closedTimeTV.getText().toString() + "\n";
			emailContent += "Total Customers: " + totalCustomersTV.getText().toString() + "\n";
			emailContent += "Total Waiting: " + totalWaitingTV.getText().toString() + "\n";
			emailContent += "Total In Progress: " + totalInProgressTV.getText().toString() + "\n";
			emailContent += "Total Completed: " + totalCompletedTV.getText().toString() + "\n";
			emailContent += "No Shows: " + totalNoShowTV.getText().toString() + "\n";
			emailContent += "Avg Wait Time: " + avgWaitTimeTV.getText().toString() + "\n";
			emailContent += "Avg Time In Progress: " + avgInProgressTimeTV.getText().toString() + "\n";
			emailContent += "Avg Total Time: " + avgTotalTimeTV.getText().toString() + "\n";
		}

		else {
			try {
				// The map is keyed by the StatisticsKeys names, and each view takes the value
				// stored under its key.
				dataMap = ReportHelper.createStatisticsDataMap(checkIns);
				TextView totalCustomersTV = (TextView) findViewById(R.id.totalCustomersTextView);
				totalCustomersTV.setText(dataMap.get(ReportHelper.StatisticsKeys.TOTAL_CUSTOMERS.toString()));
				TextView totalWaitingTV = (TextView) findViewById(R.id.totalWaitingTextView);
				totalWaitingTV.setText(dataMap.get(ReportHelper.StatisticsKeys.TOTAL_WAITING.toString()));
				TextView totalInProgressTV = (TextView) findViewById(R.id.totalInProgressTextView);
				totalInProgressTV.setText(dataMap.get(ReportHelper.StatisticsKeys.TOTAL_IN_PROGRESS.toString()));
				TextView totalCompletedTV = (TextView) findViewById(R.id.totalCompletedTextView);
				totalCompletedTV.setText(dataMap.get(ReportHelper.StatisticsKeys.TOTAL_COMPLETED.toString()));
				TextView totalNoShowTV = (TextView) findViewById(R.id.totalNoShowsTextView);
				totalNoShowTV.setText(dataMap.get(ReportHelper.StatisticsKeys.TOTAL_NO_SHOW.toString()));
				TextView avgWaitTimeTV = (TextView) findViewById(R.id.avgWaitTimeTextView);
				avgWaitTimeTV.setText(dataMap.get(ReportHelper.StatisticsKeys.AVG_WAIT_TIME.toString()));
				TextView avgInProgressTimeTV = (TextView) findViewById(R.id.avgInProgressTimeTextView);
				avgInProgressTimeTV.setText(dataMap.get(ReportHelper.StatisticsKeys.AVG_IN_PROGRESS_TIME.toString()));
				TextView avgTotalTimeTV = (TextView) findViewById(R.id.avgTotalTimeTextView);
				avgTotalTimeTV.setText(dataMap.get(ReportHelper.StatisticsKeys.AVG_TOTAL_TIME.toString()));

				emailContent += "Statistics\n";
				emailContent += "From: " + startTimeTV.getText().toString() + "\n";
				emailContent += "To: " + closedTimeTV.getText().toString() + "\n";
				emailContent += "Total Customers: " + totalCustomersTV.getText().toString() + "\n";
				emailContent += "Total Waiting: " + totalWaitingTV.getText().toString() + "\n";
				emailContent += "Total In Progress: " + totalInProgressTV.getText().toString() + "\n";
				emailContent += "Total Completed: " + totalCompletedTV.getText().toString() + "\n";
				emailContent += "No Shows: " + totalNoShowTV.getText().toString() + "\n";
				emailContent += "Avg Wait Time: " + avgWaitTimeTV.getText().toString() + "\n";
				emailContent += "Avg Time In Progress: " + avgInProgressTimeTV.getText().toString() + "\n";
				emailContent += "Avg Total Time: " + avgTotalTimeTV.getText().toString() + "\n";
			}
			catch (Exception e) {
				// After an exception, views not yet filled keep their layout text and the email
				// body may be left empty.
				e.printStackTrace();
			}
		}

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		final Activity activity = this;
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stored address is the only recipient, and emailContent is read at click
				// time.
				String emailAddress = PrefHelper.getEmailAddress(activity);
				AppUtils.sendEmail(activity,

						new String[] { emailAddress }, "Waiting List Stats", emailContent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the transition override that follows sets its exit
		// animation.
		super.onBackPressed();
		// The exit slides up normally and to the right when the all-check-ins view was shown.
		if (!fromMain) overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_up);
		else overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
	}
}
