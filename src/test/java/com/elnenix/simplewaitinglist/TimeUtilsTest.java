/*
 * Plain JUnit tests of TimeUtils, run without Robolectric. They cover how it checks and reads a
 * 12-hour time typed into a field, how it prints a time back in the same shape, and how it writes
 * elapsed times. The true/false argument of setTimeFromEditText chooses AM or PM. The round-trip
 * test ties the formatter to that parser.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void validateTimeTakesTwelveHourShapes() {
        // An empty string passes only when the flag is true.
        assertTrue(TimeUtils.validateTime("", true));
        assertFalse(TimeUtils.validateTime("", false));
        // The accepted shapes are an hour from 1 to 12 with no leading zero, then optionally a
        // colon and minutes 00 to 59; "930", with no colon, fails.
        assertTrue(TimeUtils.validateTime("9", false));
        assertFalse(TimeUtils.validateTime("0", false));
        assertTrue(TimeUtils.validateTime("12", false));
        assertFalse(TimeUtils.validateTime("09", false));
        assertFalse(TimeUtils.validateTime("930", false));
        assertTrue(TimeUtils.validateTime("9:05", false));
        assertFalse(TimeUtils.validateTime("9:60", false));
        assertFalse(TimeUtils.validateTime("93:0", false));
        assertTrue(TimeUtils.validateTime("12:30", false));
        assertFalse(TimeUtils.validateTime("13:00", false));
        assertFalse(TimeUtils.validateTime("1a:00", false));
    }

    @Test
    public void setTimeFromEditTextMapsAmPmAndTwelve() {
        Calendar c = Calendar.getInstance();
        // False means PM, so "9:05" becomes 21:05; true means AM, so "12:30" becomes 00:30; a bare
        // "12" PM is noon with the minutes set to 0.
        TimeUtils.setTimeFromEditText(c, false, "9:05");
        assertEquals(21, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, c.get(Calendar.MINUTE));
        TimeUtils.setTimeFromEditText(c, true, "12:30");
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        TimeUtils.setTimeFromEditText(c, false, "12");
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, c.get(Calendar.MINUTE));
    }

    // What appFieldFormat shows must be what the time field takes back.
    @Test
    public void appFieldFormatGivesWhatTheTimeFieldTakes() {
        Calendar c = Calendar.getInstance();
        TimeUtils.setTimeFromEditText(c, true, "9:05");
        // The output has no leading zero and no AM/PM, so the same text can be typed back; a time
        // of 0 gives an empty string.
        assertEquals("9:05", TimeUtils.appFieldFormat(c.getTimeInMillis()));
        TimeUtils.setTimeFromEditText(c, false, "12:30");
        assertEquals("12:30", TimeUtils.appFieldFormat(c.getTimeInMillis()));
        // 12:30 PM is not AM.
        assertFalse(TimeUtils.isAM(c.getTimeInMillis()));
        assertEquals("", TimeUtils.appFieldFormat(0L));
    }

    @Test
    public void elapsedTimeFormats() {
        // Under a minute shows as "< 1min".
        assertEquals("< 1min", TimeUtils.formatElapsedTime(30000));
        // exact amounts count whole
        assertEquals("1hr ", TimeUtils.formatElapsedTime(TimeUtils.HOUR_IN_MILLIS));
        // The units are not made singular: one week prints "1 weeks".
        assertEquals("1 weeks 1 days 1hr 1min", TimeUtils.formatElapsedTime(TimeUtils.WEEK_IN_MILLIS
                + TimeUtils.DAY_IN_MILLIS + TimeUtils.HOUR_IN_MILLIS + TimeUtils.MINUTE_IN_MILLIS));
        // A time of 0 shows "--" on the waiting list.
        assertEquals("--", TimeUtils.waitingListFormat(0L));
    }
}
