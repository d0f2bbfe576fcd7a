package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists past waiting lists in reverse of SheetLog's natural order and opens the one that is
 * tapped.
 */
public class HistoryActivity extends AppCompatActivity
{

	private ArrayList<SheetLog> sheetLogs;
	private ListView      listView;
	private View emptyListView;

	public static String FROM_HISTORY_TAG = "fromHistory";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		// create a back button on the main toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		sheetLogs = DatabaseHelper.getSheetLogs(getApplicationContext());

		listView = (ListView) findViewById(R.id.listView);

		// the default sort is ascending, so use a reverse order comparator for a descending sort
		Collections.sort(sheetLogs, Collections.reverseOrder());

		listView.setAdapter(new HistoryAdapter(this, sheetLogs));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				Intent intent = new Intent(HistoryActivity.this, WaitingListActivity.class);
				// position indexes sheetLogs directly. This holds only while the adapter wraps
				// this same list in the same order.
				intent.putExtra(FROM_HISTORY_TAG, sheetLogs.get(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		});


		emptyListView = findViewById(R.id.emptyLayout);

		// set the correct view from here
		setView();


	} //end onCreate()



	// this should be called from the OnCreate, and the ArrayAdapter, and anywhere else that show hide a view
	public void setView()
	{
		if(!sheetLogs.isEmpty()) {
			emptyListView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}



	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
	}



	// up navigation in the support activity goes through this method, so it needs its own transition
	@Override
	public void supportNavigateUpTo(Intent upIntent) {
		super.supportNavigateUpTo(upIntent);
		overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
	}



	public class HistoryAdapter extends ArrayAdapter<SheetLog>
	{

		public HistoryAdapter(Context context, ArrayList<SheetLog> sheetLogs)
		{
			// Resource id 0 is never used, because getView inflates row_history itself.
			super(context, 0, sheetLogs);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Get the data item for this position
			SheetLog sheetLog = getItem(position);

			ViewHolder holder;

			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null)
			{
				// Create a new object for our holder
				holder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.row_history, parent, false);
				holder.open = (TextView) convertView.findViewById(R.id.openedTextView);
				holder.closed = (TextView) convertView.findViewById(R.id.closedTextView);
				holder.total = (TextView) convertView.findViewById(R.id.customerTotalTextView);
				holder.date = (TextView) convertView.findViewById(R.id.dateTextView);
				holder.day = (TextView) convertView.findViewById(R.id.dayTextView);

				// Associate the holder with the view for later lookup
				convertView.setTag(holder);
			}
			else
			{
				// View is being recycled, retrieve the viewHolder object
				holder = (ViewHolder) convertView.getTag();
			}

			// Lookup view for data population
			String open = TimeUtils.hourMinuteAMPMFormat.format(sheetLog.getOpenTime());
			String closed = TimeUtils.hourMinuteAMPMFormat.format(sheetLog.getCloseTime());
			String total = Integer.toString(sheetLog.getCheckIns().size());

			// Populate the data into the template view using the data object
			holder.open.setText(open);
			holder.total.setText(total);
			holder.closed.setText(closed);
			holder.date.setText(TimeUtils.monthDayAbbreviatedFormat.format(sheetLog.getOpenTime()));
			holder.day.setText(TimeUtils.dayFormat.format(sheetLog.getOpenTime()));



			// Return the completed view to render on screen
			return convertView;
		}


		@Override
		public void notifyDataSetChanged() {
			// ArrayAdapter's add, remove and clear call this method, so the override keeps the
			// empty placeholder in step with changes made through the adapter.
			super.notifyDataSetChanged();
			// the only times this needs to happen is when an item is added or removed
			setView();
		}

	}
	/**
	 * View lookup cache
	 */
	public static class ViewHolder
	{
		private TextView open;
		private TextView closed;
		private TextView total;
		private TextView date;
		private TextView day;
	}


}
