/*
 * Robolectric tests driving check-in the way a user would: finish first-run setup, add custom
 * fields straight through DatabaseHelper, open a new list from the main menu, start the check-in
 * form from the list's + button, type answers and tap Check in. Each screen is started on its own
 * by AppHost, so the form's result is handed back to the list by receiveResult in giveBack. The
 * checks then read the database, the list's first row, the welcome dialog and the error on each
 * form row. fill writes rows by index, so the tests rely on the form's order: first name, last
 * name, phone, email, appointment time, then custom fields in the order they were added.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elnenix.simplewaitinglist.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void checkedInCustomerIsStoredListedAndWelcomed() {
        // Setup must finish first so the default fields exist and a main menu is there to open a
        // list from.
        MainActivity main = AppHost.finishSetup();
        // Added after setup, so these three follow the five built-in fields as form rows 5, 6 and
        // 7; their returned ids are the keys expected in customFields.
        long number = field("Age", AppField.INPUT_TYPE_NUMBER, null);
        long time = field("Pickup", AppField.INPUT_TYPE_TIME, null);
        long choice = field("Service", AppField.INPUT_TYPE_SELECTION, "Cut;Colour;");
        PrefHelper.setWelcomeMessageEnabled(main, true);
        WaitingListActivity list = openList(main);
        CheckInActivity form = form(list);
        ViewGroup views = form.findViewById(R.id.layout);
        // Eight rows: five built-in fields plus the three custom ones.
        assertEquals(8, views.getChildCount());
        // The answers are, in order, first name, last name, phone, email, appointment time "9:15",
        // Age "42" and Pickup "10:30".
        fill(form, "Ann", "Lee", "5551234567", "ann@lee.com", "9:15", "42", "10:30");
        ((Spinner) views.getChildAt(7).findViewById(R.id.spinner)).setSelection(2);
        // Position 2 of the Service spinner is expected to store as "Colour", the second entry of
        // "Cut;Colour;". Idling lets the selection be handled before the tap.
        AppHost.idle(0);
        hand(list, form);

        Customer stored = DatabaseHelper.getCustomers(list).get(0);
        assertEquals("Ann Lee", stored.getFullName());
        // Age keeps the typed text and Service the chosen text, while Pickup is stored as digits
        // rather than "10:30"; the pieces appear in field creation order.
        assertTrue(stored.getCustomFields(), stored.getCustomFields()
                .matches(number + ":42;" + time + ":\\d+;" + choice + ":Colour;"));
        // The list's check-ins are those of the sheet made current when the new list was opened.
        ArrayList<Customer> signIns = DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list));
        assertEquals("5551234567", signIns.get(0).getPhone());
        // Builds row 0 straight from the adapter, with no layout pass needed.
        View row = ((ListView) list.findViewById(R.id.listView)).getAdapter().getView(0, null, null);
        assertEquals("1", text(row, R.id.positionTextView));
        assertEquals("Ann Lee", text(row, R.id.nameTextView));

        // Shown 800 ms after the check-in, not at once.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WaitingListActivity.WelcomeDialog);
        AppHost.idle(800);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // The dialog repeats the row's position and greets by first name only.
        assertEquals("1", text(welcome.getWindow().getDecorView(), R.id.positionTextView));
        assertEquals("Welcome Ann!", text(welcome.getWindow().getDecorView(), R.id.welcomeTextView));
    }

    // One refusal per rule: required left empty, invalid phone, invalid email.
    @Test
    public void refusesEmptyRequiredAndInvalidPhoneOrEmail() {
        // One form is reused for all three cases, each fill overwriting the previous answers.
        CheckInActivity form = form(openList(AppHost.finishSetup()));
        // Each case gives first name, last name, phone, email; flagged names the row expected to
        // carry the error: 0 for the empty first name, 2 for phone "12x", 3 for email "ann@".
        String[][] cases = {{"", "Lee", "", ""}, {"Ann", "Lee", "12x", ""}, {"Ann", "Lee", "", "ann@"}};
        int[] flagged = {0, 2, 3};
        for (int i = 0; i < 3; i++) {
            fill(form, cases[i]);
            AppHost.click(form.findViewById(android.R.id.content), R.id.checkInButton);
            assertFalse(form.isFinishing());
            assertNull(shadowOf(form).getResultIntent());
            ViewGroup views = form.findViewById(R.id.layout);
            // A refusal keeps the form open, sets no result and marks only the offending row.
            assertNotNull(edit(views.getChildAt(flagged[i])).getError());
        }
    }

    // Optional fields take an empty answer, untouched, typed and cleared, or with only AM/PM
    // tapped; a required time typed and cleared is refused.
    @Test
    public void optionalFieldsMayStayEmptyButARequiredTimeMayNot() {
        MainActivity main = AppHost.finishSetup();
        ArrayList<AppField> fields = DatabaseHelper.getFields(main);
        // Row 1, the last name, is made optional so the empty last name below is accepted.
        fields.get(1).setStatus(AppField.OPTIONAL);
        DatabaseHelper.updateField(main, fields.get(1));
        long breed = field("Dog breed", AppField.INPUT_TYPE_TEXT, null);
        long pickup = field("Pickup", AppField.INPUT_TYPE_TIME, null);
        WaitingListActivity list = openList(main);
        CheckInActivity form = form(list);
        // Typing "9:05" and then clearing it is the typed-and-cleared case for the appointment
        // time. Both fills cover rows 0 to 4 only, so Dog breed stays untouched and Pickup gets
        // just its AM/PM tap.
        fill(form, "Ann", "Lee", "", "", "9:05");
        fill(form, "Ann", "", "", "", "");
        ((ViewGroup) form.findViewById(R.id.layout)).getChildAt(6).findViewById(R.id.ampmToggle).performClick();
        hand(list, form);
        Customer stored = DatabaseHelper.getCheckIns(list, PrefHelper.getCurrentSheet(list)).get(0);
        // The full name falls back to the first name alone, the empty last name reads as "", an
        // appointment time of 0 means not set, and each custom field is stored with an empty
        // answer as "id:;".
        assertEquals("Ann||0|" + breed + ":;" + pickup + ":;",
                stored.getFullName() + "|" + stored.getLastName() + "|" + stored.getApptTime() + "|" + stored.getCustomFields());

        // Row 4, the appointment time, is now required, so the same typed-and-cleared answer must
        // be refused.
        fields.get(4).setStatus(AppField.REQUIRED);
        DatabaseHelper.updateField(main, fields.get(4));
        form = form(list);
        fill(form, "Ann", "", "", "", "9:05");
        fill(form, "Ann", "", "", "", "");
        AppHost.click(form.findViewById(android.R.id.content), R.id.checkInButton);
        assertFalse(form.isFinishing());
        ViewGroup views = form.findViewById(R.id.layout);
        // The error text starts with the field's name.
        assertEquals("Appointment Time " + form.getString(R.string.errorRequired), edit(views.getChildAt(4)).getError().toString());
    }

    /**
     * Adds an optional custom field with an empty hint through the application context, since no
     * screen is needed, and returns the new id for building expected customFields strings.
     */
    static long field(String name, int type, String choices) {
        AppField f = new AppField();
        f.setCustom(true);
        f.setName(name);
        f.setHint("");
        f.setInputType(type);
        f.setStatus(AppField.OPTIONAL);
        f.setSelections(choices);
        return DatabaseHelper.addField(RuntimeEnvironment.getApplication(), f);
    }

    // Main menu New List, confirmed with Yes.
    static WaitingListActivity openList(MainActivity main) {
        // Item 0 asks for confirmation in a dialog; only after the Yes button does the main menu
        // start the list.
        ListView menu = main.findViewById(R.id.listView);
        menu.performItemClick(null, 0, 0);
        AppHost.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        return AppHost.next(main, WaitingListActivity.class);
    }

    // The list's + button: the check-in form it starts for a result.
    static CheckInActivity form(WaitingListActivity list) {
        // The + button starts the form for a result with NEW_CUSTOMER; the intent is only
        // recorded, so it is started here by hand.
        AppHost.click(list.findViewById(android.R.id.content), R.id.fab);
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WaitingListActivity.NEW_CUSTOMER, started.requestCode);
        return (CheckInActivity) AppHost.start(started.intent);
    }

    // Types the answers into the form's fields in order.
    static void fill(CheckInActivity form, String... answers) {
        // Rows beyond answers.length keep what they had.
        ViewGroup views = form.findViewById(R.id.layout);
        for (int i = 0; i < answers.length; i++) {
            edit(views.getChildAt(i)).setText(answers[i]);
        }
    }

    // Taps Check in and hands the customer back to the list.
    static void hand(WaitingListActivity list, CheckInActivity form) {
        // A valid check-in finishes the form with RESULT_OK; giveBack then lets the list store and
        // show the customer.
        AppHost.click(form.findViewById(android.R.id.content), R.id.checkInButton);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        giveBack(list, form);
    }

    // Hands the result of a finished screen to the screen that started it.
    static void giveBack(Activity caller, Activity done) {
        // Passes the request intent, result code and data to the caller as its onActivityResult
        // would receive them.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppHost.idle(0);
    }

    /**
     * Every form row holds its input under R.id.editText.
     */
    static EditText edit(View field) {
        return field.findViewById(R.id.editText);
    }
}
