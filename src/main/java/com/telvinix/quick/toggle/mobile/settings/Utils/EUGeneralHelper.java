/*
 * Holds mutable static fields rather than constants, so a write from any class is seen
 * process-wide until the process ends. ConfigAndAdsTest rewrites file_url to point at a loopback
 * server and sets Show_Inter_Back back to true before each test.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

/**
 * Addresses and shared ad flags used by the screens and EUGeneralClass. The fields stay plain
 * statics, so a run or a test can point file_url at a file or a server on this machine.
 */
public class EUGeneralHelper {
    // One-line config text that BaseActivity reads on every resume (format in BaseActivity).
    public static String file_url = "https://policy.example/config.txt";
    // Store page prefix; ShareApp and ConformRateDialog append the package name.
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://policy.example/apps";

    public static boolean is_show_open_ad = true;
    /**
     * ConfigAndAdsTest resets this to true in its setup, because a static value would otherwise
     * carry over from an earlier test.
     */
    public static boolean Show_Inter_Back = true;
}
