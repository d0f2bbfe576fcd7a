/*
 * Robolectric test of the Settings page reached once the profile is saved. It checks the field
 * rows, the status dialog, the three switches and leaving the page. The row, tapRow and setStatus
 * helpers read a row straight from the adapter and drive the status dialog. That way the test
 * checks what the list shows, while DatabaseHelper is read separately to see when statuses are
 * stored. Leaving is refused while no name field is required, and a permitted leave stores the
 * statuses, logs the owner in and starts a fresh main menu.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.*;
import static com.elnenix.simplewaitinglist.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** What row i of the Settings list shows: name|input type|status. */
    static String row(SettingsActivity s, int i) {
        ListView list = s.findViewById(R.id.listView);
        // Builds the row from the adapter directly, so no layout or scrolling is needed to read
        // it.
        View row = list.getAdapter().getView(i, null, list);
        return text(row, R.id.fieldNameTextView) + "|" + text(row, R.id.inputTypeTextView) + "|" + text(row, R.id.statusTextView);
    }

    static void tapRow(SettingsActivity s, int i) {
        ((ListView) s.findViewById(R.id.listView)).performItemClick(null, i, i);
        // Idles so the dialog the tap posts is shown before it is looked up.
        AppHost.idle(0);
    }

    /** Taps row i and picks status choice in the dialog it opens. */
    static void setStatus(SettingsActivity s, int i, int choice) {
        tapRow(s, i);
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getListView().performItemClick(null, choice, choice);
        AppHost.idle(0);
        // Picking a choice closes the dialog.
        assertFalse(d.isShowing());
    }

    // Rows, status dialog, switches, refused back, save ends the wizard.
    @Test
    public void settingsPage() {
        SettingsActivity s = AppHost.saveProfile();
        assertEquals("First Name|Input: Name|Required", row(s, 0));
        assertEquals("Phone|Input: Number|Optional", row(s, 2));
        assertEquals("Appointment Time|Input: Time|Optional", row(s, 4));
        setStatus(s, 2, AppField.REQUIRED);
        assertEquals("Phone|Input: Number|Required", row(s, 2));

        View root = s.findViewById(android.R.id.content);
        AppHost.click(root, R.id.loginPinCheckBox);
        AppHost.click(root, R.id.waitingListPinCheckBox);
        AppHost.click(root, R.id.welcomeMessageCheckBox);
        // Each switch writes its preference at once, and a second click turns it back off.
        assertTrue(PrefHelper.isLoginPinEnabled(s));
        assertTrue(PrefHelper.isWaitingListPinEnabled(s));
        assertTrue(PrefHelper.isWelcomeMessageEnabled(s));
        AppHost.click(root, R.id.welcomeMessageCheckBox);
        assertFalse(PrefHelper.isWelcomeMessageEnabled(s));

        // With rows 0 and 1 set to optional and inactive, no name field is required any more.
        setStatus(s, 0, AppField.OPTIONAL);
        setStatus(s, 1, AppField.INACTIVE);
        s.onBackPressed();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(s.getString(R.string.nameRequiredMessage), text(refused.getWindow().getDecorView(), android.R.id.message));
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(s).clickMenuItem(android.R.id.home); // Up is refused the same way
        assertNull(shadowOf(s).getNextStartedActivity());
        // The database still holds REQUIRED for row 0, so statuses chosen in the dialog are stored
        // only on a permitted leave.
        assertEquals(AppField.REQUIRED, DatabaseHelper.getFields(s).get(0).getStatus());

        // Making row 1 required is enough to be let out, with row 0 left optional.
        setStatus(s, 1, AppField.REQUIRED);
        s.onBackPressed();
        String statuses = "";
        for (AppField f : DatabaseHelper.getFields(s)) statuses += f.getStatus();
        // Reads as optional, required, required, optional, optional, matching the "Optional" shown
        // for row 4 earlier, so OPTIONAL is 1 and REQUIRED is 2.
        assertEquals("12211", statuses);
        // The wizard moves to page 2 and the owner is logged in, so the next launch skips the
        // wizard.
        assertEquals(2, PrefHelper.getStartWizardPage(s));
        assertTrue(PrefHelper.isLoggedIn(s));
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
