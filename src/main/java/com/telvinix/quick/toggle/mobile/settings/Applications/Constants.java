/*
 * Holds shared string constants: three list-state labels and one preferences store name.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

public class Constants {

    public static final String ALL_APPS ="all_apps";
    public static final String LOCKED ="locked";
    public static final String UNLOCKED ="unlocked";


    public static final String MyPREFERENCES = "MyPreferences" ;


}
