/*
 * Wraps one private SharedPreferences file named by PREF_NAME behind overloaded setPref and
 * getPref pairs for string sets, ints, strings and booleans. The Java type of the value or default
 * picks the overload. The public string constants are key names for callers to pass in. The
 * constructor opens the file and one editor, which every setter and clearPref reuse and commit at
 * once.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MyPref {
    SharedPreferences pref;
    /**
     * Every setter commits synchronously, so each write is on disk when the call returns and edits
     * never wait in the shared editor.
     */
    SharedPreferences.Editor editor;
    Context mContext;

    private static final String PREF_NAME = "QUICK_TOGGLE_MOBILE_SETTINGS";
    public static final String MainActivity = "MainActivity";
    public static final String SettingActivity = "SettingActivity";
    public static final String RateExitActivity = "RateExitActivity";
    public static final String Check_R0_N1_RN2_NR3 = "Check_R0_N1_RN2_NR3";
    public static final String Splash_Exit_Ads = "Splash_Exit_Ads";
    //-------ADMOB IDs-------
    public static final String ADMOB_INTERSTITIAL = "ADMOB_interstitial";
    public static final String ADMOB_APPOPEN = "ADMOB_appopen";
    public static final String ADMOB_BANNER = "ADMOB_banner";
    public static final String ADMOB_RECTANGLE_BANNER = "ADMOB_rectangle_banner";
    public static final String ADMOB_NATIVE = "ADMOB_native";
    public static final String ADMOB_BANNER_SPLASH = "ADMOB_banner_splash";
    public static final String ADMOB_REWARDED = "ADMOB_rewarded";

    public static final String ADX_INTERSTITIAL = "ADX_interstitial";
    public static final String ADX_APPOPEN = "ADX_appopen";
    public static final String ADX_BANNER = "ADX_banner";
    public static final String ADX_RECTANGLE_BANNER = "ADX_rectangle_banner";
    public static final String ADX_NATIVE = "ADX_native";
    public static final String ADX_REWARDED = "ADX_rewarded";
    public static final String ADX_BANNER_SPLASH = "ADX_banner_splash";

    public static final String SPLASH_BANNER = "SPLASH_BANNER";
    public static final String INTER_APPOPEN = "INTER_APPOPEN";
    public static final String DECIDE = "decide";

    public MyPref(Context context) {
        mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setPref(String key,Set<String> val) {
        editor.putStringSet(key, val);
        editor.commit();
    }

    public Set<String> getPref(String key, Set<String> def) {
        return pref.getStringSet(key, def);
    }

    /**
     * Overloads are chosen by static type, so a long or float argument won't compile against these
     * setters and must be converted first.
     */
    public void setPref(String key,int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * getInt is autoboxed to Integer; reading a key stored under another type throws
     * ClassCastException.
     */
    public Integer getPref(String key, int def) {
        return pref.getInt(key, def);
    }

    public void setPref(String key,String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * The default is returned only when the key is absent, and a null default is allowed.
     */
    public String getPref(String key, String def) {
        return pref.getString(key, def);
    }

    public void setPref(String key,boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public boolean getPref(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    /**
     * Removes every key in this file, not just those named by the constants, and commits at once.
     */
    public void clearPref() {
        editor.clear();
        editor.commit();
    }



}
