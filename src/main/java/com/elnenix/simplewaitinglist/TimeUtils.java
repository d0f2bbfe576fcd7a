/*
 * Converts between epoch-millisecond times and the strings a waiting-list screen shows: 12-hour
 * "h:mm" field text with a separate AM/PM flag on input, and relative date labels or elapsed-time
 * summaries on output. validateTime checks field text before setTimeFromEditText writes it into a
 * Calendar. appFieldFormat and isAM split a stored time back into that same text-plus-flag pair.
 * elapsedTime breaks a duration into weeks, days, hours and minutes, which formatElapsedTime joins
 * into one line. The shared SimpleDateFormat fields are built once in the static block at the end
 * and use the default locale.
 */
package com.elnenix.simplewaitinglist;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    // Constants
    public static final long MINUTE_IN_MILLIS = 60000;
    /**
     * Each unit is built from the one below: 3,600,000 per hour, 86,400,000 per day and
     * 604,800,000 per week, all as long values.
     */
    public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;
    public static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7;

    // Time unit identifiers
    public static final int MILLIS = 0;
    public static final int SECONDS = 1;
    public static final int MINUTE = 2;
    public static final int HOUR = 3;
    public static final int DAY_OF_THE_WEEK = 4;
    public static final int DAY_OF_THE_MONTH = 5;
    public static final int DAY_OF_THE_YEAR = 6;
    public static final int WEEK_OF_THE_MONTH = 7;
    public static final int WEEK_OF_THE_YEAR = 8;
    public static final int MONTH = 9;
    public static final int YEAR = 10;



    // Date Formats
    public static final SimpleDateFormat monthDayAbbreviatedFormat;
    /**
     * Assigned in the static initializer at the end of the class, which Java requires to set each
     * static final field exactly once.
     */
    public static final SimpleDateFormat hourMinuteAMPMFormat;
    public static final SimpleDateFormat dateTimeFormat;
    public static final SimpleDateFormat dayFormat;
    public static final SimpleDateFormat fullDateFormat;

    // Methods
    public static long getTimeInMillis() {
        // Current wall-clock time in epoch milliseconds, read through a fresh Calendar.
        return Calendar.getInstance().getTimeInMillis();
    }

    // Set the time on the calendar using the formatted inputs and if the start time is in AM or PM
    public static void setTimeFromEditText(Calendar c, boolean isAM, String input) {
        // Both start at 0, so an input length not handled below (0, 3, or over 5) sets the
        // calendar to midnight. Run validateTime first, because parseInt throws
        // NumberFormatException on non-digit text.
        int hour = 0;
        int minute = 0;

        // The length picks the shape, matching validateTime: 1 is h, 2 is hh, 4 is h:mm and 5 is
        // hh:mm.
        switch (input.length()) {
            // A single-digit hour can't be 12, so PM just adds 12: "7" with isAM false gives
            // 19:00.
            case 1: { // h
                // h
                if (isAM)
                    hour = Integer.parseInt(input);
                else
                    hour = Integer.parseInt(input) + 12;
                minute = 0;
                break;
            }
            case 2: { // hh
                // hh
                if (Integer.parseInt(input) == 12) {
                    // 12 is the special case of 12-hour time: 12 AM is hour 0 and 12 PM is hour
                    // 12, while other hours add 12 only in PM, so "11" in PM gives 23.
                    if (isAM)
                        hour = 0;
                    else
                        hour = 12;
                } else if (isAM)
                    hour = Integer.parseInt(input);
                else
                    hour = Integer.parseInt(input) + 12;
                minute = 0;
                break;
            }
            // The colon sits at index 1, so the hour is read from index 0 and the minutes from
            // index 2: "7:30" with isAM false gives 19:30.
            case 4: { // h:mm
                // h
                if (isAM)
                    hour = Integer.parseInt(input.substring(0, 1));
                else
                    hour = Integer.parseInt(input.substring(0, 1)) + 12;
                // mm
                minute = Integer.parseInt(input.substring(2));
                break;
            }
            // Same 12 handling as the hh case, with minutes read from index 3: "12:45" with isAM
            // true gives 00:45.
            case 5: { // hh:mm
                // hh
                if (Integer.parseInt(input.substring(0, 2)) == 12) {
                    if (isAM)
                        hour = 0;
                    else
                        hour = 12;
                } else if (isAM)
                    hour = Integer.parseInt(input.substring(0, 2));
                else
                    hour = Integer.parseInt(input.substring(0, 2)) + 12;
                // mm
                minute = Integer.parseInt(input.substring(3));
            }
        }

        //Set the calendar
        c.set(Calendar.HOUR_OF_DAY, hour);
        // Only hour and minute are written; the date, seconds and milliseconds already in c stay
        // as they were.
        c.set(Calendar.MINUTE, minute);
    }

    // Validate the time input is a valid time
    public static boolean validateTime(String time, boolean emptyAllowed) {
        // Stays false unless a branch below proves the text valid, so a parse exception that is
        // caught and ignored yields false.
        boolean isValid = false;

        // The length decides the expected shape: h, hh, h:mm or hh:mm. Length 3, and any length
        // over 5, is always rejected.
        switch (time.length()) {
            case 0: {
                // An empty field is accepted only where it is allowed, as for an optional field.
                if (emptyAllowed)
                    isValid = true;
                else
                    isValid = false;
                break;
            }
            // A single digit must be 1 to 9, so "0" is rejected.
            case 1: { // format h
                int hour = 0;
                try {
                    hour = Integer.parseInt(time);
                    if (hour < 1)
                        isValid = false;
                    else
                        isValid = true;
                } catch (Exception e) {
                }
                break;
            }
            case 2: { // format hh
                int hour = 0;
                try {
                    hour = Integer.parseInt(time);
                    // Two digits must be 10, 11 or 12. A padded "09" parses to 9 and is rejected
                    // here, because single-digit hours use the one-character shape.
                    if (hour < 10 || hour > 12)
                        isValid = false;
                    else
                        isValid = true;
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                break;
            }
            case 4: { //format h:mm
                // h
                int hour = 0;
                try {
                    hour = Integer.parseInt(time.substring(0, 1));
                } catch (Exception e) {
                    break;
                }
                // The colon must be at index 1 and the hour at least 1, so "7:30" passes.
                if (!(time.indexOf(":") == 1) || hour < 1) {
                    isValid = false;
                    break;
                }
                // mm
                try {
                    // The last two characters must parse to 0–59: "7:60" fails, and "7:-1" parses
                    // to -1 and fails the lower bound.
                    if (Integer.parseInt(time.substring(2)) < 0 || Integer.parseInt(time.substring(2)) > 59)
                        isValid = false;
                    else
                        isValid = true;
                } catch (Exception e) {
                }
                break;
            }
            case 5: { // format hh:mm
                // hh
                int hour = 0;
                try {
                    hour = Integer.parseInt(time.substring(0, 2));
                } catch (Exception e) {
                    break;
                }
                // Here the hour is checked against 1–12, so "09:15" is accepted even though "09"
                // on its own is not.
                if (!(time.indexOf(":") == 2) || hour < 1 || hour > 12) {
                    isValid = false;
                    break;
                }
                // mm
                try {
                    if (Integer.parseInt(time.substring(3)) < 0 || Integer.parseInt(time.substring(3)) > 59)
                        isValid = false;
                    else
                        isValid = true;
                } catch (Exception e) {
                }
                break;
            }
            default: {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Labels a timestamp relative to today: time only for today, "Yesterday" plus the time for the
     * day before, otherwise month, day and time on two lines. A value of 0 means no time and gives
     * "--".
     */
    public static String waitingListFormat(Long timeInMillis) {
        String date;

        if (timeInMillis == 0) {
            date = "--";
        } else {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(timeInMillis);
            Calendar c2 = Calendar.getInstance();
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                    && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH))
                date = hourMinuteAMPMFormat.format(timeInMillis);
            else {
                // Moving the stamp forward one day and comparing it with today detects yesterday
                // across month and year boundaries, since Calendar.add rolls the larger fields: 31
                // Dec plus one day becomes 1 Jan of the next year.
                c1.add(Calendar.DATE, 1);
                if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                        && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                        && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH))
                    date = "Yesterday" + '\n' + hourMinuteAMPMFormat.format(timeInMillis);
                else
                    date = dateTimeFormat.format(timeInMillis);
            }
        }
        return date;
    }

    // Return the format for the start and end times when they are set in the app
    public static String appFieldFormat(Long time) {
        String stringTime;
        // A time of 0 means unset and gives an empty field, which validateTime accepts only when
        // emptyAllowed is true.
        if (time == 0)
            stringTime =  "";
        else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            String hour;
            String min;
            // Calendar.HOUR is the 12-hour value, 0 to 11, shown as 12 for 0 the way the time
            // field takes it. The AM/PM half is carried separately; see isAM.
            hour = Integer.toString(c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
            // Minutes are zero-padded with a fixed US locale so the digits stay ASCII. For 13:05
            // this gives "1:05", which setTimeFromEditText reads back as 13:05 when isAM is false.
            min = String.format(Locale.US, "%02d", c.get(Calendar.MINUTE));
            stringTime =  hour + ":" + min;
        }
        return  stringTime;
    }

    // Format and return the calculated elapsed time
    public static final int ELAPSED_TIME_FORMAT_FULL_SINGLE_LINE = 1;
    /**
     * Example: 5,400,000 ms becomes {0, 0, 1, 30} and then "1hr 30min".
     */
    public static String formatElapsedTime(long milliseconds) {
        int[] units = elapsedTime(milliseconds);
        return formatElapsedTime(units, ELAPSED_TIME_FORMAT_FULL_SINGLE_LINE);
    }

    // Format and return the calculated time units to a string
    public static String formatElapsedTime(int[] units, int format) {
        // Assume the incoming time units is time in weeks, days, hours, minutes
        String output = "";
        switch (format) {
            case ELAPSED_TIME_FORMAT_FULL_SINGLE_LINE: {

                // The index gives the unit, in the order elapsedTime returns. Zero units are left
                // out, so 8 days gives "1 weeks 1 days ", and entries past index 3 are ignored.
                for (int i = 0; i < units.length; i++) {
                    switch (i) {
                        case 0: //weeks
                            output += (units[i] == 0) ? "" : Long.toString(units[i]) + " weeks ";
                            break;
                        case 1:
                            output += (units[i] == 0) ? "" : Long.toString(units[i]) + " days ";
                            break;
                        case 2:
                            output += (units[i] == 0) ? "" : Long.toString(units[i]) + "hr ";
                            break;
                        case 3:
                            output += (units[i] == 0) ? "" : Long.toString(units[i]) + "min";
                            break;
                    }
                }
                break;
            }
        }
        //Special case: less than a minute elapsed
        if (output.equals(""))
            output = "< 1min";
        return output;
    }

    // Return if the input time (in millis) is in AM or not
    public static boolean isAM(Long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Uses the default time zone, the same one appFieldFormat uses, so the two agree on which
        // half of the day a time falls in.
        return c.get(Calendar.AM_PM) == Calendar.AM;
    }

    // Return the milliseconds elapsed as a breakdown by weeks, days, hours, minutes
    public static int[] elapsedTime(long elapsedTime) {
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int weeks = 0;

        // Get elapsed weeks
        while (elapsedTime >= TimeUtils.WEEK_IN_MILLIS) {
            elapsedTime = elapsedTime - TimeUtils.WEEK_IN_MILLIS;
            weeks++;
        }

        // Get elapsed days
        while (elapsedTime >= TimeUtils.DAY_IN_MILLIS) {
            elapsedTime = elapsedTime - TimeUtils.DAY_IN_MILLIS;
            days++;
        }

        // Get elapsed hours
        while (elapsedTime >= TimeUtils.HOUR_IN_MILLIS) {
            elapsedTime = elapsedTime - TimeUtils.HOUR_IN_MILLIS;
            hours++;
        }

        // Get elapsed minutes
        while (elapsedTime >= TimeUtils.MINUTE_IN_MILLIS) {
            elapsedTime = elapsedTime - TimeUtils.MINUTE_IN_MILLIS;
            minutes++;
        }
        // Order is weeks, days, hours, minutes, which is the index order formatElapsedTime reads.
        return (new int[]{weeks, days, hours, minutes});
    }

    // Static initializer
    static {
        // Runs once at class load, before any method can use the formats. Every format takes
        // Locale.getDefault(), so month and AM/PM text follow the default locale, while
        // "Yesterday" is fixed English.
        monthDayAbbreviatedFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        hourMinuteAMPMFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        // The embedded newline splits the output into a date line and a time line, matching the
        // two-line "Yesterday" label.
        dateTimeFormat = new SimpleDateFormat("MMM d\nh:mm a", Locale.getDefault());
        dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        fullDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
    }
}
