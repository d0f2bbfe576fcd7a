package com.elnenix.simplewaitinglist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part: starts activities the way Android would (the launcher's MAIN intent, the
 * intents the app itself starts) and reads what a screen shows.
 */
public class AppHost {

    /** Starts the manifest's launcher activity and follows the screens it hands over to. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Activity activity = start(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        idle(2000);
        return follow(activity);
    }

    public static final String PIN = "1234";

    /**
     * Runs the first-run setup from the launcher: the profile (owner "Ann Owner", ann@shop.com,
     * PIN 1234, answer "Rex"), then the settings as they are. Returns the main menu it ends on.
     */
    public static MainActivity finishSetup() {
        SettingsActivity settings = saveProfile();
        settings.onBackPressed();
        return next(settings, MainActivity.class);
    }

    /** The profile part of finishSetup(): returns the Settings page (wizard page 1) it opens. */
    public static SettingsActivity saveProfile() {
        Activity profile = launch();
        View form = profile.findViewById(android.R.id.content);
        type(form, R.id.ownersNameEditText, "Ann Owner");
        type(form, R.id.emailEditText, "ann@shop.com");
        type(form, R.id.adminPinEditText, PIN);
        type(form, R.id.confirmPinEditText, PIN);
        type(form, R.id.securityHintAnswer, "Rex");
        click(form, R.id.saveButton);
        return next(profile, SettingsActivity.class);
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts what the activity started last, and what that one starts in turn. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            activity = start(next);
        }
        return activity;
    }

    /** Starts the next activity this one started, which must be of the given type. */
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return type.cast(start(next));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    /** The texts (or hints of empty fields) of the visible views, one per line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
