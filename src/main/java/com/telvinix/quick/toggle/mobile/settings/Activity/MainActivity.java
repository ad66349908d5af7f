/*
 * Keeps one stored flag and the switch service in step. onCreate restores the toggle from the
 * default SharedPreferences and restarts the service when the flag is "on". Each later toggle
 * writes the flag first and then starts or stops the service. The listener is attached only after
 * the restored state is applied, so restoring neither rewrites the flag nor reopens the overlay
 * settings.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.telvinix.quick.toggle.mobile.settings.MyService.Common;
import com.telvinix.quick.toggle.mobile.settings.MyService.MySwitchService;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.Utils.AppConstants;

/**
 * Launcher screen. The smart switch stores "tbSmartSwitch" ("on" / "off"), which MySwitchService
 * reads on every callback, and starts or stops the service; two entries open the app lists and
 * the settings.
 */
public class MainActivity extends BaseActivity {
    ToggleButton tbActivate;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tbActivate = findViewById(R.id.tb_activate);

        // The stored switch and the service agree after a restart: "on" starts the service again.
        if (sp.getString("tbSmartSwitch", "off").equals("on")) {
            tbActivate.setChecked(true);
            startSwitchService();
        }

        tbActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isChecked() matches the b argument, since the callback follows the change. The
                // overlay settings screen is only opened, not awaited, so the flag is saved and
                // the service started whether or not permission is granted.
                if (tbActivate.isChecked()) {
                    // The service's Wi-Fi, mobile-data and location prompts are overlay windows.
                    if (Common.isOverlays() && !Settings.canDrawOverlays(MainActivity.this)) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())));
                    }
                    savePreferencesString("tbSmartSwitch", "on");
                    startSwitchService();
                } else {
                    savePreferencesString("tbSmartSwitch", "off");
                    stopService(new Intent(MainActivity.this, MySwitchService.class));
                }
            }
        });
    }

    private void startSwitchService() {
        // ContextCompat calls startForegroundService on API 26 and later and plain startService
        // before that; on the newer levels the platform expects the service to call
        // startForeground promptly.
        ContextCompat.startForegroundService(this, new Intent(this, MySwitchService.class));
    }

    /**
     * commit() writes before returning, so the flag is stored by the time the service is started
     * or stopped.
     */
    private void savePreferencesString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Public with one View parameter, the form an android:onClick layout attribute needs; the
     * transition override follows startActivity so that it applies to this change of screen.
     */
    public void onClickApplications(View view) {
        startActivity(new Intent(this, ApplicationsActivity.class));
        AppConstants.overridePendingTransitionEnter(this);
    }

    public void onClickSettings(View view) {
        startActivity(new Intent(this, EasyToggleSettingActivity.class));
        AppConstants.overridePendingTransitionEnter(this);
    }
}
