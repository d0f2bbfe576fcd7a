/*
 * Holds one waiting-list sheet: its id, open and close times in milliseconds, a checked flag and
 * the customers checked in to it. Depending on the constructor, check-ins are loaded from
 * DatabaseHelper at once, left empty or left null. Sheets sort by open time.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;

import java.util.ArrayList;

public class SheetLog implements Comparable<SheetLog> {

	/**
	 * Needed by getCheckInsFromDB to reach the database.
	 */
	private Context context;
	private long id;
	private long openTime;
	private long closeTime;
	/**
	 * Starts false in every constructor; only setChecked changes it.
	 */
	private boolean checked = false;
	private ArrayList<Customer> checkIns;

	/**
	 * Leaves every field at its default, including a null context and a null check-in list.
	 */
	public SheetLog() {}

	/**
	 * Builds a new, unsaved sheet with id 0, both times 0 and an empty check-in list.
	 */
	public SheetLog(Context context) {
		this.context = context;
		id = 0;
		this.openTime = 0;
		this.closeTime = 0;
		this.checkIns = new ArrayList<>();
	}

	public SheetLog(Context context, long id, long openTime, long closeTime) {
		this.context = context;
		this.id = id;
		this.openTime = openTime;
		this.closeTime = closeTime;
		// Context is assigned first because the load uses it.
		getCheckInsFromDB(id);
	}

	public SheetLog(Context context, long id, long openTime, long closeTime, boolean getCheckIns) {
		this.context = context;
		this.id = id;
		this.openTime = openTime;
		this.closeTime = closeTime;
		// When getCheckIns is false, checkIns stays null until setCheckIns is called.
		if (getCheckIns) getCheckInsFromDB(id);
	}

	public Context getContext() {
		return context;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public void setCheckIns(ArrayList<Customer> checkIns) {
		this.checkIns = checkIns;
	}

	public void setContext(Context context) {
        this.context = context;
    }

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public long getId() {
		return id;
	}

	public ArrayList<Customer> getCheckIns() {
		return checkIns;
	}

	/**
	 * Stores the loaded list in the field as well as returning it.
	 */
	private ArrayList<Customer> getCheckInsFromDB(long sheetID) {
		checkIns = DatabaseHelper.getCheckIns(context, sheetID);
		return checkIns;
	}

	/*
		orders by open time, earliest first
	 */
	@Override
	public int compareTo(SheetLog another) {
		// Returns 1 when this sheet opened later, -1 when earlier and 0 for the same time, so
		// earlier open times sort first.
		return Long.compare(getOpenTime(), another.getOpenTime());
	}
}
