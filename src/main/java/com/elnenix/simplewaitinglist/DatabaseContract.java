/*
 * Holds the names, column keys and SQL statements for five SQLite tables as string constants,
 * assembled by concatenating the private type fragments when the class loads. Each nested table
 * class gets _ID from BaseColumns and pairs a CREATE_TABLE statement with a DROP TABLE IF EXISTS
 * statement for whatever code creates or rebuilds the schema. The COLUMN_NAME constants are the
 * keys other code must use in queries and ContentValues, so changing one of their values changes
 * the stored column name.
 */
package com.elnenix.simplewaitinglist;

import android.provider.BaseColumns;

/**
 * The DatabaseContract class organizes the table columns into separate classes that
 * implement the BaseColumns interface.
 */
public final class DatabaseContract
{

	/**
	 * Each type fragment starts with a space so it can be appended directly to a column name, for
	 * example "status" + INTEGER_TYPE gives "status INTEGER".
	 */
	private static final String TEXT_TYPE      = " TEXT";
	private static final String INTEGER_TYPE   = " INTEGER";
	/**
	 * Appended after a column's type, this adds a column-level UNIQUE constraint, so SQLite
	 * rejects an insert or update whose value in that column matches an existing row.
	 */
	private static final String UNIQUE         = " UNIQUE";
	/**
	 * Separates column definitions; the last column of every statement is written without it, so
	 * the closing parenthesis follows that column's type directly.
	 */
	private static final String COMMA_SEP      = ",";


	/**
	 * The name of the database file
	 */
	public static final String DATABASE_NAME = "database.db";


	/**
	 * The database version, to be used in the open helper when subclassing
	 * SQLiteOpenHelper
	 */
	public static final int DATABASE_VERSION = 1;



	/**
	 * Table which stores the fields that can be shown on a waiting list.
	 */
	public static abstract class AppFields implements BaseColumns
	{

		public static final String TABLE_NAME           = "appFields";
		public static final String COLUMN_NAME_STATUS   = "status";
		public static final String COLUMN_NAME_CUSTOM   = "isCustom";
		public static final String COLUMN_NAME_HINT     = "hint";
		public static final String COLUMN_NAME_NAME     = "name";
		public static final String COLUMN_NAME_USED     = "used";
		public static final String COLUMN_NAME_INPUT_TYPE = "inputType";
		public static final String COLUMN_NAME_SELECTIONS = "selectionList";
		public static final String COLUMN_NAME_MIN      = "minChar";
		public static final String COLUMN_NAME_MAX      = "maxChar";

		/**
		 * Produces "CREATE TABLE appFields (_id INTEGER PRIMARY KEY AUTOINCREMENT,status
		 * INTEGER,...)"; the physical column order here is not the order the constants are
		 * declared (inputType and selectionList come before used), which matters to any code that
		 * reads cursor columns by index rather than by name. Because name is UNIQUE, two fields
		 * with the same name cannot both be stored.
		 */
		public static final String CREATE_TABLE =
				"CREATE TABLE " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
					COLUMN_NAME_STATUS + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_CUSTOM + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_HINT + TEXT_TYPE + COMMA_SEP +
					COLUMN_NAME_NAME + TEXT_TYPE + UNIQUE + COMMA_SEP +
					COLUMN_NAME_INPUT_TYPE + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_SELECTIONS + TEXT_TYPE + COMMA_SEP +
					COLUMN_NAME_USED + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_MIN + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_MAX + INTEGER_TYPE +
				")";

		/**
		 * Drops the table together with all its rows; IF EXISTS keeps the statement from failing
		 * when the table was never created.
		 */
		public static final String DELETE_TABLE =
				"DROP TABLE IF EXISTS " + TABLE_NAME;

	}



	/**
	 * Table which stores appointments.
	 */
	public static abstract class Appointments implements BaseColumns
	{

		public static final String TABLE_NAME           = "appointments";
		public static final String COLUMN_NAME_TIME    = "time";
		public static final String COLUMN_NAME_CHECKED_IN    = "checkedIn";
		public static final String COLUMN_NAME_FULL_NAME = "fullName";
		public static final String COLUMN_NAME_PHONE     = "phone";
		public static final String COLUMN_NAME_EMAIL     = "email";

		/**
		 * No column here carries UNIQUE, so the same name, phone or email may appear on any number
		 * of appointment rows.
		 */
		public static final String CREATE_TABLE =
				"CREATE TABLE " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
					COLUMN_NAME_TIME + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_CHECKED_IN + INTEGER_TYPE + COMMA_SEP +
					COLUMN_NAME_FULL_NAME + TEXT_TYPE + COMMA_SEP +
					COLUMN_NAME_PHONE + TEXT_TYPE + COMMA_SEP +
					COLUMN_NAME_EMAIL + TEXT_TYPE +
				")";

