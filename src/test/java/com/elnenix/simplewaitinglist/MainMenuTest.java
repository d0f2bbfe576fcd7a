/*
 * Taps each main-menu option and checks the screen it starts, then checks logout and Back. tap
 * builds the row view before clicking and idles afterwards. For three of the screens the test also
 * starts the screen and presses Up to see that it leads back to the menu.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    static void tap(ListView list, int position) {
        // A real row view is passed to the click, and idling runs work the click queued.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle(0);
    }

    @Test
    public void optionsOpenTheirScreensAndLogoutAndBackLogOut() {
        MainActivity menu = AppHost.finishSetup();
        tap(menu.listView, 0);
        // Position 0 of the first list shows a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Class<?>[] screens = {CustomersActivity.class, HistoryActivity.class, StatisticsActivity.class,
                ProfileActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Maps i = 0 to 2 to first-list positions 1 to 3, and i = 3 to 4 to second-list
            // positions 0 to 1.
            tap(i < 3 ? menu.listView : menu.listView2, i < 3 ? i + 1 : i - 3);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 2) {
                // Statistics opened from the menu carries sheet id -1. The default of 0 makes a
                // missing extra fail.
                assertEquals(-1L, started.getLongExtra(StatisticsActivity.SHEET_ID_TAG, 0));
            }
            // Up on Customers, History and Settings leads to the menu: Settings saves and starts
            // it; the others hand its intent to the platform's navigateUpTo, which the host leaves out
            if (i == 0 || i == 1 || i == 4) {
                AppCompatActivity screen = (AppCompatActivity) AppHost.start(started);
                assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
                Intent up = i == 4 ? shadowOf(screen).getNextStartedActivity() : screen.getSupportParentActivityIntent();
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            }
        }
        assertTrue(PrefHelper.isLoggedIn(menu));
        tap(menu.listView2, 2);
        // Second-list position 2 logs out, turns the splash back on and finishes the menu.
        assertFalse(PrefHelper.isLoggedIn(menu));
        assertTrue(PrefHelper.showSplash(menu));
        assertTrue(menu.isFinishing());

        MainActivity again = (MainActivity) AppHost.launch();
        // A new launch lands on MainActivity with the splash off; Back turns it on again and
        // finishes the menu.
        assertFalse(PrefHelper.showSplash(again));
        again.onBackPressed();
        assertTrue(PrefHelper.showSplash(again));
        assertTrue(again.isFinishing());
    }
}
