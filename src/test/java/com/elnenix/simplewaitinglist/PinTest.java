/*
 * Robolectric tests of the PIN screens. The loginPinOnAndLogOut helper turns on the login PIN
 * through Settings and backs out of the menu. One test then follows a fresh launch from the splash
 * screen to the menu, which asks AdminPinActivity for a result. The other follows the forgot-PIN
 * form. Both start from that helper, so a setup is finished, the PIN is required and nobody is
 * logged in. PrefHelper is read back to check the login flag and the wrong-PIN count that the
 * screens store.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    // Switches the login PIN on in Settings, then logs out from the menu.
    private static void loginPinOnAndLogOut() {
        MainActivity menu = AppHost.finishSetup();
        // Row 1 of the menu's second list opens Settings, as the next line checks.
        MainMenuTest.tap(menu.listView2, 1);
        SettingsActivity settings = AppHost.next(menu, SettingsActivity.class);
        AppHost.click(settings.findViewById(android.R.id.content), R.id.loginPinCheckBox);
        settings.onBackPressed();
        AppHost.next(settings, MainActivity.class).onBackPressed();
    }

    @Test
    public void loginPinRefusesWrongPinLogsInOrOutOnCancel() {
        loginPinOnAndLogOut();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idles 2000 ms so the splash screen has handed off to MainActivity before it is looked
        // up.
        AppHost.idle(2000);
        MainActivity menu = AppHost.next(splash, MainActivity.class);
        // With the PIN on and nobody logged in, the menu asks for the PIN screen for a result; the
        // test starts that activity from the recorded intent itself.
        IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        AdminPinActivity pin = (AdminPinActivity) AppHost.start(asked.intent);
        View form = pin.findViewById(android.R.id.content);
        // The option to turn the PIN off for a while stays hidden on the login prompt.
        assertEquals(View.GONE, form.findViewById(R.id.tempDisablePinCheckBox).getVisibility());

        // A wrong four-digit PIN is judged as soon as it is typed, with no button: a 300 ms
        // vibration, one wrong try counted, the field emptied and the title swapped.
        AppHost.type(form, R.id.adminPinEditText, "9999");
        assertEquals(300, shadowOf((Vibrator) pin.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, PrefHelper.getIncorrectPinCount(pin));
        assertEquals("", ((TextView) form.findViewById(R.id.adminPinEditText)).getText().toString());
        assertEquals(pin.getString(R.string.incorrectPIN), ((TextView) form.findViewById(R.id.title)).getText().toString());

        AppHost.type(form, R.id.adminPinEditText, AppHost.PIN);
        // The correct PIN finishes the screen only after a delay: at 999 ms it is still open, and
        // at 1000 ms the result is OK, the owner is logged in and the wrong count is back to 0.
        AppHost.idle(999);
        assertFalse(pin.isFinishing());
        AppHost.idle(1);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(PrefHelper.isLoggedIn(pin));
        assertEquals(0, PrefHelper.getIncorrectPinCount(pin));
        // Handing RESULT_OK back to the menu keeps it open.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        assertFalse(menu.isFinishing());

        // A cancelled prompt with no data logs out and closes the menu, whatever the earlier
        // result was.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(PrefHelper.isLoggedIn(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void forgotPinChecksEmailAndAnswer() {
        loginPinOnAndLogOut();
        // After the helper, launching the app lands on the PIN screen, hence the cast.
        AdminPinActivity pin = (AdminPinActivity) AppHost.launch();
        AppHost.click(pin.findViewById(android.R.id.content), R.id.forgotPinButton);
        ForgotPinActivity forgot = AppHost.next(pin, ForgotPinActivity.class);
        View form = forgot.findViewById(android.R.id.content);
        TextView email = form.findViewById(R.id.emailEditText), answer = form.findViewById(R.id.securityHintAnswer);
        // The answer field's hint is the stored security question, taken from the securityHints
        // array at the stored index.
        assertEquals(forgot.getResources().getStringArray(R.array.securityHints)[PrefHelper.getSecurityHint(forgot)],
                answer.getHint().toString());

        // Each pair gets one half right: the email of the pair that passes at the end with a wrong
        // answer, then that answer with a wrong email; neither save opens anything.
        String[][] wrong = {{"ann@shop.com", "Max"}, {"bob@shop.com", "Rex"}};
        for (String[] entry : wrong) {
            email.setText(entry[0]);
            answer.setText(entry[1]);
            AppHost.click(form, R.id.saveButton);
            assertNull(shadowOf(forgot).getNextStartedActivity());
        }
        // only the entry still wrong stays flagged
        assertTrue(email.isActivated());
        assertFalse(answer.isActivated());

        // With Rex still typed, fixing the email alone passes, so ProfileActivity opens and the
        // forgot screen finishes.
        email.setText("ann@shop.com");
        AppHost.click(form, R.id.saveButton);
        AppHost.next(forgot, ProfileActivity.class);
        assertTrue(forgot.isFinishing());
    }
}
