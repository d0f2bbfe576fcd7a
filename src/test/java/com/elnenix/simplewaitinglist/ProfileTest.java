/*
 * Robolectric tests of the owner profile screen in its two modes: first run, when the app launches
 * straight into it, and later from the main menu. The first-run test walks a table of saves, and
 * each save must flag exactly one field, both by its activated state and by the background item it
 * draws. The last save stores the preferences and moves on to Settings. The second test builds on
 * a finished setup to check that the form comes prefilled and that Save starts a fresh main-menu
 * task.
 */
package com.elnenix.simplewaitinglist;

import static com.elnenix.simplewaitinglist.AppHost.click;
import static com.elnenix.simplewaitinglist.AppHost.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    // First-run profile, one field flagged per save, then Settings.
    @Test
    public void firstRunProfile() {
        Activity p = AppHost.launch();
        assertTrue(p instanceof ProfileActivity);
        // Launch creates the five default fields; a second MainActivity is sent back to the
        // profile and the count stays five, so relaunching adds no duplicates.
        assertEquals(5, DatabaseHelper.getFields(p).size());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ProfileActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, DatabaseHelper.getFields(p).size());

        View f = p.findViewById(android.R.id.content);
        // The four fields a save can flag, indexed 0 to 3 by the first column of steps.
        int[] flags = {R.id.ownersNameEditText, R.id.emailEditText, R.id.adminPinEditText, R.id.securityHintAnswer};
        // {field flagged by this save, field typed after it, text}
        Object[][] steps = {{0, R.id.ownersNameEditText, "Ann Owner"}, {1, R.id.emailEditText, "ann@shop"},
                {1, R.id.emailEditText, "ann@shop.com"}, {2, R.id.adminPinEditText, "123"},
                {2, R.id.confirmPinEditText, "123"}, {2, R.id.adminPinEditText, "1234"},
                {2, R.id.confirmPinEditText, "1234"}, {3, R.id.securityHintAnswer, "Rex"}};
        // Trace of the PIN rows: once the email is valid, a save flags the PIN (2), and "123" is
        // typed. It still flags the PIN with the confirm field empty, then with both at "123" (too
        // short), then with "1234" against "123". Only with both at "1234" does the flag move to
        // the answer (3).
        for (Object[] step : steps) {
            // Clears every flag before each save, so the checks see only what this save set.
            for (int id : flags) f.findViewById(id).setActivated(false);
            click(f, R.id.saveButton);
            for (int k = 0; k < flags.length; k++) {
                View field = f.findViewById(flags[k]);
                // Exactly the field named by the step is activated; every other field must not be.
                assertEquals(k == (int) step[0], field.isActivated());
                // the flagged look is the background's first item, the red underline
                StateListDrawable look = (StateListDrawable) ((InsetDrawable) field.getBackground()).getDrawable();
                // The drawn item is compared with item 0 of the state list, which is drawn only
                // while the field is flagged.
                assertEquals(k == (int) step[0], look.getCurrent() == look.getStateDrawable(0));
            }
            // While any field is flagged, Save starts no activity.
            assertNull(shadowOf(p).getNextStartedActivity());
            type(f, (int) step[1], (String) step[2]);
        }
        ((Spinner) f.findViewById(R.id.securityHintSpinner)).setSelection(1);
        click(f, R.id.saveButton);
        // The first run leaves the start wizard page at 1, before Settings.
        assertEquals("Ann Owner|ann@shop.com|1234|1|Rex|1", PrefHelper.getOwnersName(p) + "|" + PrefHelper.getEmailAddress(p)
                + "|" + PrefHelper.getAdminPin(p) + "|" + PrefHelper.getSecurityHint(p) + "|" + PrefHelper.getSecurityAnswer(p)
                + "|" + PrefHelper.getStartWizardPage(p));
        AppHost.next(p, SettingsActivity.class);
    }

    // Menu Profile later, filled from preferences; Save returns to the menu.
    @Test
    public void profileLater() {
        MainActivity main = AppHost.finishSetup();
        // Row 0 of the menu's second list opens the profile.
        main.listView2.performItemClick(null, 0, 0); // Profile
        ProfileActivity p = AppHost.next(main, ProfileActivity.class);
        View f = p.findViewById(android.R.id.content);
        // Outside the first run the back button shows.
        assertEquals(View.VISIBLE, f.findViewById(R.id.backButton).getVisibility());
        String shown = "";
        // The confirm-PIN field is read, and it comes back filled with the stored PIN along with
        // the other values.
        for (int id : new int[] {R.id.ownersNameEditText, R.id.emailEditText, R.id.confirmPinEditText, R.id.securityHintAnswer}) {
            shown += ((TextView) f.findViewById(id)).getText() + "|";
        }
        assertEquals("Ann Owner|ann@shop.com|1234|Rex|", shown);
        type(f, R.id.businessNameEditText, "Ann's Shop");
        click(f, R.id.saveButton);
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The menu is started with exactly NEW_TASK and CLEAR_TASK, so the old screens are
        // dropped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("Ann's Shop", PrefHelper.getBusinessName(p));
        // A save made later keeps the wizard at page 2 instead of sending the owner back into it.
        assertEquals(2, PrefHelper.getStartWizardPage(p));
    }
}
