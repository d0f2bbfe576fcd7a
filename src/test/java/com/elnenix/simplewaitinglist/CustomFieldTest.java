/*
 * One Robolectric test walks the custom field editor from the Settings page that saveProfile
 * opens. An empty name is refused, a selection field with a single choice is refused, a second
 * field with an existing name is refused with a dialog, and tapping a field's row reopens it with
 * its answers filled in for editing. Each editor is started on its own, so its result is handed
 * back to Settings through receiveResult before a row is read with SettingsTest.row.
 */
package com.elnenix.simplewaitinglist;

import static com.elnenix.simplewaitinglist.AppHost.click;
import static com.elnenix.simplewaitinglist.AppHost.type;
import static com.elnenix.simplewaitinglist.SettingsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomFieldTest {

    /** Starts the editor Settings just started for a result, with the request code it uses. */
    static CustomFieldActivity editor(SettingsActivity s) {
        // Settings starts the editor for a result with CUSTOM_FIELD_REQUEST; checking the code
        // ties this editor to that request.
        IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.CUSTOM_FIELD_REQUEST, started.requestCode);
        return (CustomFieldActivity) AppHost.start(started.intent);
    }

    static void choose(View f, int spinner, int position) {
        ((Spinner) f.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run, which is what shows the choice boxes
        // for a selection type.
        AppHost.idle(0);
    }

    // Add (refusals, duplicate), list back in Settings, edit.
    @Test
    public void customFields() {
        SettingsActivity s = AppHost.saveProfile();
        View root = s.findViewById(android.R.id.content);
        click(root, R.id.addFieldButton);
        CustomFieldActivity c = editor(s);
        View f = c.findViewById(android.R.id.content);
        // A save with no name is refused: the name box gets focus and its activated mark, and the
        // editor stays open.
        click(f, R.id.saveButton);
        assertTrue(f.findViewById(R.id.fieldTextEditText).hasFocus());
        assertTrue(f.findViewById(R.id.fieldTextEditText).isActivated());
        assertFalse(c.isFinishing());

        type(f, R.id.fieldTextEditText, "Drink");
        // The spinner position passed is the input type constant itself, so the spinner lists
        // types in constant order.
        choose(f, R.id.inputTypeSpinner, AppField.INPUT_TYPE_SELECTION);
        ViewGroup choices = f.findViewById(R.id.selectionExtras);
        assertEquals(View.VISIBLE, choices.getVisibility());
        ((TextView) choices.getChildAt(0)).setText("Tea");
        // With only "Tea" given, the save is refused and the empty second box is marked.
        click(f, R.id.saveButton);
        assertTrue(choices.getChildAt(1).isActivated());
        assertFalse(c.isFinishing());
        ((TextView) choices.getChildAt(2)).setText("Coffee");
        // "Coffee" goes in box 2 and box 1 stays empty; the stored selections come out as
        // "Tea;Coffee;", so empty boxes are left out.
        click(f, R.id.saveButton);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(s).receiveResult(c.getIntent(), Activity.RESULT_OK, null);
        // Row 5 follows the five built-in fields; a new field reads as Required when its status
        // was not changed.
        assertEquals("Drink|Input: Selection|Required", row(s, 5));

        click(root, R.id.addFieldButton);
        CustomFieldActivity dup = editor(s);
        View g = dup.findViewById(android.R.id.content);
        type(g, R.id.fieldTextEditText, "Drink");
        click(g, R.id.saveButton);
        // The duplicate name shows an error dialog and neither closes the editor nor adds a field.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("This field already exists!", AppHost.text(error.getWindow().getDecorView(), android.R.id.message));
        assertFalse(dup.isFinishing());
        // Six fields: the five built-in ones and Drink.
        assertEquals(6, DatabaseHelper.getFields(s).size());

        SettingsTest.tapRow(s, 5);
        CustomFieldActivity edit = editor(s);
        View h = edit.findViewById(android.R.id.content);
        assertEquals("Drink", AppHost.text(h, R.id.fieldTextEditText));
        // Reopening restores the name, the input type and the two choices, now in boxes 0 and 1.
        assertEquals(AppField.INPUT_TYPE_SELECTION, ((Spinner) h.findViewById(R.id.inputTypeSpinner)).getSelectedItemPosition());
        ViewGroup filled = h.findViewById(R.id.selectionExtras);
        assertEquals("Tea", ((TextView) filled.getChildAt(0)).getText().toString());
        assertEquals("Coffee", ((TextView) filled.getChildAt(1)).getText().toString());
        // The status spinner is likewise set by its constant, AppField.OPTIONAL.
        choose(h, R.id.statusSpinner, AppField.OPTIONAL);
        click(h, R.id.saveButton);
        assertTrue(edit.isFinishing());
        shadowOf(s).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Drink|Input: Selection|Optional", row(s, 5));
        // Field 6 is Drink, the first one added after the five built-in fields; editing keeps its
        // choices and field count.
        assertEquals("Tea;Coffee;", DatabaseHelper.getField(s, 6).getSelections());
        assertEquals(6, DatabaseHelper.getFields(s).size());
    }
}
