/*
 * Opens the table-columns screen twice under a finished setup. The first visit moves two of the
 * three column spinners, presses Done, and checks the saved setting and RESULT_OK. The second
 * visit checks that the saved columns come back, that Restore Defaults resets only the spinners,
 * and that Cancel finishes with RESULT_CANCELED and leaves the saved setting as it was.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizeCustomerTableTest {

    @Test
    public void columnsFromFieldNamesRestoreDefaultsDoneAndCancel() {
        MainActivity main = AppHost.finishSetup();
        Intent intent = new Intent(main, CustomizeCustomerTableActivity.class);
        Activity table = AppHost.start(intent);
        assertEquals("First Name, Last Name, Phone", columns(table));
        ((Spinner) table.findViewById(R.id.columnASpinner)).setSelection(3);
        ((Spinner) table.findViewById(R.id.columnCSpinner)).setSelection(5);
        AppHost.click(table.findViewById(android.R.id.content), R.id.doneButton);
        // The setting lists the three spinner positions, each followed by a comma. Positions
        // follow the field-name list, where 0 is Full Name, so A=3 is Phone, B=2 is Last Name
        // unchanged, and C=5 is Appointment Time.
        assertEquals("3,2,5,", PrefHelper.getCustomersTableSettings(main));
        assertEquals(Activity.RESULT_OK, shadowOf(table).getResultCode());

        table = AppHost.start(intent);
        assertEquals("Phone, Last Name, Appointment Time", columns(table));
        AppHost.click(table.findViewById(android.R.id.content), R.id.restoreDefaultsButton);
        // Restore Defaults puts back First Name, Last Name, Phone in the spinners only; the Cancel
        // that follows leaves the saved "3,2,5," in place.
        assertEquals("First Name, Last Name, Phone", columns(table));
        AppHost.click(table.findViewById(android.R.id.content), R.id.cancelButton);
        assertEquals(true, table.isFinishing());
        assertEquals("3,2,5,", PrefHelper.getCustomersTableSettings(main));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(table).getResultCode());
    }

    /**
     * Joins the three selected items, each with a leading ", ", then drops the first two
     * characters, so no separator comes first.
     */
    private static String columns(Activity a) {
        String s = "";
        for (int id : new int[] {R.id.columnASpinner, R.id.columnBSpinner, R.id.columnCSpinner}) {
            s += ", " + ((Spinner) a.findViewById(id)).getSelectedItem();
        }
        return s.substring(2);
    }
}
