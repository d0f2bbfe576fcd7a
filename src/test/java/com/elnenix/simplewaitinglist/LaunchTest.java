/*
 * Checks how the app starts. A fresh launch ends on the profile screen. The splash screen waits
 * two seconds before starting the main menu the first time, and starts it at once on later starts.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    // The README's start command: prints the screen a fresh install reaches.
    @Test
    public void startsFromLauncher() {
        Activity screen = AppHost.launch();
        // Prints AppHost's description of the reached screen to standard output.
        System.out.println(AppHost.describe(screen));
        assertTrue(screen instanceof ProfileActivity);
    }

    @Test
    public void splashWaitsTwoSecondsOnlyOnFirstStart() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is started at 1900 ms. The next 100 ms bring the total to 2000, when
        // MainActivity starts and the splash finishes.
        AppHost.idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The first run turned the splash flag off, so a second splash starts MainActivity after
        // only idle(0).
        SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppHost.idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefHelper.showSplash(later));
    }
}
