/*
 * Both init calls take the Application context and run after super.onCreate, so they finish before
 * any activity or service of the process is created.
 */
package com.telvinix.quick.toggle.mobile.settings;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import bot.box.appusage.handler.Monitor;

/**
 * Sets up the preferences store and the usage monitor once per process, so every screen and
 * MySwitchService find them ready whichever component Android starts first.
 */
public class SmartSwitchApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        Monitor.init(this);
    }
}
