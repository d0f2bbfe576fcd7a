package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.widget.ListView;

public class AppUtils {

    // An empty entry passes only when the field is not required
    public static boolean validateEmail(String email, boolean required) {
        if (email.length() == 0) {
            return !required;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validatePhone(String phone, boolean required) {
        if (phone.length() == 0) {
            return !required;
        }
        return Patterns.PHONE.matcher(phone).matches();
    }

    // The time stamp of a sheet opening or closing, in milliseconds
    public static long getCurrentTime() {
        return TimeUtils.getTimeInMillis();
    }

    public static void scrollMyListViewToBottom(final ListView listView) {
        scrollMyListViewToPosition(listView, listView.getCount() - 1);
    }

    // Posted so that it runs after the list has laid out its new rows
    public static void scrollMyListViewToPosition(final ListView listView, final int position) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    public static void callPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSMS(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    public static void sendEmail(Activity activity, String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    /**
     * Hands the customer's name, phone and email to the contacts app. When saveFlag is set, the
     * customer is marked as a contact, in the database and on the customer itself.
     */
    public static boolean addContact(Context context, Customer customer, boolean saveFlag) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, customer.getFullName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, customer.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, customer.getEmail());
        context.startActivity(intent);
        if (saveFlag) {
            DatabaseHelper.updateContact(context, customer.getId());
            customer.setContact(true);
        }
        return true;
    }
}
