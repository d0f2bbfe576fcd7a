/*
 * Robolectric tests of the waiting list screen: opening a new list from the main menu, and the
 * admin menu's actions that suspend check-in, turn the PIN off for a while and close the list.
 * newList gives a finished setup with a list opened and confirmed. yes confirms the latest alert
 * dialog. admin opens the admin menu and returns null when the PIN screen is asked for instead.
 * tap clicks a view in a dialog and idles so its effect has run.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {

    // Main menu New List, confirmed with Yes.
    private static MainActivity newList() {
        MainActivity menu = AppHost.finishSetup();
        // Row 0 of the menu's first list is New List, which asks for confirmation first.
        MainMenuTest.tap(menu.listView, 0);
        yes();
        return menu;
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    // Opens the admin menu from the list's admin button; null when none shows.
    private static Dialog admin(WaitingListActivity list) {
        AppHost.click(list.findViewById(android.R.id.content), R.id.adminMenuButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that has already closed, so without the isShowing check a
        // stale menu would be returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.idle(0);
    }

    @Test
    public void newListOpensSheetWithEnabledFieldsAndShowsEmptyList() {
        MainActivity menu = newList();
        long sheet = PrefHelper.getCurrentSheet(menu);
        Cursor c = new DatabaseHelper(menu).getReadableDatabase()
                .rawQuery("SELECT params FROM sheetLogs WHERE _id = ?", new String[] {Long.toString(sheet)});
        assertTrue(c.moveToFirst());
        // The new sheet stores the ids of all five fields.
        assertEquals("1,2,3,4,5,", c.getString(0));
        assertTrue(DatabaseHelper.isSheetOpen(menu));
        WaitingListActivity list = AppHost.next(menu, WaitingListActivity.class);
        // An empty list shows the empty layout in place of the list view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void adminMenuSuspendsTogglesPinAndClosesList() {
        MainActivity menu = newList();
        // Status 0 and 1 give one waiting customer and one in service, for the close step below.
        for (int status = 0; status < 2; status++) {
            Customer customer = new Customer();
            customer.setFirstName("C" + status);
            customer.setStatus(status);
            DatabaseHelper.addCheckIn(menu, customer);
        }
        WaitingListActivity list = AppHost.next(menu, WaitingListActivity.class);
        View fab = list.findViewById(R.id.fab);

        Dialog dialog = admin(list);
        // The PIN toggle stays hidden while the waiting-list PIN is off.
        assertEquals(View.GONE, dialog.findViewById(R.id.toggleDisablePinButton).getVisibility());
        // Suspending check-in hides the add button and stores the flag; a second tap restores
        // both.
        tap(dialog, R.id.toggleDisableCheckInButton);
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(PrefHelper.isCheckInDisabled(list));
        tap(admin(list), R.id.toggleDisableCheckInButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertFalse(PrefHelper.isCheckInDisabled(list));

        // With the waiting-list PIN on, the menu opens only after the PIN screen's OK.
        PrefHelper.setWaitingListPinEnabled(list, true);
        // With the PIN on, the menu does not open and the PIN screen is asked for a result
        // instead.
        assertNull(admin(list));
        IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        AdminPinActivity pin = (AdminPinActivity) AppHost.start(asked.intent);
        AppHost.type(pin.findViewById(android.R.id.content), R.id.adminPinEditText, AppHost.PIN);
        // Waits out the delay before a correct PIN finishes, 1000 ms as PinTest shows.
        AppHost.idle(1000);
        shadowOf(list).receiveResult(asked.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.toggleDisablePinButton);
        assertTrue(PrefHelper.isPinTempDisabled(list));
        // The menu now opens at once; check-in is suspended again so the close step must clear it.
        tap(admin(list), R.id.toggleDisableCheckInButton);

        tap(admin(list), R.id.closeListButton);
        // The list stays open until the confirmation gets Yes.
        assertTrue(DatabaseHelper.isSheetOpen(list));
        yes();
        // Closing turns the waiting customer (0) into a no-show (2) and the one in service (1)
        // into completed (3).
        assertEquals(2, DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list)).get(0).getStatus());
        assertEquals(3, DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list)).get(1).getStatus());
        assertFalse(DatabaseHelper.isSheetOpen(list));
        // Closing clears both the check-in suspension and the temporary PIN disable, then shows
        // statistics and finishes the list.
        assertFalse(PrefHelper.isCheckInDisabled(list));
        assertFalse(PrefHelper.isPinTempDisabled(list));
        AppHost.next(list, StatisticsActivity.class);
        assertTrue(list.isFinishing());
    }
}
