/*
 * Checks input validation at two levels. AppUtils' email and phone validators are called with the
 * value and a required flag. Text, email and phone field widgets from AppField are built on a
 * set-up CheckInActivity and read back through isValid, getError and getAnswer.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldValidationTest {

    @Test
    public void emailAndPhoneAcceptEmptyOnlyWhenOptional() {
        assertTrue(AppUtils.validateEmail("", false));
        assertFalse(AppUtils.validateEmail("", true));
        assertTrue(AppUtils.validateEmail("ann@shop.com", true));
        assertFalse(AppUtils.validateEmail("ann@shop", true));
        assertTrue(AppUtils.validatePhone("", false));
        assertFalse(AppUtils.validatePhone("", true));
        // A ten-digit phone passes even when not required; a two-digit one fails.
        assertTrue(AppUtils.validatePhone("5551234567", false));
        assertFalse(AppUtils.validatePhone("55", false));
    }

    // The check-in form's text fields, as CheckInActivity builds them.
    @Test
    public void textFieldsCheckRequiredMinimumEmailAndPhone() {
        // The field widgets are built with an activity, so a CheckInActivity is built and set up
        // first.
        Activity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        AppField nickname = new AppField("Nickname");
        nickname.setStatus(AppField.REQUIRED);
        nickname.setInputType(AppField.INPUT_TYPE_TEXT);
        nickname.setMin(3);
        AppField.EditTextField field = new AppField.EditTextField(activity, nickname);
        EditText editText = (EditText) field.getView().findViewById(R.id.editText);
        // A required field starts empty and invalid. "ab" is under the minimum of 3 and gets the
        // invalid message, "abc" passes, and clearing the field switches to the required message;
        // every message starts with the field name.
        assertFalse(field.isValid());
        editText.setText("ab");
        assertFalse(field.isValid());
        assertEquals("Nickname " + activity.getString(R.string.errorInvalid), field.getError());
        editText.setText("abc");
        assertTrue(field.isValid());
        assertEquals("abc", field.getAnswer());
        editText.setText("");
        assertEquals("Nickname " + activity.getString(R.string.errorRequired), field.getError());

        AppField.EmailField email = new AppField.EmailField(activity, new AppField(AppField.DEFAULT_FIELD_EMAIL));
        // The default email field is not required, so empty passes, while "ann@" fails.
        assertTrue(email.isValid());
        ((EditText) email.getView().findViewById(R.id.editText)).setText("ann@");
        assertFalse(email.isValid());
        AppField.NumberField phone = new AppField.NumberField(activity, new AppField(AppField.DEFAULT_FIELD_PHONE));
        EditText phoneText = (EditText) phone.getView().findViewById(R.id.editText);
        phoneText.setText("55512345678");
        // Eleven typed digits leave ten in the box, so the phone field caps its length at ten and
        // the value then passes.
        assertEquals("5551234567", phoneText.getText().toString());
        assertTrue(phone.isValid());
    }
}
