/*
 * A mutable bean with no constructor arguments: each field starts null or zero until its setter
 * runs. The screens read back the name, package and icon, and AppListsTest compares loaded entries
 * through getName.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

import android.graphics.drawable.Drawable;

/**
 * One launchable app of the Wi-Fi list, as GetListOfAppsAsyncTask reads it.
 */
public class AppInfo {

    /**
     * Only name and packageName have getters; versionName and versionCode can be set but are not
     * read back through this class.
     */
    private String name, packageName, versionName;
    private int versionCode;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