		public static final String DELETE_TABLE =
				"DROP TABLE IF EXISTS " + TABLE_NAME;

	}



	public static abstract class CustomerCheckIns implements BaseColumns
	{

		/**
		 * The SQL table name is "signIns", not the class name, so any raw SQL must go through
		 * TABLE_NAME.
		 */
		public static final String TABLE_NAME = "signIns";
		public static final String COLUMN_NAME_TIME         = "time";
		public static final String COLUMN_NAME_SHEET_ID     = "sheetId";
		public static final String COLUMN_NAME_FULL_NAME    = "fullName";
		public static final String COLUMN_NAME_FNAME   = "firstName";
		public static final String COLUMN_NAME_LNAME    = "lastName";
		public static final String COLUMN_NAME_PHONE        = "phone";
		public static final String COLUMN_NAME_EMAIL        = "email";
		public static final String COLUMN_NAME_APPOINTMENT_TIME = "appointmentTime";
		public static final String COLUMN_NAME_CUSTOMER_ID  = "customerId";
		public static final String COLUMN_NAME_CUSTOM_FIELDS = "customFields";
		public static final String COLUMN_NAME_STATUS       = "status";
		public static final String COLUMN_NAME_START_TIME   = "startTime";
		public static final String COLUMN_NAME_FINISH_TIME  = "finishTime";
		public static final String COLUMN_NAME_NO_SHOW_TIME = "noShowTime";

		/**
		 * Column order in the statement differs from the constant order: email precedes phone and
		 * noShowTime precedes finishTime, with customFields last. None of these columns is unique,
		 * so one customer id can appear in many rows.
		 */
		public static final String CREATE_TABLE =
				"CREATE TABLE " + TABLE_NAME + " (" +
						_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
						COLUMN_NAME_TIME + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_SHEET_ID + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_FULL_NAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_FNAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_LNAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_PHONE + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_APPOINTMENT_TIME + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_CUSTOMER_ID + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_STATUS + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_START_TIME + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_NO_SHOW_TIME + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_FINISH_TIME + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_CUSTOM_FIELDS + TEXT_TYPE +
						")";

		public static final String DELETE_TABLE =
				"DROP TABLE IF EXISTS " + TABLE_NAME;

	}



	public static abstract class SheetLogs implements BaseColumns
	{

		public static final String TABLE_NAME        = "sheetLogs";
		public static final String COLUMN_NAME_OPEN   = "open";
		public static final String COLUMN_NAME_PARAMS = "params";
		public static final String COLUMN_NAME_CLOSED = "closed";

		/**
		 * The table keeps open and closed as INTEGER columns and params as TEXT, with no
		 * constraint beyond the autoincrement key.
		 */
		public static final String CREATE_TABLE =
				"CREATE TABLE " + TABLE_NAME + " (" +
						_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
						COLUMN_NAME_OPEN + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_PARAMS + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_CLOSED + INTEGER_TYPE +
				")";

		public static final String DELETE_TABLE =
				"DROP TABLE IF EXISTS " + TABLE_NAME;

	}



	public static abstract class Customers implements BaseColumns
	{

		public static final String TABLE_NAME             = "customers";
		public static final String COLUMN_NAME_FULL_NAME  = "fullName";
		public static final String COLUMN_NAME_PHONE      = "phone";
		public static final String COLUMN_NAME_EMAIL      = "email";
		public static final String COLUMN_NAME_CUSTOM_FIELDS = "customFields";
		public static final String COLUMN_NAME_FAVORITE   = "favorite";
		public static final String COLUMN_NAME_STATUS     = "status";
		public static final String COLUMN_NAME_FNAME = "firstName";
		public static final String COLUMN_NAME_LNAME = "lastName";
		public static final String COLUMN_NAME_CONTACT_ADDED = "contactAdded";

		/**
		 * SQLite treats NULL values as distinct under UNIQUE, so several customers whose phone is
		 * NULL can still be stored; only equal non-NULL phones collide.
		 */
		public static final String CREATE_TABLE =
				"CREATE TABLE " + TABLE_NAME + " (" +
						_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
						COLUMN_NAME_FULL_NAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_FNAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_LNAME + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_PHONE + TEXT_TYPE + UNIQUE + COMMA_SEP + // unique means duplicate phones not allowed
						COLUMN_NAME_CUSTOM_FIELDS + TEXT_TYPE + COMMA_SEP +
						COLUMN_NAME_FAVORITE + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_STATUS + INTEGER_TYPE + COMMA_SEP +
						COLUMN_NAME_CONTACT_ADDED + INTEGER_TYPE +
				")";

		/**
		 * Running this deletes every stored customer, since the drop removes the rows along with
		 * the table.
		 */
		public static final String DELETE_TABLE =
				"DROP TABLE IF EXISTS " + TABLE_NAME;

	}

}
