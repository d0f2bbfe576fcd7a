/*
 * Keeps the app's data in one SQLite database: form field definitions, sheet logs (each list's
 * open and close times), customers, sign-ins and appointments. Every static method builds its own
 * DatabaseHelper, does one job and closes the helper before it returns, so callers never hold a
 * connection between calls. Sheet methods and new sign-ins take the current sheet ID from
 * PrefHelper, so that value must point at the intended sheetLogs row first. Customer and sign-in
 * rows are not removed when deleted; their status is set to 4, and the customer and sign-in
 * readers skip status 4.
 */
package com.elnenix.simplewaitinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The database name and version come from DatabaseContract; raising the version makes the
     * framework call onUpgrade on the next open.
     */
    public DatabaseHelper(Context context) {
        super(context,DatabaseContract.DATABASE_NAME,null,DatabaseContract.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase DB) {
        // Runs only when the database file is first made. It creates five tables in turn, each
        // with an AUTOINCREMENT _id, so row IDs start at 1 and are not reused. Two columns are
        // UNIQUE: appFields.name and customers.phone. addField and addCustomer depend on the
        // errors these raise.
        String sqlStatement = "CREATE TABLE appFields " +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "status INTEGER," +
                "isCustom INTEGER," +
                "hint TEXT," +
                "name TEXT UNIQUE," +
                "inputType INTEGER," +
                "selectionList TEXT," +
                "used INTEGER," +
                "minChar INTEGER," +
                "maxChar INTEGER" +
                ")";
        DB.execSQL(sqlStatement);
        sqlStatement = "CREATE TABLE sheetLogs " +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open INTEGER," +
                "params TEXT," +
                "closed INTEGER" +
                ")";
        DB.execSQL(sqlStatement);
        // phone is UNIQUE, but SQLite lets many rows hold NULL in a UNIQUE column, so addCustomer
        // and updateCustomer store an empty phone as NULL to let several customers have no number.
        sqlStatement = "CREATE TABLE customers " +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fullName TEXT," +
                "firstName TEXT," +
                "lastName TEXT," +
                "email TEXT," +
                "phone TEXT UNIQUE," +
                "customFields TEXT," +
                "favorite INTEGER," +
                "status INTEGER," +
                "contactAdded INTEGER" +
                ")";
        DB.execSQL(sqlStatement);
        // A sign-in keeps its own copy of the customer's names, phone, email and custom fields,
        // plus customerId and sheetId, so it still reads the same after the customer row changes.
        sqlStatement = "CREATE TABLE signIns " +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "time INTEGER," +
                "sheetId INTEGER," +
                "fullName TEXT," +
                "firstName TEXT," +
                "lastName TEXT," +
                "email TEXT," +
                "phone TEXT," +
                "appointmentTime INTEGER," +
                "customerId INTEGER," +
                "status INTEGER," +
                "startTime INTEGER," +
                "noShowTime INTEGER," +
                "finishTime INTEGER," +
                "customFields TEXT" +
                ")";
        DB.execSQL(sqlStatement);
        sqlStatement = "CREATE TABLE appointments " +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "time INTEGER," +
                "checkedIn INTEGER," +
                "fullName TEXT," +
                "phone TEXT," +
                "email TEXT" +
                ")";
        DB.execSQL(sqlStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all five tables and then rebuilds them with onCreate, so any version change erases
        // all stored fields, sheets, customers and sign-ins. No data is carried across.
        db.execSQL("DROP TABLE IF EXISTS appointments");
        db.execSQL("DROP TABLE IF EXISTS signIns");
        db.execSQL("DROP TABLE IF EXISTS customers");
        db.execSQL("DROP TABLE IF EXISTS sheetLogs");
        db.execSQL("DROP TABLE IF EXISTS appFields");
        onCreate(db);
    }

    /*****************************
     * Fields
     *****************************/
    public static void addDefaultFields(Context context) {
        // Each name in AppField.DEFAULT_FIELDS is added through addField. A name already present
        // breaks the UNIQUE name rule, and addField swallows that, so calling this again adds no
        // duplicates.
        for (String defaultField : AppField.DEFAULT_FIELDS) {
            AppField field = new AppField(defaultField);
            addField(context, field);
        }
    }

    /**
     * Returns the new row's _id, or -1 when the insert breaks a constraint, in practice a field
     * name that already exists. The boolean values isCustom and used are bound as 1 or 0, which is
     * how getField and getFields read them back.
     */
    public static long addField(Context context, AppField field) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",field.getName());
        values.put("isCustom",field.isCustom());
        values.put("hint",field.getHint());
        values.put("inputType",field.getInputType());
        values.put("maxChar",field.getMax());
        values.put("minChar",field.getMin());
        values.put("selectionList",field.getSelections());
        values.put("status",field.getStatus());
        values.put("used",field.isUsed());
        long retVal = -1;
        // insertOrThrow is used so a duplicate raises SQLiteConstraintException, which the catch
        // turns into the -1 return value.
        try {
            retVal = DB.insertOrThrow("appFields",null,values);
        } catch (SQLiteConstraintException sqlce) {
            //Do nothing it already exists
        }
        helper.close();
        return retVal;
    }

    /***
     * @param context
     * @param field - field to update. Will match by field ID
     * @return number of rows changed
     */
    public static long updateField(Context context, AppField field) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",field.getName());
        values.put("isCustom",field.isCustom());
        values.put("hint",field.getHint());
        values.put("inputType",field.getInputType());
        values.put("maxChar",field.getMax());
        values.put("minChar",field.getMin());
        values.put("selectionList",field.getSelections());
        values.put("status",field.getStatus());
        values.put("used",field.isUsed());
        // The WHERE clause matches only _id, built from field.getId(). Every column, name
        // included, is overwritten from the object, so an unchanged value must still be set on it.
        // A new name that another field already has breaks the UNIQUE rule.
        long retVal = DB.update("appFields", values, "_id = " + field.getId(),null);
        helper.close();
        return retVal;
    }

    /**
     * Loads one field by _id and copies each column into a new AppField. Returns null when no row
     * has that ID, so callers must check before use.
     */
    public static AppField getField(Context context, long fieldID) {
        AppField field = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM appFields WHERE "
                + "_id = ?", new String[] {Long.toString(fieldID)});
        if (c != null) {
            if (c.moveToFirst()) {
                field = new AppField();
                field.setId(c.getLong(c.getColumnIndex("_id")));
                field.setStatus(c.getInt(c.getColumnIndex("status")));
                field.setName(c.getString(c.getColumnIndex("name")));
                field.setHint(c.getString(c.getColumnIndex("hint")));
                // The integer columns isCustom and used become booleans: 0 means false and any
                // other value means true.
                field.setCustom(c.getInt(c.getColumnIndex("isCustom")) == 0 ? false : true);
                field.setUsed(c.getInt(c.getColumnIndex("used")) == 0 ? false : true);
                field.setInputType(c.getInt(c.getColumnIndex("inputType")));
                field.setMax(c.getInt(c.getColumnIndex("maxChar")));
                field.setMin(c.getInt(c.getColumnIndex("minChar")));
                field.setSelections(c.getString(c.getColumnIndex("selectionList")));
            }
            c.close();
        }
        helper.close();
        return field;
    }
    /**
     * @param context
     * @return Array containing all fields in DB that are not deleted
     */
    public static ArrayList<AppField> getFields(Context context) {
        ArrayList<AppField> fields = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // Reads every row and filters in Java. A row is kept only when its status is 0 or more; a
        // row with a negative status is dropped. Example: status values 0, 1 and -1 give a list of
        // two fields.
        Cursor c  = DB.rawQuery("SELECT * FROM appFields", new String[] {});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AppField field;
                    if (c.getInt(c.getColumnIndex("status")) >= 0) {
                        field = new AppField();
                        field.setId(c.getLong(c.getColumnIndex("_id")));
                        field.setStatus(c.getInt(c.getColumnIndex("status")));
                        field.setName(c.getString(c.getColumnIndex("name")));
                        field.setHint(c.getString(c.getColumnIndex("hint")));
                        field.setCustom(c.getInt(c.getColumnIndex("isCustom")) == 0 ? false : true);
                        field.setUsed(c.getInt(c.getColumnIndex("used")) == 0 ? false : true);
                        field.setInputType(c.getInt(c.getColumnIndex("inputType")));
                        field.setMax(c.getInt(c.getColumnIndex("maxChar")));
                        field.setMin(c.getInt(c.getColumnIndex("minChar")));
                        field.setSelections(c.getString(c.getColumnIndex("selectionList")));
                        fields.add(field);
                    }
                } while (c.moveToNext());
            }
        }
        // The cursor is closed after the loop, not inside the null check, but it is still closed
        // only when it is not null.
        if (c != null)
            c.close();
        helper.close();
        return fields;
    }

    public static ArrayList<String> getFieldNames(Context context) {
        ArrayList<String> fieldNames = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // Load field names from DB ignoring deleted ones.
        Cursor c = DB.rawQuery("SELECT name FROM appFields WHERE status != ?",new String[] {Long.toString(AppField.DELETED)});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    fieldNames.add(c.getString(c.getColumnIndex("name")));
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        // "Full Name" is put at index 0 after the query, so it is always first. With no field rows
        // at all, the list still holds that one entry.
        fieldNames.add(0, "Full Name");
        return fieldNames;
    }
    /*****************************
     * Sheet logs
     *****************************/
    public static boolean isSheetOpen(Context context) {
        // open starts as true and is changed only after a row is read. So the result is true only
        // when the current sheet's row exists and its closed value is not above zero.
        boolean open = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // The current sheet ID comes from PrefHelper, not from a parameter. Example: current sheet
        // 3, whose row has closed = 0, gives true; once closeSheet has stamped a time, it gives
        // false.
        Cursor c = DB.rawQuery("SELECT * FROM sheetLogs WHERE _id = ?", new String[] {Long.toString(PrefHelper.getCurrentSheet(context))});
        if (c != null) {
            if (c.moveToFirst()) {
                if (c.getLong(c.getColumnIndex("closed")) > 0)
                    open = false;
            }
            else {
                // No row for the current sheet ID, such as before any sheet is opened, counts as
                // closed.
                open = false;
            }
            c.close();
        }
        helper.close();
        return open;
    }
    /**
     * Inserts a sheetLogs row with the current time as open and the given params. closed is not
     * set. Returns the new _id, or -1 if a constraint is broken. The ID is not stored in
     * PrefHelper here, and isSheetOpen and closeSheet act only on the sheet PrefHelper names.
     */
    public static long openSheet(Context context, String params) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("open", AppUtils.getCurrentTime());
        values.put("params",params);
        long retVal = -1;
        try {
            retVal = DB.insertOrThrow("sheetLogs",null,values);
        } catch (SQLiteConstraintException sqlce) {
        }
        helper.close();
        return retVal;
    }

    /**
     * Stamps the current time into closed on the current sheet's row. Returns the number of rows
     * changed: 1 when that sheet exists, 0 when PrefHelper names an ID with no row.
     */
    public static int closeSheet(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("closed", AppUtils.getCurrentTime());
        int retVal = DB.update("sheetLogs",values,"_id = ?",new String[] {Long.toString(PrefHelper.getCurrentSheet(context))});
        helper.close();
        return retVal;
    }

    /**
     * Always returns a SheetLog, never null. When no row matches sheetID, the object comes back as
     * the no-argument constructor left it, so a missing sheet cannot be told apart from a row by
     * null.
     */
    public static SheetLog getSheetLog(Context context, long sheetID) {
        SheetLog sheet = new SheetLog();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM sheetLogs WHERE _id = ?", new String[] {Long.toString(sheetID)});
        if (c != null) {
            if (c.moveToFirst()) {
                sheet.setOpenTime(c.getLong(c.getColumnIndex("open")));
                sheet.setCloseTime(c.getLong(c.getColumnIndex("closed")));
                sheet.setId(c.getLong(c.getColumnIndex("_id")));
            }
            c.close();
        }
        helper.close();
        return sheet;
    }
    public static ArrayList<SheetLog> getSheetLogs(Context context) {
        ArrayList<SheetLog> logs = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // The bound value is the current sheet ID plus one with a strict less-than, so every sheet
        // up to and including the current one is returned. Example: current sheet 5 gives "_id <
        // 6", which returns sheets 1 to 5. Rows with a higher ID are left out.
        Cursor c = DB.rawQuery("SELECT * FROM sheetLogs WHERE _id < ?", new String[] {Long.toString(PrefHelper.getCurrentSheet(context) + 1)});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long open = c.getLong(c.getColumnIndex("open"));
                    long close = c.getLong(c.getColumnIndex("closed"));
                    long sheetId = c.getLong(c.getColumnIndex("_id"));
                    // Unlike getSheetLog, this builds each log through the constructor that takes
                    // the context and the three values.
                    SheetLog sheetLog = new SheetLog(context, sheetId,open,close);
                    logs.add(sheetLog);
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        return logs;
    }
    /*****************************
     * Customers
     *****************************/
    public static long addCustomer(Context context, Customer customer) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fullName",customer.getFullName());
        values.put("firstName",customer.getFirstName());
        values.put("lastName",customer.getLastName());
        // An empty phone is stored as NULL, not "", so customers without a number never clash with
        // each other on the UNIQUE phone column.
        values.put("phone",(customer.getPhone().length() == 0) ? null : customer.getPhone());
        values.put("email",customer.getEmail());
        values.put("customFields", customer.getCustomFields());
        values.put("status",0);
        long customerID = 0;
        try {
            customerID = DB.insertOrThrow("customers",null,values);
        } catch (SQLiteConstraintException sqlce) {
            //Phone number already exists, use the ID of that customer
            customerID = getCustomerId(context,customer.getPhone());
        }
        helper.close();
        return customerID;
    }

    /**
     * Returns the _id of the customer whose phone equals phoneNumber exactly, or 0 when none does.
     * A customer with status 4 still matches, because its row and phone stay in the table.
     */
    public static long getCustomerId(Context context, String phoneNumber) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        long customerID = 0;
        Cursor c = DB.rawQuery("SELECT _id FROM customers WHERE phone = ?",new String[] {phoneNumber});
        if (c != null) {
            if (c.moveToFirst()) {
                customerID = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        }
        helper.close();
        return customerID;
    }

    public static ArrayList<Customer> getCustomers(Context context) {
        ArrayList<Customer> customers = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // Status 4 marks a customer as deleted, so such rows are left out in SQL and again in the
        // loop. status is not copied onto the Customer objects built here, while contactAdded and
        // favorite are read as true only when they equal 1.
        Cursor c = DB.rawQuery("SELECT * FROM customers WHERE status != ?", new String[] {Long.toString(4)});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Customer customer = new Customer();
                    if (c.getInt(c.getColumnIndex("status")) != 4) {
                        customer.setId(c.getLong(c.getColumnIndex("_id")));
                        customer.setFullName(c.getString(c.getColumnIndex("fullName")));
                        customer.setFirstName(c.getString(c.getColumnIndex("firstName")));
                        customer.setLastName(c.getString(c.getColumnIndex("lastName")));
                        customer.setEmail(c.getString(c.getColumnIndex("email")));
                        customer.setPhone(c.getString(c.getColumnIndex("phone")));
                        customer.setCustomFields(c.getString(c.getColumnIndex("customFields")));
                        customer.setContact(c.getInt(c.getColumnIndex("contactAdded")) == 1);
                        customer.setFavorite(c.getInt(c.getColumnIndex("favorite")) == 1);
                        customers.add(customer);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        return customers;
    }

    /**
     * Overwrites every listed column of the row whose _id equals customer.getId(), including
     * status, contactAdded and favorite. Returns the number of rows changed, 0 when the ID is
     * missing. An empty phone becomes NULL, as in addCustomer; a phone used by another customer
     * breaks the UNIQUE rule.
     */
    public static int updateCustomer(Context context, Customer customer) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fullName",customer.getFullName());
        values.put("firstName",customer.getFirstName());
        values.put("lastName",customer.getLastName());
        values.put("phone", (customer.getPhone().length() == 0) ? null : customer.getPhone());
        values.put("email",customer.getEmail());
        values.put("customFields",customer.getCustomFields());
        values.put("contactAdded", customer.isContact());
        values.put("favorite", customer.isFavorite());
        values.put("status", customer.getStatus());
        int retVal = DB.update("customers", values, "_id = " + customer.getId(),null);
        helper.close();
        return retVal;
    }

    /**
     * Sets contactAdded to 1 for one customer. Nothing here sets it back to 0; only updateCustomer
     * can do that.
     */
    public static void updateContact(Context context, long customerID) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contactAdded", 1);
        DB.update("customers", values, "_id = " + customerID,null);
        helper.close();
    }

    /**
     * Stores the flag as 1 or 0, matching the == 1 test in isFavorite and getCustomers.
     */
    public static void updateFavorite(Context context, long customerID, boolean favorite) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        DB.update("customers",values,"_id = " + Long.toString(customerID), null);
        helper.close();
    }
    /**
     * Soft delete: sets status to 4 and leaves the row in place. The phone stays taken, so a later
     * addCustomer with that number gets this deleted customer's ID back. getVisitMap still counts
     * the row.
     */
    public static void deleteCustomer(Context context, long customerID) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", 4);
        DB.update("customers", values, "_id = " + customerID,null);
        helper.close();
    }
    /**
     * Returns true only when the row exists and contactAdded is exactly 1. A missing customer, or
     * a row where the column was never set, gives false.
     */
    public static boolean isContact(Context context, long customerID) {
        boolean retVal = false;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT contactAdded FROM " +
                "customers WHERE _id = ?", new String[] {Long.toString(customerID)});
        if (c != null) {
            if (c.moveToFirst()) {
                retVal = (c.getInt(c.getColumnIndex("contactAdded")) == 1) ? true : false;
            }
            c.close();
        }
        helper.close();
        return retVal;
    }
    /**
     * Same pattern as isContact, for the favorite column. Each call opens and closes its own
     * helper.
     */
    public static boolean isFavorite(Context context, long customerID) {
        boolean retVal = false;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT favorite FROM " +
                "customers WHERE _id = ?", new String[] {Long.toString(customerID)});
        if (c != null) {
            if (c.moveToFirst()) {
                retVal = (c.getInt(c.getColumnIndex("favorite")) == 1) ? true : false;
            }
            c.close();
        }
        helper.close();
        return retVal;
    }


    /*****************************
     * Sign-ins
     *****************************/
    public static long addCheckIn(Context context, Customer customer) {
        //Write to db and return check in ID.
        DatabaseHelper helper = new DatabaseHelper(context);
        // Records one visit on the current sheet. Its sheetId is taken from PrefHelper at this
        // moment, not from the customer. Returns the new sign-in _id, or -1 if the insert breaks a
        // constraint.
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", customer.getCheckInTime());
        values.put("sheetId",PrefHelper.getCurrentSheet(context));
        // customerId links the sign-in to the customers row. getVisitMap and getCheckIns(Context,
        // Customer) group visits by this value, so it must be set before the call.
        values.put("customerId",customer.getId());
        values.put("fullName",customer.getFullName());
        values.put("firstName",customer.getFirstName());
        values.put("lastName",customer.getLastName());
        values.put("phone",customer.getPhone());
        values.put("email",customer.getEmail());
        values.put("appointmentTime",customer.getApptTime());
        values.put("status",customer.getStatus());
        values.put("customFields",customer.getCustomFields());
        values.put("startTime",customer.getStartTime());
        values.put("noShowTime",customer.getNoShowTime());
        values.put("finishTime", customer.getFinishTime());
        long checkInID = -1;
        try {
            checkInID = DB.insertOrThrow("signIns",null,values);
        } catch (SQLiteConstraintException sqlce) {
        }
        helper.close();
        return checkInID;
    }

    /**
     * Matches on the sign-in's own _id, from getCheckInId(), not on the customer ID. So the
     * Customer passed in must come from a getCheckIns call or carry the ID addCheckIn returned.
     * Returns the number of rows changed.
     */
    public static int updateCheckIn(Context context, Customer customer) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", customer.getCheckInTime());
        // The sheet ID is left as it is, so a check-in stays on its own list.
        values.put("customerId",customer.getId());
        values.put("fullName",customer.getFullName());
        values.put("firstName",customer.getFirstName());
        values.put("lastName",customer.getLastName());
        values.put("phone",customer.getPhone());
        values.put("email",customer.getEmail());
        values.put("appointmentTime",customer.getApptTime());
        values.put("status",customer.getStatus());
        values.put("customFields",customer.getCustomFields());
        values.put("startTime",customer.getStartTime());
        values.put("noShowTime",customer.getNoShowTime());
        values.put("finishTime", customer.getFinishTime());
        int retVal = DB.update("signIns",values, "_id = " + customer.getCheckInId(),null);
        helper.close();
        return retVal;
    }

    /**
     * Returns the non-deleted sign-ins of one sheet. Status 4 is filtered in Java here, not in
     * SQL. Each Customer gets customerId as its ID and the sign-in _id as its check-in ID.
     */
    public static ArrayList<Customer> getCheckIns(Context context, long sheetID) {
        ArrayList<Customer> customers = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM signIns WHERE sheetId = ?",new String[] {Long.toString(sheetID)});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    if (c.getInt(c.getColumnIndex("status")) != 4) {
                        Customer customer = new Customer();
                        customer.setId(c.getLong(c.getColumnIndex("customerId")));
                        customer.setCheckInId(c.getLong(c.getColumnIndex("_id")));
                        customer.setFullName(c.getString(c.getColumnIndex("fullName")));
                        customer.setFirstName(c.getString(c.getColumnIndex("firstName")));
                        customer.setLastName(c.getString(c.getColumnIndex("lastName")));
                        customer.setEmail(c.getString(c.getColumnIndex("email")));
                        customer.setPhone(c.getString(c.getColumnIndex("phone")));
                        customer.setStatus(c.getInt(c.getColumnIndex("status")));
                        customer.setCheckInTime(c.getLong(c.getColumnIndex("time")));
                        customer.setApptTime(c.getLong(c.getColumnIndex("appointmentTime")));
                        customer.setCustomFields(c.getString(c.getColumnIndex("customFields")));
                        customer.setSheetId(c.getLong(c.getColumnIndex("sheetId")));
                        customer.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                        customer.setNoShowTime(c.getLong(c.getColumnIndex("noShowTime")));
                        customer.setFinishTime(c.getLong(c.getColumnIndex("finishTime")));
                        // isContact and isFavorite each open a helper and run a query, so every
                        // sign-in kept costs two more queries while this cursor is still open.
                        // They read the live customer row, not the sign-in.
                        customer.setContact(isContact(context,customer.getId()));
                        customer.setFavorite(isFavorite(context,customer.getId()));
                        customers.add(customer);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        return customers;
    }

    /**
     * Lists every non-deleted sign-in whose customerId equals cust.getId(), from all sheets, so it
     * gives one customer's visit history. Only the ID of cust is used.
     */
    public static ArrayList<Customer> getCheckIns(Context context, Customer cust) {
        ArrayList<Customer> customers = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM signIns WHERE customerId = ?",new String[] {Long.toString(cust.getId())});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    if (c.getInt(c.getColumnIndex("status")) != 4) {
                        Customer customer = new Customer();
                        customer.setId(c.getLong(c.getColumnIndex("customerId")));
                        customer.setCheckInId(c.getLong(c.getColumnIndex("_id")));
                        customer.setFullName(c.getString(c.getColumnIndex("fullName")));
                        customer.setFirstName(c.getString(c.getColumnIndex("firstName")));
                        customer.setLastName(c.getString(c.getColumnIndex("lastName")));
                        customer.setEmail(c.getString(c.getColumnIndex("email")));
                        customer.setPhone(c.getString(c.getColumnIndex("phone")));
                        customer.setStatus(c.getInt(c.getColumnIndex("status")));
                        customer.setCheckInTime(c.getLong(c.getColumnIndex("time")));
                        customer.setApptTime(c.getLong(c.getColumnIndex("appointmentTime")));
                        customer.setCustomFields(c.getString(c.getColumnIndex("customFields")));
                        customer.setSheetId(c.getLong(c.getColumnIndex("sheetId")));
                        customer.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                        customer.setNoShowTime(c.getLong(c.getColumnIndex("noShowTime")));
                        customer.setFinishTime(c.getLong(c.getColumnIndex("finishTime")));
                        customer.setContact(isContact(context,customer.getId()));
                        customer.setFavorite(isFavorite(context,customer.getId()));
                        customers.add(customer);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        return customers;
    }

    /**
     * When allItems is false, only sign-ins whose time lies in the closed range from startTime to
     * endTime are returned, both ends included. When it is true, both bounds are ignored. In both
     * cases rows with status 4 are left out in SQL, so the loop needs no status check.
     */
    public static ArrayList<Customer> getCheckIns(Context context, boolean allItems, long startTime, long endTime) {
        ArrayList<Customer> customers = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c;
        if (!allItems) {
            c = DB.rawQuery("SELECT * FROM signIns WHERE "
                            + "status != ?" +" AND "
                            + "time >= ?" + " AND "
                            + "time <= ?",
                    new String[] {Long.toString(4), Long.toString(startTime), Long.toString(endTime)});

        }
        else {
            c = DB.rawQuery("SELECT * FROM signIns WHERE "
                    + "status != ?", new String[] {Long.toString(4)});
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Customer customer = new Customer();
                    customer.setId(c.getLong(c.getColumnIndex("customerId")));
                    customer.setCheckInId(c.getLong(c.getColumnIndex("_id")));
                    customer.setFullName(c.getString(c.getColumnIndex("fullName")));
                    customer.setFirstName(c.getString(c.getColumnIndex("firstName")));
                    customer.setLastName(c.getString(c.getColumnIndex("lastName")));
                    customer.setEmail(c.getString(c.getColumnIndex("email")));
                    customer.setPhone(c.getString(c.getColumnIndex("phone")));
                    customer.setStatus(c.getInt(c.getColumnIndex("status")));
                    customer.setCheckInTime(c.getLong(c.getColumnIndex("time")));
                    customer.setApptTime(c.getLong(c.getColumnIndex("appointmentTime")));
                    customer.setCustomFields(c.getString(c.getColumnIndex("customFields")));
                    customer.setSheetId(c.getLong(c.getColumnIndex("sheetId")));
                    customer.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                    customer.setNoShowTime(c.getLong(c.getColumnIndex("noShowTime")));
                    customer.setFinishTime(c.getLong(c.getColumnIndex("finishTime")));
                    customer.setContact(isContact(context,customer.getId()));
                    customer.setFavorite(isFavorite(context,customer.getId()));
                    customers.add(customer);
                } while (c.moveToNext());
            }
            c.close();
        }
        helper.close();
        return customers;
    }

    public static int[] getVisitMap(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase DB = helper.getReadableDatabase();
        // Counts every customers row, including soft-deleted ones with status 4, because deleted
        // rows keep their _id.
        Cursor countCursor = DB.rawQuery("SELECT COUNT(*) FROM customers", new String[] {});
        countCursor.moveToFirst();
        int customerCount = countCursor.getInt(0);
        countCursor.close();
        // The helper is closed before getCheckIns runs, since that call opens its own.
        helper.close();
        // Number of check-ins per customer ID
        int[] visitMap = new int[customerCount + 1];
        // allItems is true, so the 0, 0 time bounds are ignored and all non-deleted sign-ins are
        // counted.
        ArrayList<Customer> checkIns = getCheckIns(context,true,0,0);
        for (Customer c : checkIns) {
            // The long customer ID goes through its decimal string to an int index, so an ID
            // beyond the int range throws NumberFormatException.
            visitMap[Integer.valueOf(Long.toString(c.getId())).intValue()] += 1;
        }
        return visitMap;
    }

}
