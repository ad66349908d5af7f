/*
 * Holds the steps the tests share: starting activities the way the system would, running the main
 * looper, polling for work that finishes on another thread, and pressing a view found by its text.
 * start takes an activity through setup and then idles, and both startLauncher and follow build
 * the intent that start receives. All three therefore return with the main thread caught up.
 */
package com.telvinix.quick.toggle.mobile.settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the start as Android runs it, and a press on a labelled view. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the manifest's launcher activity, as the launcher of a phone does. */
    public static Activity startLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the activity the manifest marks as the launcher, so the tests follow the
        // manifest; info is null if nothing matches.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(launch);
    }

    /** Creates, starts and resumes the activity that an intent names, as Android does. */
    public static Activity start(Intent intent) throws Exception {
        // The class is taken from the intent's component, so the intent must name one explicitly;
        // asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Lets background work reach the main thread until the condition holds (up to 5 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 50 tries with 100 ms sleeps give about 5 seconds. The looper is idled before each check,
        // so results posted to the main thread are visible.
        for (int i = 0; i < 50; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Presses the view that shows the text, or the clickable view around it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows \"" + text + "\"");
        }
        // Climbs to the nearest clickable ancestor, so a label inside a clickable row sends the
        // click to the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static View find(View view, String text) {
        // Searches depth-first in child order, and the first TextView whose text matches wins, so
        // a duplicated label resolves to the earliest one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
