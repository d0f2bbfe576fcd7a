/*
 * Keeps each setting under its own key in a single private SharedPreferences file named
 * "settings". Every getter supplies its default in place, so a key that was never written reads as
 * that default. Setters go through putBoolean, putString or putInt (the sheet id uses putLong
 * directly); each opens an editor and calls apply, which updates the in-memory copy at once and
 * writes to disk in the background. A getter called right after a setter therefore already sees
 * the new value. The keys are private, so other classes reach these values only through the
 * methods here.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and state, kept in SharedPreferences. The defaults are those of a fresh
 * install: the splash shows, the wizard starts at page 0 and no sheet is current.
 */
public class PrefHelper {

    /**
     * Renaming the file or any key below orphans the values already saved under the old string,
     * and they would read as their defaults.
     */
    private static final String PREFS_NAME = "settings";
    /**
     * Key strings, one per setting; each key is read with a single type, and reading a key with a
     * different type than it was written with throws ClassCastException in SharedPreferences.
     */
    private static final String CURRENT_SHEET = "currentSheet";
    private static final String SHOW_SPLASH = "showSplash";
    private static final String START_WIZARD_PAGE = "startWizardPage";
    private static final String DEFAULT_FIELD_CREATED = "defaultFieldCreated";
    private static final String LOGGED_IN = "loggedIn";
    private static final String LOGIN_PIN_ENABLED = "loginPinEnabled";
    private static final String WAITING_LIST_PIN_ENABLED = "waitingListPinEnabled";
    private static final String WELCOME_MESSAGE_ENABLED = "welcomeMessageEnabled";
    private static final String PIN_TEMP_DISABLED = "pinTempDisabled";
    private static final String CHECK_IN_DISABLED = "checkInDisabled";
    private static final String ADMIN_PIN = "adminPin";
    private static final String INCORRECT_PIN_COUNT = "incorrectPinCount";
    private static final String SECURITY_HINT = "securityHint";
    private static final String SECURITY_ANSWER = "securityAnswer";
    private static final String OWNERS_NAME = "ownersName";
    private static final String BUSINESS_NAME = "businessName";
    private static final String EMAIL_ADDRESS = "emailAddress";
    private static final String CUSTOMERS_TABLE_SETTINGS = "customersTableSettings";

    /**
     * Fetched on every call rather than cached; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each put is its own edit and apply, so two setters called in a row are two separate writes
     * and not one atomic change.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // 0 is no sheet, since sheet ids start at 1
    public static long getCurrentSheet(Context context) {
        return prefs(context).getLong(CURRENT_SHEET, 0);
    }

    /**
     * Written inline with putLong because there is no long helper alongside the boolean, string
     * and int ones.
     */
    public static void setCurrentSheet(Context context, long sheetId) {
        prefs(context).edit().putLong(CURRENT_SHEET, sheetId).apply();
    }

    public static boolean showSplash(Context context) {
        // Defaults to true, so the splash keeps showing until setShowSplash(false) is stored.
        return prefs(context).getBoolean(SHOW_SPLASH, true);
    }

    public static void setShowSplash(Context context, boolean showSplash) {
        putBoolean(context, SHOW_SPLASH, showSplash);
    }

    public static int getStartWizardPage(Context context) {
        return prefs(context).getInt(START_WIZARD_PAGE, 0);
    }

    public static void setStartWizardPage(Context context, int page) {
        putInt(context, START_WIZARD_PAGE, page);
    }

    public static boolean isDefaultFieldCreated(Context context) {
        return prefs(context).getBoolean(DEFAULT_FIELD_CREATED, false);
    }

    /**
     * Can only set the flag to true; nothing in this class clears it again.
     */
    public static void setDefaultFieldCreated(Context context) {
        putBoolean(context, DEFAULT_FIELD_CREATED, true);
    }

    public static boolean isLoggedIn(Context context) {
        // A fresh install reads as not logged in.
        return prefs(context).getBoolean(LOGGED_IN, false);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        putBoolean(context, LOGGED_IN, loggedIn);
    }

