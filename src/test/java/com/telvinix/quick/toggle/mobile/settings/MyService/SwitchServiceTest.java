/*
 * Checks the background service that applies the settings chosen for whichever app is in front.
 * Each test lists packages in DBHelper tables, saves choices in the default preferences and fakes
 * foreground use through usage stats. It then starts the service from the launcher's switch, so
 * the service gets the same intent the activity sends. The service's results arrive on the main
 * thread some time later, so they are polled with TestSupport.await instead of read at once. State
 * is shared through the database, the preferences, the shadow system services and the started
 * list. The service controller is kept in a field so the teardown can destroy it.
 */
package com.telvinix.quick.toggle.mobile.settings.MyService;

import static com.telvinix.quick.toggle.mobile.settings.TestSupport.defaultPrefs;
import static com.telvinix.quick.toggle.mobile.settings.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvinix.quick.toggle.mobile.settings.Activity.MainActivity;
import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.DB_Model;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SwitchServiceTest {
    private static final String PLAYER = "com.example.player";
    private static final String NOTES = "com.example.notes";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    private final DBHelper db = new DBHelper(app);
    /**
     * Begins at the current time and rises by one second per bringToFront call, so the package
     * brought forward last always has the newest last-used time; after two calls it is the start
     * plus 2000.
     */
    private long usedAt = System.currentTimeMillis();
    private ServiceController<MySwitchService> service;
    /**
     * Collects every started action across calls to opened, because getNextStartedActivity removes
     * each intent from the shadow's queue as it is read.
     */
    private final List<String> started = new ArrayList<>();

    /** What a phone has: a home app, a camera, the usage-access and write-settings grants. */
    @Before
    public void device() throws CameraAccessException {
        // Registers an activity that resolves for the MAIN/HOME intent, so the device has a home
        // app.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Camera "0" is added with its torch off, giving the torch tests a known starting state.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        camera.setTorchMode("0", false);
        grant(AppOpsManager.OPSTR_GET_USAGE_STATS);
        grant(AppOpsManager.OPSTR_WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        // Music volume starts at 3, and tests compare against it to show that the service left the
        // volume alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @After
    public void stop() {
        // Null when a test ended before switchOn built the controller.
        if (service != null) {
            service.destroy();
        }
    }

    private void grant(String op) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The app comes to the front: it is the most recently used package, in stats that begin now, so
     * after the service has started.
     */
    private void bringToFront(String packageName) {
        // Raised before the stats are built, so each call ranks above the previous one even within
        // the same millisecond.
        usedAt += 1000;
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now).setLastTimeStamp(now + 3600_000)
                .setLastTimeUsed(usedAt).setTotalTimeInForeground(1000).build());
    }

    /** The screens that the service opened so far, by action. */
    private int opened(String action) {
        // Drains the queue into started before counting, so the result counts every screen opened
        // so far and not only the new ones: a second call still returns 1 for a screen opened
        // once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction());
        }
        return Collections.frequency(started, action);
    }

    private void list(String table, String packageName) {
        DB_Model row = new DB_Model();
        // Every row is stored at position "0" with check "0"; the flag tests expect the service to
        // set check to "1" on the row of the app in front.
        row.setPos("0");
        row.setP_name(packageName);
        row.setCheck("0");
        // Table names map to DBHelper's insert methods; an unknown name throws, so a misspelt
        // table fails the test instead of listing nothing.
        switch (table) {
            case "brightness": db.insertDataBrightness(row); break;
            case "mediavolume": db.insertDataMediaVolume(row); break;
            case "flashlight": db.insertDataFlashlight(row); break;
            case "location": db.insertDataLocation(row); break;
            case "bluetooth": db.insertDataBluetooth(row); break;
            default: throw new IllegalArgumentException(table);
        }
    }

    /** Starts the service the way MainActivity's switch does. */
    private MySwitchService switchOn() throws Exception {
        Activity main = TestSupport.startLauncher();
        ((ToggleButton) main.findViewById(R.id.tb_activate)).performClick();
        // Reuses the intent the activity sent and runs only create(), so onStartCommand is not
        // called.
        service = Robolectric.buildService(MySwitchService.class, shadowOf(main).getNextStartedService()).create();
        return service.get();
    }


    /** The service's prompts among the windows on the screen. */
    private static List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // A window counts as a prompt only if it contains the text_second_title view, which keeps
        // other windows out of the count.
        return windows.getViews().stream().filter(v -> v.findViewById(R.id.text_second_title) != null)
                .collect(Collectors.toList());
    }

    @Test
    public void appInFrontGetsItsVolumeAndBrightness() throws Exception {
        list("mediavolume", PLAYER);
        list("brightness", PLAYER);
        // Both choosers are set to their "set to" value, with levels 7 and 120, so the service has
        // a value to apply for each.
        defaultPrefs().edit().putString("imgMedia", "settoMedia").putInt("strMediaSeek", 7)
                .putString("imgbrightness", "settoBri").putInt("strBriSeek", 120).commit();
        bringToFront(PLAYER);

        MySwitchService running = switchOn();
        // The service must already be in the foreground, using notification id 1 on channel
        // "default", and tapping the notification reopens MainActivity.
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, shadowOf(running).getLastForegroundNotificationId());
        assertEquals("default", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The volume is awaited first; after that, brightness is read directly and must be 120,
        // with the mode switched to manual.
        assertTrue(await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 7));
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void rowsOfTheAppInFrontAreFlaggedOneAndTheOthersZero() throws Exception {
        list("brightness", PLAYER);
        list("brightness", NOTES);
        defaultPrefs().edit().putString("imgbrightness", "settoBri").commit();
        bringToFront(PLAYER);
        switchOn();
        // Rows come back in insertion order: index 0 is PLAYER and index 1 is NOTES. Bringing
        // NOTES forward must swap both flags.
        assertTrue(await(() -> "1".equals(db.getDataBrightness().get(0).getCheck())));
        assertEquals("0", db.getDataBrightness().get(1).getCheck());

        bringToFront(NOTES);
        assertTrue(await(() -> "1".equals(db.getDataBrightness().get(1).getCheck())));
        assertEquals("0", db.getDataBrightness().get(0).getCheck());
    }

    @Test
    public void locationPromptShowsWhileLocationIsOffAndGoesWhenItIsOn() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so location is off; turning GPS alone back on must be enough to
        // remove the prompt.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        list("location", PLAYER);
        defaultPrefs().edit().putString("imglocation", "on").commit();
        bringToFront(PLAYER);
        switchOn();

        // Exactly one prompt, with the header "Enable GPS".
        assertTrue(await(() -> overlays().size() == 1));
        assertEquals("Enable GPS", ((TextView) overlays().get(0).findViewById(R.id.dialog_conform_txt_header)).getText().toString());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(await(() -> overlays().isEmpty()));
    }

    @Test
    public void switchingAppsTurnsTheTorchOffAgain() throws Exception {
        list("flashlight", PLAYER);
        defaultPrefs().edit().putString("imgflashlight", "on").commit();
        bringToFront(PLAYER);
        switchOn();
        // The torch goes on for PLAYER, and the unchanged volume of 3 shows that a setting not
        // chosen for the app is left as it was.
        assertTrue(await(() -> shadowOf(camera).getTorchMode("0")));
        // The media volume is not chosen for this app.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // NOTES has no flashlight row, so bringing it forward must turn the torch off.
        bringToFront(NOTES);
        assertTrue(await(() -> !shadowOf(camera).getTorchMode("0")));
    }

    @Test
    public void noAppInFrontYetThenOneComes() throws Exception {
        list("mediavolume", PLAYER);
        defaultPrefs().edit().putString("imgMedia", "settoMedia").putInt("strMediaSeek", 7).commit();
        switchOn();
        // Runs for 1.5 s with no app in front and lets the main thread catch up, so the service
        // has been running before PLAYER appears.
        Thread.sleep(1500);
        TestSupport.idle();
        bringToFront(PLAYER);
        assertTrue(await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 7));
    }

    @Test
    public void bluetoothTheUserTurnsOnStaysOnAfterAnAppSwitch() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bringToFront(NOTES);
        switchOn();
        // lastsaveBluetooth follows the adapter state: "false" after the start, then "true" once
        // the adapter is enabled while NOTES is in front.
        assertTrue(await(() -> "false".equals(defaultPrefs().getString("lastsaveBluetooth", null))));
        bluetooth.enable();
        assertTrue(await(() -> "true".equals(defaultPrefs().getString("lastsaveBluetooth", null))));

        bringToFront(PLAYER);
        // The "pkg" entry in the applockservice preferences shows the switch to PLAYER has been
        // handled; only after that is the adapter checked.
        assertTrue(await(() -> PLAYER.equals(app.getSharedPreferences("applockservice", Context.MODE_PRIVATE).getString("pkg", null))));
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void grantAndBluetoothScreensOpenOnceForTheAppInFront() throws Exception {
        // Write-settings access is refused, so a brightness choice needs the grant screen.
        // Bluetooth is on while the saved state is "off", so the Bluetooth screen is needed too.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        BluetoothAdapter.getDefaultAdapter().enable();
        list("brightness", PLAYER);
        list("bluetooth", PLAYER);
        defaultPrefs().edit().putString("imgbrightness", "settoBri")
                .putString("imgbluetooth", "settobluetooth").putString("strBluetooth", "off").commit();
        bringToFront(PLAYER);
        switchOn();
        assertTrue(await(() -> opened(Settings.ACTION_MANAGE_WRITE_SETTINGS) == 1 && opened(Settings.ACTION_BLUETOOTH_SETTINGS) == 1));
        // After 2.5 more seconds with PLAYER still in front, both counts must still be 1, so
        // neither screen opens again for the same app.
        Thread.sleep(2500);
        TestSupport.idle();
        assertEquals(1, opened(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        assertEquals(1, opened(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Test
    public void smartSwitchOffAppliesNothing() throws Exception {
        list("mediavolume", PLAYER);
        defaultPrefs().edit().putString("imgMedia", "settoMedia").putInt("strMediaSeek", 7).commit();
        bringToFront(PLAYER);
        MySwitchService running = switchOn();
        // Switched off after the start; the check waits until appDataList fills, then asserts the
        // volume is still 3.
        defaultPrefs().edit().putString("tbSmartSwitch", "off").commit();
        assertTrue(await(() -> !running.appDataList.isEmpty()));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void withoutUsageAccessItAsksForIt() throws Exception {
        // With usage access refused, the expected result is the usage-access settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        switchOn();
        assertTrue(await(() -> {
            // Each poll takes one queued intent, so any other screen started earlier is consumed
            // and skipped on the way.
            Intent asked = shadowOf(app).getNextStartedActivity();
            return asked != null && Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(asked.getAction());
        }));
    }
}
