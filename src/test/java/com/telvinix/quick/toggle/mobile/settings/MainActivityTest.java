/*
 * Drives the launcher activity under Robolectric and checks its smart switch and its two menu
 * entries. Each test starts the activity through TestSupport.startLauncher, acts on the
 * tb_activate toggle or a labelled entry, then reads the default preferences and the queues of
 * intents the shadow activity recorded. The stored "tbSmartSwitch" value links the toggle, the
 * activity's creation and the service, so writing it before the start exercises the restart path.
 */
package com.telvinix.quick.toggle.mobile.settings;

import static com.telvinix.quick.toggle.mobile.settings.TestSupport.click;
import static com.telvinix.quick.toggle.mobile.settings.TestSupport.defaultPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ToggleButton;

import com.telvinix.quick.toggle.mobile.settings.Activity.ApplicationsActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.EasyToggleSettingActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.MainActivity;
import com.telvinix.quick.toggle.mobile.settings.MyService.MySwitchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void smartSwitchStoresItsStateAndStartsAndStopsTheService() throws Exception {
        // The overlay grant is in place before the start, so the first click starts the service
        // instead of opening the permission screen covered by the last test.
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = TestSupport.startLauncher();
        assertTrue(main instanceof MainActivity);
        ToggleButton toggle = main.findViewById(R.id.tb_activate);

        // The toggle starts unchecked, so the first click turns it on, saves "on" and queues one
        // service start; the second click saves "off" and queues a stop in a separate queue.
        toggle.performClick();
        assertEquals("on", defaultPrefs().getString("tbSmartSwitch", ""));
        assertEquals(MySwitchService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());

        toggle.performClick();
        assertEquals("off", defaultPrefs().getString("tbSmartSwitch", ""));
        assertEquals(MySwitchService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void entriesOpenApplicationsAndSettings() throws Exception {
        Activity main = TestSupport.startLauncher();
        click(main, "Applications");
        assertEquals(ApplicationsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "Settings");
        assertEquals(EasyToggleSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedOnRestartsTheServiceAtCreation() throws Exception {
        // Saved before the activity exists, so creation alone must show the toggle checked and
        // start the service with no click at all.
        defaultPrefs().edit().putString("tbSmartSwitch", "on").commit();
        Activity main = TestSupport.startLauncher();
        assertTrue(((ToggleButton) main.findViewById(R.id.tb_activate)).isChecked());
        assertEquals(MySwitchService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchingOnWithoutOverlayGrantOpensTheOverlayScreen() throws Exception {
        // With the grant missing, the click still saves "on", but the next started activity is the
        // overlay permission screen for this package, given as a package: URI.
        ShadowSettings.setCanDrawOverlays(false);
        Activity main = TestSupport.startLauncher();
        ((ToggleButton) main.findViewById(R.id.tb_activate)).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + main.getPackageName(), asked.getDataString());
        assertEquals("on", defaultPrefs().getString("tbSmartSwitch", ""));
    }
}