    public static boolean isLoginPinEnabled(Context context) {
        return prefs(context).getBoolean(LOGIN_PIN_ENABLED, false);
    }

    public static void setLoginPinEnabled(Context context, boolean enabled) {
        putBoolean(context, LOGIN_PIN_ENABLED, enabled);
    }

    public static boolean isWaitingListPinEnabled(Context context) {
        return prefs(context).getBoolean(WAITING_LIST_PIN_ENABLED, false);
    }

    public static void setWaitingListPinEnabled(Context context, boolean enabled) {
        putBoolean(context, WAITING_LIST_PIN_ENABLED, enabled);
    }

    public static boolean isWelcomeMessageEnabled(Context context) {
        return prefs(context).getBoolean(WELCOME_MESSAGE_ENABLED, false);
    }

    public static void setWelcomeMessageEnabled(Context context, boolean enabled) {
        putBoolean(context, WELCOME_MESSAGE_ENABLED, enabled);
    }

    public static boolean isPinTempDisabled(Context context) {
        return prefs(context).getBoolean(PIN_TEMP_DISABLED, false);
    }

    public static void setPinTempDisabled(Context context, boolean disabled) {
        putBoolean(context, PIN_TEMP_DISABLED, disabled);
    }

    public static boolean isCheckInDisabled(Context context) {
        return prefs(context).getBoolean(CHECK_IN_DISABLED, false);
    }

    public static void setCheckInDisabled(Context context, boolean disabled) {
        putBoolean(context, CHECK_IN_DISABLED, disabled);
    }

    public static String getAdminPin(Context context) {
        return prefs(context).getString(ADMIN_PIN, "");
    }

    public static void setAdminPin(Context context, String pin) {
        putString(context, ADMIN_PIN, pin);
    }

    /**
     * Holds whatever count callers store; nothing here increments or resets it.
     */
    public static int getIncorrectPinCount(Context context) {
        return prefs(context).getInt(INCORRECT_PIN_COUNT, 0);
    }

    public static void setIncorrectPinCount(Context context, int count) {
        putInt(context, INCORRECT_PIN_COUNT, count);
    }

    // An index into R.array.securityHints
    public static int getSecurityHint(Context context) {
        return prefs(context).getInt(SECURITY_HINT, 0);
    }

    public static void setSecurityHint(Context context, int hint) {
        putInt(context, SECURITY_HINT, hint);
    }

    /**
     * An answer never saved reads as "".
     */
    public static String getSecurityAnswer(Context context) {
        return prefs(context).getString(SECURITY_ANSWER, "");
    }

    public static void setSecurityAnswer(Context context, String answer) {
        putString(context, SECURITY_ANSWER, answer);
    }

    public static String getOwnersName(Context context) {
        return prefs(context).getString(OWNERS_NAME, "");
    }

    public static void setOwnersName(Context context, String name) {
        putString(context, OWNERS_NAME, name);
    }

    public static String getBusinessName(Context context) {
        return prefs(context).getString(BUSINESS_NAME, "");
    }

    public static void setBusinessName(Context context, String name) {
        putString(context, BUSINESS_NAME, name);
    }

    public static String getEmailAddress(Context context) {
        return prefs(context).getString(EMAIL_ADDRESS, "");
    }

    public static void setEmailAddress(Context context, String email) {
        putString(context, EMAIL_ADDRESS, email);
    }

    // Spinner positions of the customer table's columns, comma separated
    public static String getCustomersTableSettings(Context context) {
        // The default lists three positions, each followed by a comma; String.split(",") on it
        // yields "1", "2" and "3", since split drops the trailing empty piece.
        return prefs(context).getString(CUSTOMERS_TABLE_SETTINGS, "1,2,3,");
    }

    public static void setCustomersTableSettings(Context context, String settings) {
        putString(context, CUSTOMERS_TABLE_SETTINGS, settings);
    }
}
