/*
 * Turns lists of Customer records into report figures, where a zero timestamp means that event has
 * not happened yet. Each of the three average methods sums a per-customer duration, skips
 * customers lacking the timestamps it needs and divides by the rest. It then renders the result
 * with w, d, h and m suffixes. createStatisticsDataMap counts customers by status and builds a map
 * of counts and formatted averages keyed by StatisticsKeys names. generateCheckInOverTime loads
 * check-ins from DatabaseHelper and averages them per hour of day across the distinct days seen.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeSet;

public class ReportHelper {

    /**
     * Average current wait of customers still waiting: only status 0 with neither start nor finish
     * time counts, using now minus check-in. For example, two such customers waiting 10 and 20
     * minutes plus one already started give 30 / 2 = 15 minutes.
     */
    public static String averageWaitTime(ArrayList<Customer> customers) {
        int skippedCustomer = 0;
        long wait = 0L;
        for(Customer customer : customers) {
            long checkIn = customer.getCheckInTime();
            long start = customer.getStartTime();
            // A finish time stands in for a missing start, so a customer finished without a start
            // is not counted as waiting.
            if (start == 0L) start = customer.getFinishTime();
            if (start == 0L && customer.getStatus() == 0) {
                wait += TimeUtils.getTimeInMillis() - checkIn;
            } else {
                skippedCustomer++;
            }
        }
        // When every customer is skipped, including for an empty list, the average is 0 instead of
        // a division by zero.
        long avgWait = customers.size() == skippedCustomer ? 0L : wait/(customers.size() - skippedCustomer);
        String output = "";
        int i = 0;
        // The switch labels positions 0 to 3 of the elapsed time array with w, d, h and m. Zero
        // parts and positions past 3 add nothing, so the string ends with a trailing space, and an
        // all-zero array gives an empty string.
        for (int time : TimeUtils.elapsedTime(avgWait)) {
            if (time != 0) {
                switch(i) {
                    case 0:
                        output += Integer.toString(time) + "w ";
                        break;
                    case 1:
                        output += Integer.toString(time) + "d ";
                        break;
                    case 2:
                        output += Integer.toString(time) + "h ";
                        break;
                    case 3:
                        output += Integer.toString(time) + "m ";
                        break;
                }
            }
            i++;
        }
        return output;
    }

    /**
     * Average time from check-in to finish over finished customers only; for example, finishes 40
     * and 60 minutes after check-in average to 50 minutes.
     */
    public static String averageTotalTime(ArrayList<Customer> customers) {
        int skippedCustomer = 0;
        long wait = 0L;
        for(Customer customer : customers) {
            long checkIn = customer.getCheckInTime();
            long end = customer.getFinishTime();
            if (end == 0L) {
                skippedCustomer++;
            } else {
                wait += end-checkIn;
            }
        }
        long avgWait = customers.size() == skippedCustomer ? 0L : wait/(customers.size() - skippedCustomer);
        String output = "";
        int i = 0;
        for (int time : TimeUtils.elapsedTime(avgWait)) {
            if (time != 0) {
                switch(i) {
                    case 0:
                        output += Integer.toString(time) + "w ";
                        break;
                    case 1:
                        output += Integer.toString(time) + "d ";
                        break;
                    case 2:
                        output += Integer.toString(time) + "h ";
                        break;
                    case 3:
                        output += Integer.toString(time) + "m ";
                        break;
                }
            }
            i++;
        }
        return output;
    }

    /**
     * Average time from start to finish, counting only customers with both timestamps set; others
     * are skipped, not counted as zero.
     */
    public static String averageInProgressTime(ArrayList<Customer> customers) {
        int skippedCustomer = 0;
        long wait = 0L;
        for(Customer customer : customers) {
            long start = customer.getStartTime();
            long end = customer.getFinishTime();
            if (start == 0L || end == 0L) {
                skippedCustomer++;
            } else {
                wait += end-start;
            }
        }
        long avgWait = customers.size() == skippedCustomer ? 0L : wait/(customers.size() - skippedCustomer);
        String output = "";
        int i = 0;
        for (int time : TimeUtils.elapsedTime(avgWait)) {
            if (time != 0) {
                switch(i) {
                    case 0:
                        output += Integer.toString(time) + "w ";
                        break;
                    case 1:
                        output += Integer.toString(time) + "d ";
                        break;
                    case 2:
                        output += Integer.toString(time) + "h ";
                        break;
                    case 3:
                        output += Integer.toString(time) + "m ";
                        break;
                }
            }
            i++;
        }
        return output;
    }

    /**
     * Their toString names serve as the keys of the statistics map.
     */
    public enum StatisticsKeys {
        TOTAL_WAITING,
        TOTAL_IN_PROGRESS,
        TOTAL_COMPLETED,
        TOTAL_NO_SHOW,
        TOTAL_CUSTOMERS,
        AVG_WAIT_TIME,
        AVG_IN_PROGRESS_TIME,
        AVG_TOTAL_TIME
    }
    /**
     * Returns null for an empty list. Otherwise TOTAL_CUSTOMERS is the list size, so a status
     * outside 0 to 3 is counted there but in no other total. No-shows count only toward their own
     * total and are left out of all averages.
     */
    public static HashMap<String, String> createStatisticsDataMap(ArrayList<Customer> customers) {
        HashMap<String, String> hashMap = new HashMap<>();

        // No customers: no statistics
        if (customers.size() == 0) {
            hashMap = null;
        } else {

            ArrayList<Customer> modifiedList = new ArrayList<>();
            int checkedInCount = 0;
            int inProgressCount = 0;
            int completedCount = 0;
            int noShowCount = 0;

            // status 0: checked in, 1: in progress, 2: no show, 3: completed
            for (Customer customer : customers) {
                switch (customer.getStatus()) {
                    case 0:
                        modifiedList.add(customer);
                        checkedInCount++;
                        break;
                    case 1:
                        modifiedList.add(customer);
                        inProgressCount++;
                        break;
                    case 2:
                        noShowCount++;
                        break;
                    case 3:
                        modifiedList.add(customer);
                        completedCount++;
                        break;
                }
            }

            int totalCustomers = customers.size();

            hashMap.put(StatisticsKeys.TOTAL_WAITING.toString(), Integer.toString(checkedInCount));
            hashMap.put(StatisticsKeys.TOTAL_IN_PROGRESS.toString(), Integer.toString(inProgressCount));
            hashMap.put(StatisticsKeys.TOTAL_COMPLETED.toString(), Integer.toString(completedCount));
            hashMap.put(StatisticsKeys.TOTAL_NO_SHOW.toString(), Integer.toString(noShowCount));
            hashMap.put(StatisticsKeys.TOTAL_CUSTOMERS.toString(), Integer.toString(totalCustomers));

            // Getting the average time values
            if (modifiedList.size() == 0) {  // We have to have this condition for the case the customer list is full of No Shows
                // These fallbacks are the string 0, while a zero average computed below is shown
                // as --.
                hashMap.put(StatisticsKeys.AVG_WAIT_TIME.toString(), Integer.toString(0));
                hashMap.put(StatisticsKeys.AVG_IN_PROGRESS_TIME.toString(), Integer.toString(0));
                hashMap.put(StatisticsKeys.AVG_TOTAL_TIME.toString(), Integer.toString(0));
            } else {
                int waitSumDividend = modifiedList.size();
                long waitSum = 0L;
                long progressSum = 0L;
                long completeSum = 0L;
                int progressRemovalCount = 0;
                int completeRemovalCount = 0;

                // One current time serves every customer not yet started or finished, so all their
                // open intervals end at the same instant.
                long time = Calendar.getInstance().getTimeInMillis();

                for (Customer customer : modifiedList) {

                    // A customer not yet started adds its wait so far and is left out of the
                    // in-progress average. One started but not finished adds its wait plus its
                    // running in-progress time.
                    if (customer.getStartTime() == 0L) {
                        waitSum += time - customer.getCheckInTime();
                    progressRemovalCount++;
                    completeRemovalCount++;
                } else {
                    waitSum += customer.getStartTime() - customer.getCheckInTime();

                    if (customer.getFinishTime() == 0L) {
                        progressSum += time - customer.getStartTime();
                        completeRemovalCount++;
                    } else {
                        progressSum += customer.getFinishTime() - customer.getStartTime();
                        completeSum += customer.getFinishTime() - customer.getCheckInTime();
                    }
                }
            }

            // The wait average divides by every non-no-show customer. Worked case: A checked in 10
            // minutes ago and has not started; B waited 20 minutes, then was in progress for 30.
            // The wait average is (10 + 20) / 2 = 15, the in-progress average is 30 / (2 - 1) =
            // 30, and the total shown is 15 + 30 = 45 minutes.
            long avgWaitInMillis = waitSum / waitSumDividend;
            long avgProgInMillis;
            if (waitSumDividend == progressRemovalCount) {
                avgProgInMillis = 0L;
            } else {
                avgProgInMillis = progressSum / (waitSumDividend - progressRemovalCount);
            }
            // The total average is the sum of the two averages, not an average of each customer's
            // own check-in to finish time.
            long avgCompleteInMillis = avgWaitInMillis + avgProgInMillis;

            hashMap.put(StatisticsKeys.AVG_WAIT_TIME.toString(), (avgWaitInMillis == 0L ? "--" : TimeUtils.formatElapsedTime(avgWaitInMillis)));
            hashMap.put(StatisticsKeys.AVG_IN_PROGRESS_TIME.toString(), (avgProgInMillis == 0L ? "--" : TimeUtils.formatElapsedTime(avgProgInMillis)));
            hashMap.put(StatisticsKeys.AVG_TOTAL_TIME.toString(), (avgCompleteInMillis == 0L ? "--" : TimeUtils.formatElapsedTime(avgCompleteInMillis)));
        }
    }
    return hashMap;
    }

    /**
     * Keys are the hours 0 to 23 as strings. Each hour comes from a Calendar in the default time
     * zone, and days are counted as distinct formatted dates, which the set holds once each.
     */
    public static HashMap<String, Integer> generateCheckInOverTime(Context context, int timeValue) {
        ArrayList<Customer> customers = DatabaseHelper.getCheckIns(context, true, 0L, 0L);
        HashMap<String, Integer> reportValues = new HashMap<>();
        Calendar calendar;
        int[] hours = new int[24];
        TreeSet<String> days = new TreeSet<>();
        for (Customer customer : customers) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(customer.getCheckInTime());
            hours[calendar.get(Calendar.HOUR_OF_DAY)]++;
            days.add(TimeUtils.fullDateFormat.format(calendar.getTime()));
        }

        // get the average # of customers in each hour
        int dayCount = days.size();

        // Integer division truncates: five check-ins at hour 9 spread over two days give 2, and
        // with no check-ins every hour gets 0.
        for (int i = 0; i < hours.length; i++){
            reportValues.put(Integer.toString(i), dayCount == 0 ? 0 : hours[i]/dayCount);
        }
        return reportValues;
    }
}
