/*
 * Tests of ReportHelper's three average-time texts, its statistics map and its per-hour check-in
 * averages. customer() builds a Customer with only a status and its times, so each case is set up
 * in one line. map() joins the map's values in StatisticsKeys order, so a single string checks
 * every count and average. Times are counted back from now in whole or fractional minutes, which
 * lets the expected averages be worked out by hand. The hour test writes through DatabaseHelper
 * and reads back from the same Robolectric application context.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    /**
     * One minute in milliseconds, so times can be given as fractions of a minute, for example 21 *
     * MIN / 2 is 10.5 min.
     */
    static final long MIN = 60_000;

    @Test
    public void statisticsMapAndAverages() {
        long now = TimeUtils.getTimeInMillis();
        Customer w1 = customer(0, now - 21 * MIN / 2, 0, 0);
        Customer w2 = customer(0, now - 41 * MIN / 2, 0, 0);
        // Checked in 30.5 min ago and started 20.25 min ago, so it waited 10.25 min and has been
        // in progress 20.25 min up to now.
        Customer busy = customer(1, now - 61 * MIN / 2, now - 81 * MIN / 4, 0);
        // Waited 125.5 - 95 = 30.5 min, served 95 - 4.75 = 90.25 min, 120.75 min in all.
        Customer done = customer(3, now - 251 * MIN / 2, now - 95 * MIN, now - 19 * MIN / 4);
        ArrayList<Customer> all = new ArrayList<>(Arrays.asList(w1, w2, busy, done));
        // waiting ones only (10.5, 20.5 min) / finished only (120.75) / started and finished (90.25)
        assertEquals("15m ", ReportHelper.averageWaitTime(all));
        assertEquals("2h ", ReportHelper.averageTotalTime(all));
        assertEquals("1h 30m ", ReportHelper.averageInProgressTime(all));

        // counts, then averages without no-shows and unknown statuses: wait (10.5+20.5+10.25+30.5)/4,
        // in progress (20.25 up to now + 90.25)/2, total their sum
        all.add(customer(2, now, 0, 0));
        all.add(customer(9, now, 0, 0));
        // The wait average 71.75 / 4 = 17.94 shows as 17min and 55.25 as 55min, so these texts
        // truncate to whole minutes. The six counted include the unknown status 9.
        assertEquals("2|1|1|1|6|17min|55min|1hr 13min", map(all));
        // nothing started: no in-progress average
        assertEquals("1|0|0|0|1|10min|--|10min", map(Arrays.asList(w1)));
        // An empty list gives no map at all rather than zeros.
        assertNull(ReportHelper.createStatisticsDataMap(new ArrayList<>()));
        // nobody to average: started, not finished
        List<Customer> started = Arrays.asList(busy);
        // A customer who started but did not finish enters none of the three averages, and each
        // comes back as an empty string.
        assertEquals("||", ReportHelper.averageWaitTime(new ArrayList<>(started)) + "|"
                + ReportHelper.averageTotalTime(new ArrayList<>(started)) + "|"
                + ReportHelper.averageInProgressTime(new ArrayList<>(started)));
    }

    @Test
    public void checkInsPerHourOfDayAveragedOverDaysWithCheckIns() {
        Context c = RuntimeEnvironment.getApplication();
        // Every hour reads 0 before any check-in exists.
        assertEquals(0, (int) ReportHelper.generateCheckInOverTime(c, 0).get("9"));
        // Each row is day of month, hour, minute and status.
        for (int[] t : new int[][] {{5, 9, 10, 0}, {5, 9, 40, 0}, {5, 14, 5, 3}, {6, 9, 20, 2}, {6, 14, 30, 0}, {7, 9, 0, 4}}) {
            Customer k = customer(t[3], new GregorianCalendar(2026, 0, t[0], t[1], t[2]).getTimeInMillis(), 0, 0);
            DatabaseHelper.addCheckIn(c, k);
        }
        // 3 at 9 and 2 at 14 over two days; the deleted one on day three doesn't count
        HashMap<String, Integer> perHour = ReportHelper.generateCheckInOverTime(c, 0);
        // All 24 hours are keys, even those with no check-ins.
        assertEquals(24, perHour.size());
        // Hour 9 gets 3 / 2 = 1.5, stored as 1, and hour 14 gets 2 / 2 = 1, so the per-day average
        // is an integer.
        assertEquals("1 1 0", perHour.get("9") + " " + perHour.get("14") + " " + perHour.get("10"));
    }

    private static Customer customer(int status, long in, long start, long finish) {
        Customer k = new Customer();
        k.setStatus(status);
        k.setCheckInTime(in);
        k.setStartTime(start);
        k.setFinishTime(finish);
        return k;
    }

    /** The map's values in StatisticsKeys order. */
    private static String map(List<Customer> list) {
        HashMap<String, String> m = ReportHelper.createStatisticsDataMap(new ArrayList<>(list));
        String s = "";
        for (ReportHelper.StatisticsKeys key : ReportHelper.StatisticsKeys.values()) {
            s += "|" + m.get(key.toString());
        }
        // Drops the leading separator added by the first pass of the loop.
        return s.substring(1);
    }
}
