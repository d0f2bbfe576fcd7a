/*
 * Holds one customer's check-in record and carries it between screens as a Parcelable:
 * writeToParcel and the Parcel constructor handle the same fields in the same order, so a new
 * field must take the same slot in both. getDataMap flattens the record into a name-to-value map,
 * taking the built-in fields from the getters and the custom answers from the customFields string,
 * matched by id against DatabaseHelper.getFields. The string getters turn a null field into "", so
 * their callers never see null. Equality and hashing look only at id and checkInId; names, phone
 * and times play no part.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One customer and, at the same time, one check-in of that customer. Times are in milliseconds,
 * 0 meaning not set. Status: 0 waiting, 1 in progress, 2 no show, 3 finished, 4 deleted.
 */
public class Customer implements Parcelable {

    /**
     * The customer's database id; together with checkInId it decides equals and hashCode.
     */
    private long id;
    private long checkInId;
    private long sheetId;
    private String fullName;
    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    // Answers of the custom fields as "id:answer;" pairs
    private String customFields;
    private int status;
    private long checkInTime;
    private long apptTime;
    private long startTime;
    private long finishTime;
    private long noShowTime;
    private boolean contact;
    private boolean favorite;
    private int position;

    public Customer() {}

    /**
     * Reads in exactly the order writeToParcel writes; reading one field out of turn would shift
     * every value after it into the wrong field.
     */
    protected Customer(Parcel in) {
        id = in.readLong();
        checkInId = in.readLong();
        sheetId = in.readLong();
        fullName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        email = in.readString();
        customFields = in.readString();
        status = in.readInt();
        checkInTime = in.readLong();
        apptTime = in.readLong();
        startTime = in.readLong();
        finishTime = in.readLong();
        noShowTime = in.readLong();
        // Booleans travel as ints, so only a written 1 reads back as true.
        contact = in.readInt() == 1;
        favorite = in.readInt() == 1;
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; change both together or neither.
        dest.writeLong(id);
        dest.writeLong(checkInId);
        dest.writeLong(sheetId);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(customFields);
        dest.writeInt(status);
        dest.writeLong(checkInTime);
        dest.writeLong(apptTime);
        dest.writeLong(startTime);
        dest.writeLong(finishTime);
        dest.writeLong(noShowTime);
        // Written as 1 or 0 to match the constructor's comparison with 1.
        dest.writeInt(contact ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild a Customer; createFromParcel goes through the protected
     * Parcel constructor.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * The value of every field that DatabaseHelper.getFieldNames lists, by field name; a value
     * that was never given is "".
     */
    public HashMap<String, String> getDataMap(Context context) {
        // Parses the stored answers. For "5:42;7:Colour;" the split gives "5:42" and "7:Colour",
        // keyed by the text before the first colon, so "9:10:30" keeps "10:30" as its answer. A
        // piece with no colon, or one starting with it, has separator -1 or 0 and is skipped,
        // which covers the single "" piece that an empty string splits into.
        HashMap<String, String> answers = new HashMap<>();
        for (String customField : getCustomFields().split(";")) {
            int separator = customField.indexOf(':');
            if (separator > 0) {
                answers.put(customField.substring(0, separator), customField.substring(separator + 1));
            }
        }

        // The full name goes under the literal "Full Name" key rather than an AppField constant.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("Full Name", getFullName());
        dataMap.put(AppField.DEFAULT_FIELD_FIRST_NAME, getFirstName());
        dataMap.put(AppField.DEFAULT_FIELD_LAST_NAME, getLastName());
        dataMap.put(AppField.DEFAULT_FIELD_PHONE, getPhone());
        dataMap.put(AppField.DEFAULT_FIELD_EMAIL, getEmail());
        // An apptTime of 0 means not set and maps to ""; any other value becomes its milliseconds
        // in decimal.
        dataMap.put(AppField.DEFAULT_FIELD_APPT_TIME, apptTime == 0 ? "" : Long.toString(apptTime));
        // Only custom fields take an answer from the parsed map, looked up by the field id as a
        // string; a custom field with no stored answer gets "".
        for (AppField field : DatabaseHelper.getFields(context)) {
            if (field.isCustom()) {
                String answer = answers.get(Long.toString(field.getId()));
                dataMap.put(field.getName(), answer == null ? "" : answer);
            }
        }
        return dataMap;
    }

    /**
     * The same check-in on the waiting list, or the same customer on the customers list, where
     * every check-in id is 0.
     */
    @Override
    public boolean equals(Object another) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(another instanceof Customer)) {
            return false;
        }
        Customer that = (Customer) another;
        return id == that.id && checkInId == that.checkInId;
    }

    @Override
    public int hashCode() {
        // Equal customers share id and checkInId and so share a hash; for example, id 2 and
        // checkInId 5 give 2 * 31 + 5 = 67, cut to the low 32 bits by the int cast.
        return (int) (id * 31 + checkInId);
    }

    /**
     * Keeps the string getters from handing out null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCheckInId() {
        return checkInId;
    }

    public void setCheckInId(long checkInId) {
        this.checkInId = checkInId;
    }

    public void setSheetId(long sheetId) {
        this.sheetId = sheetId;
    }

    /**
     * A customer from the check-in form has only first and last name; its full name is made
     * from them.
     */
    public String getFullName() {
        // With no stored full name, first "Ann" and last "" give "Ann " and trim to "Ann"; when
        // both are empty the result is "".
        if (fullName == null || fullName.equals("")) {
            return (getFirstName() + " " + getLastName()).trim();
        }
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return orEmpty(firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return orEmpty(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return orEmpty(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return orEmpty(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomFields() {
        return orEmpty(customFields);
    }

    public void setCustomFields(String customFields) {
        this.customFields = customFields;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public long getApptTime() {
        return apptTime;
    }

    public void setApptTime(long apptTime) {
        this.apptTime = apptTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getNoShowTime() {
        return noShowTime;
    }

    public void setNoShowTime(long noShowTime) {
        this.noShowTime = noShowTime;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
