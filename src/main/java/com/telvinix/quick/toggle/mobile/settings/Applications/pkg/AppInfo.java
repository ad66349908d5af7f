/*
 * The public fields start as empty strings and version 0, so print() logs readable text even for
 * fields never set; only appIcon starts null.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications.pkg;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * One installed app of the per-toggle lists; the screens fill the fields directly.
 */
public class AppInfo {
    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable appIcon;

    public void print() {
        Log.v("app", appName + " " + packageName + " " + versionName + " (" + versionCode + ")");
    }
}
