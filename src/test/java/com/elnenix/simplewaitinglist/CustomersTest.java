/*
 * Drives the customers list screen under Robolectric. Customers are written straight through
 * DatabaseHelper, the list is opened from the main menu, and its rows are read back as text after
 * each search, favourite filter, sort, check-in and delete. Robolectric records started activities
 * without running them, so the helpers take each captured intent, start it through AppHost, and
 * hand the finished screen's result back to the list themselves. rows joins both display columns
 * of each row, ending every row with "|".
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Test
    public void listsSortsSearchesFiltersAndAddsCustomers() {
        MainActivity main = AppHost.finishSetup();
        add(main, "Cy Dean", "5550003");
        add(main, "Bo Carr", "");
        // add returns the stored id, which marks Al Bee as a favourite. The customers go in as Cy,
        // Bo, Al, yet the list shows them ordered by name.
        DatabaseHelper.updateFavorite(main, add(main, "Al Bee", "5550009"), true);
        Activity list = customers(main);
        View screen = list.findViewById(android.R.id.content);
        assertEquals("Al Bee 5550009|Bo Carr |Cy Dean 5550003|", rows(list));

        // The search button opens the search bar. The query "0003" matches only Cy Dean's phone,
        // 5550003.
        AppHost.click(screen, R.id.searchButton);
        AppHost.type(screen, R.id.searchBar, "0003");
        assertEquals("Cy Dean 5550003|", rows(list));
        // Search is closed before the favourite button is pressed, so only the favourite filter
        // applies and only Al Bee remains; the second press turns the filter off.
        AppHost.click(screen, R.id.searchButton);
        AppHost.click(screen, R.id.favoriteButton);
        assertEquals("Al Bee 5550009|", rows(list));
        AppHost.click(screen, R.id.favoriteButton);
        // search opened again, favourites on and off: every customer once
        AppHost.click(screen, R.id.searchButton);
        AppHost.click(screen, R.id.favoriteButton);
        AppHost.click(screen, R.id.favoriteButton);
        assertEquals("Al Bee 5550009|Bo Carr |Cy Dean 5550003|", rows(list));
        AppHost.click(screen, R.id.searchButton);

        // columns First Name, then Phone: sorted by the changed one, numbers in order, no phone last
        ((Spinner) list.findViewById(R.id.fieldSpinner2)).setSelection(1);
        ((Spinner) list.findViewById(R.id.fieldSpinner)).setSelection(3);
        // Position 3 of the first spinner is Phone and becomes the left column, so phones lead
        // each row: 5550003 sorts before 5550009, and Bo, who has no phone, comes last.
        assertEquals("5550003 Cy|5550009 Al| Bo|", rows(list));

        // The fab starts the check-in form for a result. Children 0, 1 and 2 of its field layout
        // take first name, last name and phone, in that order.
        AppHost.click(screen, R.id.fab);
        IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        Activity checkIn = AppHost.start(form.intent);
        ViewGroup fields = checkIn.findViewById(R.id.layout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.editText)).setText("Di");
        ((EditText) fields.getChildAt(1).findViewById(R.id.editText)).setText("Eve");
        ((EditText) fields.getChildAt(2).findViewById(R.id.editText)).setText("5550001");
        AppHost.click(checkIn.findViewById(android.R.id.content), R.id.checkInButton);
        // After the form's result is handed back, the list reloads and keeps its phone sort, so Di
        // Eve with 5550001 goes to the top.
        shadowOf(list).receiveResult(form.intent, shadowOf(checkIn).getResultCode(), shadowOf(checkIn).getResultIntent());
        assertEquals("5550001 Di|5550003 Cy|5550009 Al| Bo|", rows(list));
        // A newly opened list is back to name and phone columns in name order and shows the
        // checked-in customer as a fourth row.
        assertEquals("Al Bee 5550009|Bo Carr |Cy Dean 5550003|Di Eve 5550001|", rows(customers(main)));
    }

    @Test
    public void tapOpensDetailsAndKeepsFavouriteAndDelete() {
        MainActivity main = AppHost.finishSetup();
        add(main, "Al Bee", "5550009");
        add(main, "Bo Carr", "5550003");
        Activity list = customers(main);
        // Row 0 is Al Bee, because the list is in name order.
        Activity edit = edit(list, 0);
        TabLayout tabs = edit.findViewById(R.id.tabs);
        assertEquals("Details Contact Visits", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The favourite is set on the edit screen, and Back returns its result to the list.
        AppHost.click(edit.findViewById(android.R.id.content), R.id.favoriteButton);
        edit.onBackPressed();
        back(list, edit);

        edit = edit(list, 1);
        // Deleting asks for confirmation. Idling after the positive button lets queued work finish
        // before the result is handed back.
        AppHost.click(edit.findViewById(android.R.id.content), R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        back(list, edit);
        assertEquals("Al Bee 5550009|", rows(list));

        Activity again = customers(main);
        assertEquals("Al Bee 5550009|", rows(again));
        // Al Bee still shows under the favourite filter on a new list screen, so the favourite set
        // on the edit screen was stored.
        AppHost.click(again.findViewById(android.R.id.content), R.id.favoriteButton);
        assertEquals("Al Bee 5550009|", rows(again));
    }

    /**
     * Splits the name at spaces into first and last name; a name without a space would throw
     * ArrayIndexOutOfBoundsException. Returns the id from addCustomer.
     */
    private static long add(Activity a, String name, String phone) {
        Customer c = new Customer();
        c.setFirstName(name.split(" ")[0]);
        c.setLastName(name.split(" ")[1]);
        c.setPhone(phone);
        return DatabaseHelper.addCustomer(a, c);
    }

    private static Activity customers(MainActivity main) {
        // Position 1 of the main menu's first list opens Customers; a null view is enough for the
        // click.
        main.listView.performItemClick(null, 1, 1);
        return AppHost.next(main, CustomersActivity.class);
    }

    private static Activity edit(Activity list, int row) {
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, row, row);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The edit screen must be started with FROM_CUSTOMERS_TAG set to true, so it knows it came
        // from the customers list.
        assertTrue(intent.getBooleanExtra(CustomersActivity.FROM_CUSTOMERS_TAG, false));
        return AppHost.start(intent);
    }

    private static void back(Activity list, Activity edit) {
        // The edit screen's own intent stands in for the request, so the list handles the result
        // as if the edit screen had been started for it.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Both columns of every row shown. */
    private static String rows(Activity a) {
        ListView list = a.findViewById(R.id.listView);
        String s = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built fresh from the adapter with no convertView. An empty phone
            // still adds a space, so a row can read "Bo Carr |".
            View row = list.getAdapter().getView(i, null, list);
            s += ((TextView) row.findViewById(R.id.customerDisplay)).getText() + " "
                    + ((TextView) row.findViewById(R.id.customerDisplay2)).getText() + "|";
        }
        return s;
    }
}
