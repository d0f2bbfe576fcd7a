/*
 * Robolectric tests of the history screen and the statistics screen. twoLists builds the shared
 * data: list 1 is closed, holds one served customer and one no-show, and has its open and close
 * times moved back two hours; list 2 is open and holds one waiting customer. One test checks that
 * history shows list 2 above list 1 and opens list 1 read-only. The other checks statistics over
 * every check-in, over list 1 alone, and over list 2 as it is closed. The text and counts helpers
 * read the shown views, so results are compared as the screen prints them.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Statistics and history, over list 1 (closed, two hours ago) and list 2 (open). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void historyListsPastListsNewestFirstAndOpensOneReadOnly() {
        MainActivity main = twoLists();
        // Row 2 of the menu's first list is History.
        main.listView.performItemClick(null, 2, 2); // History
        Activity history = AppHost.next(main, HistoryActivity.class);
        ListView rows = history.findViewById(R.id.listView);
        // Row 0 shows one customer, so it is list 2, the newest; row 1 is list 1 with its own
        // times and two customers.
        assertEquals("1", text(rows, 0, R.id.customerTotalTextView));
        SheetLog log = DatabaseHelper.getSheetLog(main, 1);
        assertEquals(TimeUtils.monthDayAbbreviatedFormat.format(log.getOpenTime()), text(rows, 1, R.id.dateTextView));
        assertEquals(TimeUtils.dayFormat.format(log.getOpenTime()), text(rows, 1, R.id.dayTextView));
        assertEquals(TimeUtils.hourMinuteAMPMFormat.format(log.getOpenTime()), text(rows, 1, R.id.openedTextView));
        assertEquals(TimeUtils.hourMinuteAMPMFormat.format(log.getCloseTime()), text(rows, 1, R.id.closedTextView));
        assertEquals("2", text(rows, 1, R.id.customerTotalTextView));

        rows.performItemClick(null, 1, 1);
        Activity list = AppHost.next(history, WaitingListActivity.class);
        // A past list shows its own two check-ins, hides the add button and turns the admin button
        // into Stats for that sheet id.
        assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getCount());
        assertEquals(View.GONE, list.findViewById(R.id.fab).getVisibility());
        assertEquals("Stats", text(list, R.id.adminMenuButton));
        AppHost.click(list.findViewById(android.R.id.content), R.id.adminMenuButton);
        Intent stats = shadowOf(list).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(1, stats.getLongExtra(StatisticsActivity.SHEET_ID_TAG, 0));

        // starring a customer of list 1 saves the check-in, which stays on list 1
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Row 0 opens the edit screen for a result; the test starts it from the recorded intent.
        Activity edit = AppHost.start(shadowOf(list).getNextStartedActivityForResult().intent);
        AppHost.click(edit.findViewById(android.R.id.content), R.id.favoriteButton);
        edit.onBackPressed();
        CheckInTest.giveBack(list, edit);
        assertEquals(2, DatabaseHelper.getCheckIns(main, 1).size());
        assertEquals(1, DatabaseHelper.getCheckIns(main, 2).size());
    }

    @Test
    public void statisticsOfAllListsOneListAndTheClosedList() {
        MainActivity main = twoLists();
        main.listView.performItemClick(null, 3, 3); // Reports: every check-in
        Activity all = AppHost.next(main, StatisticsActivity.class);
        // Trace: waits of 10.5 and 6 min average 8.25, shown as 8min; the one service of 20.25 min
        // shows 20min; the total is 28min. The no-show counts but is not averaged.
        assertEquals("3 1 0 1 1 8min 20min 28min", counts(all));
        SheetLog log = DatabaseHelper.getSheetLog(main, 1);
        // Over every list, the start time is list 1's open time, the earliest.
        assertEquals(TimeUtils.dateTimeFormat.format(log.getOpenTime()), text(all, R.id.startTimeTextView));
        AppHost.click(all.findViewById(android.R.id.content), R.id.fab);
        // The add button mails the report through a mailto: SENDTO to the stored owner email, with
        // the totals in the body.
        Intent mail = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"ann@shop.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Total Customers: 3\n"));

        main.listView.performItemClick(null, 2, 2); // History, list 1, Stats
        Activity history = AppHost.next(main, HistoryActivity.class);
        ((ListView) history.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        Activity list = AppHost.next(history, WaitingListActivity.class);
        AppHost.click(list.findViewById(android.R.id.content), R.id.adminMenuButton);
        Activity one = AppHost.next(list, StatisticsActivity.class);
        // List 1 alone: 10.5 min wait shown as 10min, 20.25 served shown as 20min, 30min total.
        assertEquals("2 0 0 1 1 10min 20min 30min", counts(one));
        // list 1's own open and close time
        assertEquals(TimeUtils.dateTimeFormat.format(log.getOpenTime()), text(one, R.id.startTimeTextView));
        assertEquals(TimeUtils.dateTimeFormat.format(log.getCloseTime()), text(one, R.id.closedTimeTextView));

        // closing list 2 makes its waiting customer a no-show, then shows that list
        Activity waiting = AppHost.launch();
        AppHost.click(waiting.findViewById(android.R.id.content), R.id.adminMenuButton);
        // The close button in the admin menu asks again, and Yes confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeListButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Activity closed = AppHost.next(waiting, StatisticsActivity.class);
        // The waiting customer now counts as a no-show, and with nobody served every average reads
        // 0.
        assertEquals("1 0 0 0 1 0 0 0", counts(closed));
        assertEquals("Closed list statistics", text(closed, R.id.statisticsHeader));
    }

    /** List 1: served (waited 10.5 min, served 20.25 min) and a no-show. List 2: one waiting 6 min. */
    private static MainActivity twoLists() {
        MainActivity main = AppHost.finishSetup();
        long now = TimeUtils.getTimeInMillis();
        open(main);
        // 3600_000, 2970_000 and 1755_000 ms are 60, 49.5 and 29.25 min ago: a 10.5 min wait, then
        // 20.25 min of service.
        checkIn(main, 3, now - 3600_000, now - 2970_000, now - 1755_000);
        checkIn(main, 2, now - 3000_000, 0, 0);
        DatabaseHelper.closeSheet(main);
        DatabaseHelper db = new DatabaseHelper(main); // as if list 1 ran two hours ago
        // This update has no WHERE clause, so it runs while list 1 is the only sheet. It puts list
        // 1's open time 7200000 ms back and its close time 7100000 ms back, so the list still
        // closes after it opened.
        db.getWritableDatabase().execSQL("UPDATE sheetLogs SET open = open - ?, closed = closed - ?", new Object[] {7200000, 7100000});
        db.close();
        open(main);
        // Status 0 is waiting, checked in 6 min ago on list 2.
        checkIn(main, 0, now - 360_000, 0, 0);
        return main;
    }

    private static void open(Context c) {
        // Opens a sheet with field ids 1 and 2 and makes it the current sheet, so later check-ins
        // go to it.
        PrefHelper.setCurrentSheet(c, DatabaseHelper.openSheet(c, "1,2,"));
    }

    private static void checkIn(Context c, int status, long in, long start, long finish) {
        Customer k = new Customer();
        k.setFirstName("Bo");
        k.setStatus(status);
        k.setCheckInTime(in);
        k.setStartTime(start);
        k.setFinishTime(finish);
        DatabaseHelper.addCheckIn(c, k);
    }

    private static String text(ListView rows, int row, int id) {
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String counts(Activity a) {
        String s = "";
        for (int id : new int[] {R.id.totalCustomersTextView, R.id.totalWaitingTextView, R.id.totalInProgressTextView,
                R.id.totalCompletedTextView, R.id.totalNoShowsTextView, R.id.avgWaitTimeTextView,
                R.id.avgInProgressTimeTextView, R.id.avgTotalTimeTextView}) {
            s += " " + text(a, id);
        }
        // Removes the leading space left by the first pass of the loop.
        return s.trim();
    }
}
