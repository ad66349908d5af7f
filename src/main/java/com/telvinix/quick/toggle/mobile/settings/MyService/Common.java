/*
 * Answers one static yes/no check from the running API level and the device manufacturer, keeping
 * no state between calls.
 */
package com.telvinix.quick.toggle.mobile.settings.MyService;

import android.os.Build;

public class Common {
    public static boolean isOverlays(){
        // From API 29 (Q) up every maker gets true, so the manufacturer list only matters from API
        // 23 up to 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match; an unlisted maker on
        // API 26, for example, gets false.
        return "xiaomi".equalsIgnoreCase(manufacturer) || "oppo".equalsIgnoreCase(manufacturer)||
                "vivo".equalsIgnoreCase(manufacturer)||"huawei".equalsIgnoreCase(manufacturer)||
                "motorola".equalsIgnoreCase(manufacturer)||"docomo".equalsIgnoreCase(manufacturer)||
                "nokia".equalsIgnoreCase(manufacturer)|| "blackview".equalsIgnoreCase(manufacturer)||
                "leagoo".equalsIgnoreCase(manufacturer);
    }
}
