/*
 * Tests the edit screen that a waiting-list row opens: the PIN gate, status changes and their
 * undo, the read-only details tab, the contact actions, favourite and delete. Check-ins are made
 * through the real check-in form using CheckInTest's helpers, which also open the list and hand
 * results back. A row tap is captured as an intent for result, checked for its request code and
 * started by hand; the screen's result then goes back to the list, and the saved check-in is read
 * from the current sheet.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditCheckInTest {

    @Test
    public void rowOpensEditAfterPinAndInProgressIsSaved() {
        MainActivity main = AppHost.finishSetup();
        // With the waiting-list PIN on, a row tap starts the PIN screen under EDIT_CHECK_IN_PIN
        // instead of the edit screen.
        PrefHelper.setWaitingListPinEnabled(main, true);
        WaitingListActivity list = CheckInTest.openList(main);
        checkIn(list, "Ann", "Lee");
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        IntentForResult pin = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WaitingListActivity.EDIT_CHECK_IN_PIN, pin.requestCode);
        Activity pinScreen = AppHost.start(pin.intent);
        AppHost.type(pinScreen.findViewById(android.R.id.content), R.id.adminPinEditText, AppHost.PIN);
        // Lets delayed work after the PIN is typed run. Once the PIN screen's result is given
        // back, the list starts the edit screen, which started() then picks up.
        AppHost.idle(1000);
        CheckInTest.giveBack(list, pinScreen);

        EditCheckInActivity edit = started(list);
        // In progress finishes the screen at once. The stored row then has status 1 and a start
        // time.
        click(edit, R.id.inProgressView);
        assertTrue(edit.isFinishing());
        CheckInTest.giveBack(list, edit);
        Customer saved = stored(list);
        assertEquals(1, saved.getStatus());
        assertTrue(saved.getStartTime() > 0);
    }

    // Completed and no show are returned at once; undoing one waits for Back.
    @Test
    public void completedNoShowAndTheirUndoAreSaved() {
        WaitingListActivity list = CheckInTest.openList(AppHost.finishSetup());
        checkIn(list, "Ann", "Lee");
        // Traced statuses: completed stores 3 with start and finish times, and its undo drops back
        // to 1 with the finish time cleared. Undoing in progress gives 0 with no start time; no
        // show stores 2 with a time, and its undo gives 0 and clears that time.
        Customer c = status(list, R.id.completedView, false);
        assertEquals(3, c.getStatus());
        assertTrue(c.getStartTime() > 0 && c.getFinishTime() > 0);
        c = status(list, R.id.completedView, true);
        assertEquals(1, c.getStatus());
        assertEquals(0, c.getFinishTime());
        c = status(list, R.id.inProgressView, true);
        assertEquals(0, c.getStatus());
        assertEquals(0, c.getStartTime());
        c = status(list, R.id.noShowView, false);
        assertEquals(2, c.getStatus());
        assertTrue(c.getNoShowTime() > 0);
        c = status(list, R.id.noShowView, true);
        assertEquals(0, c.getStatus());
        assertEquals(0, c.getNoShowTime());
    }

    // A blank optional choice and an empty optional time must not crash the tab.
    @Test
    public void detailsShowEveryEnabledFieldReadOnly() {
        MainActivity main = AppHost.finishSetup();
        CheckInTest.field("Pickup", AppField.INPUT_TYPE_TIME, null);
        CheckInTest.field("Service", AppField.INPUT_TYPE_SELECTION, "Cut;Colour;");
        WaitingListActivity list = CheckInTest.openList(main);
        // Answers fill the form's fields in order, so "9:15" lands in the fifth field and the two
        // added fields, Pickup and Service, stay empty.
        checkIn(list, "Ann", "Lee", "", "", "9:15");
        EditCheckInActivity edit = tap(list, 0);
        // Pages run 0 to 2, with details on page 1 and contact on page 2.
        page(edit, 1);
        ViewGroup views = edit.findViewById(R.id.layout);
        String[] shown = {"Ann", "Lee", "", "", "9:15", "", ""};
        // Seven views: the five default fields plus Pickup and Service.
        assertEquals(shown.length, views.getChildCount());
        for (int i = 0; i < shown.length; i++) {
            EditText field = CheckInTest.edit(views.getChildAt(i));
            assertEquals(shown[i], field.getText().toString());
            View input = null; // the rey EditText disables only its inner input
            // Keeps the last inner android EditText. If there is none, input stays null and the
            // isEnabled call fails the test.
            for (int j = 0; j < field.getChildCount(); j++) {
                input = field.getChildAt(j) instanceof android.widget.EditText ? field.getChildAt(j) : input;
            }
            assertFalse(input.isEnabled());
        }
    }

    @Test
    public void contactFavouriteAndDelete() {
        WaitingListActivity list = CheckInTest.openList(AppHost.finishSetup());
        checkIn(list, "Ann", "Lee", "5551234567", "ann@lee.com");
        checkIn(list, "Bob", "Ray");
        // Row 1 is Bob, checked in with no phone or email, so call, text and email are all
        // disabled.
        EditCheckInActivity edit = tap(list, 1);
        page(edit, 2);
        for (int id : new int[] {R.id.callButton, R.id.textMessageButton, R.id.emailButton}) {
            assertFalse(edit.findViewById(id).isEnabled());
        }

        edit = tap(list, 0);
        page(edit, 2);
        click(edit, R.id.callButton);
        // Call starts ACTION_DIAL and text starts ACTION_SENDTO, both on Ann's number, under the
        // tel: and smsto: schemes.
        assertEquals(Uri.parse("tel:5551234567"), next(edit, Intent.ACTION_DIAL).getData());
        click(edit, R.id.textMessageButton);
        assertEquals(Uri.parse("smsto:5551234567"), next(edit, Intent.ACTION_SENDTO).getData());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "mail.Send";
        // Gives the shadow package manager a handler for a mailto: SENDTO intent before the email
        // button is pressed. The intent then started carries Ann's address in EXTRA_EMAIL.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        click(edit, R.id.emailButton);
        assertArrayEquals(new String[] {"ann@lee.com"},
                next(edit, Intent.ACTION_SENDTO).getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(edit, R.id.addContactButton);
        // Add contact starts the contacts insert intent with the full name, marks the customer as
        // a contact in the database, and disables its own button.
        assertEquals("Ann Lee", next(edit, ContactsContract.Intents.Insert.ACTION)
                .getStringExtra(ContactsContract.Intents.Insert.NAME));
        long id = stored(list).getId();
        assertTrue(DatabaseHelper.isContact(list, id));
        assertFalse(edit.findViewById(R.id.addContactButton).isEnabled());
        click(edit, R.id.favoriteButton);
        assertTrue(DatabaseHelper.isFavorite(list, id));
        // The favourite button toggles the stored flag on and off.
        click(edit, R.id.favoriteButton);
        assertFalse(DatabaseHelper.isFavorite(list, id));

        click(edit, R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // After confirming, the screen's result carries the customer under "customerTag" with
        // status 4. Handing that back toasts "Customer deleted", leaves only Bob's row, and leaves
        // one check-in on the sheet.
        assertEquals(4, ((Customer) shadowOf(edit).getResultIntent().getParcelableExtra("customerTag")).getStatus());
        CheckInTest.giveBack(list, edit);
        assertEquals("Customer deleted", ShadowToast.getTextOfLatestToast());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Bob Ray", AppHost.text(rows.getAdapter().getView(0, null, rows), R.id.nameTextView));
        assertEquals(1, DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list)).size());
    }

    /**
     * Answers are given in the form's field order; fields beyond the last answer stay empty.
     */
    private static void checkIn(WaitingListActivity list, String... answers) {
        CheckInActivity form = CheckInTest.form(list);
        CheckInTest.fill(form, answers);
        CheckInTest.hand(list, form);
    }

    // Taps a row: with the PIN off the list starts the edit screen at once.
    private static EditCheckInActivity tap(WaitingListActivity list, int row) {
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, row, 0);
        // With the PIN off, the tap leads straight to an edit screen started for a result.
        return started(list);
    }

    private static EditCheckInActivity started(WaitingListActivity list) {
        IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // The started intent must carry the EDIT_CHECK_IN_METHOD request code, so a PIN screen
        // here fails the test.
        assertEquals(WaitingListActivity.EDIT_CHECK_IN_METHOD, next.requestCode);
        return (EditCheckInActivity) AppHost.start(next.intent);
    }

    // Taps a status on the first row's edit screen (then Back, for an undo); the saved row.
    private static Customer status(WaitingListActivity list, int view, boolean undo) {
        EditCheckInActivity edit = tap(list, 0);
        click(edit, view);
        // The screen must stay open exactly when an undo is expected, and finish at once
        // otherwise.
        assertEquals(undo, !edit.isFinishing());
        if (undo) {
            edit.onBackPressed();
        }
        CheckInTest.giveBack(list, edit);
        return stored(list);
    }

    private static Customer stored(WaitingListActivity list) {
        // Takes the first check-in on the current sheet. The tests rely on the first check-in they
        // made being listed first.
        return DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list)).get(0);
    }

    private static void page(EditCheckInActivity edit, int page) {
        ((ViewPager) edit.findViewById(R.id.container)).setCurrentItem(page);
        // Runs queued main-looper work, so the new page's views exist before they are looked up.
        AppHost.idle(0);
    }

    private static void click(Activity activity, int id) {
        AppHost.click(activity.findViewById(android.R.id.content), id);
    }

    private static Intent next(Activity activity, String action) {
        // Reads the next plain start, not one for a result, and fails if its action differs.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        return started;
    }
}
