/*
 * Wraps Activity.overridePendingTransition with fixed enter and exit animation pairs. A caller
 * runs it just after startActivity, as MainActivity does, so the pair applies to that change of
 * screen.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

import android.app.Activity;

import com.telvinix.quick.toggle.mobile.settings.R;

/**
 * Screen transitions: a screen slides in from the right as it opens and out to the right as it
 * closes.
 */
public class AppConstants {

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }
}
