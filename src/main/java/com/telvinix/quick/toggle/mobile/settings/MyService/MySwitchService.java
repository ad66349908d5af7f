package com.telvinix.quick.toggle.mobile.settings.MyService;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.telvinix.quick.toggle.mobile.settings.Activity.MainActivity;
import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implements the usage-monitor library's UsageContracts.View so the scan started in
 * AppStartWatchThread can deliver app data here; showProgress and hideProgress belong to that
 * contract and do nothing.
 */
public class MySwitchService extends Service implements UsageContracts.View {
    /**
     * camManager and cameraId are filled in onCreate only; appFlashlight and torchOff look up
     * their own CameraManager and camera id each time they run.
     */
    CameraManager camManager;
    String cameraId;
    /**
     * Holds the last list delivered to getUsageData; checkIfNeedProtection decides from usage
     * stats, not from this list.
     */
    List<AppData> appDataList = new ArrayList<>();
    UsageStatsManager mUsageStatsManager;
    AppStartWatchThread mAppStartWatchThread;
    /**
     * topPackageName is the package checkIfNeedProtection found in front on this pass and is read
     * by every app* method; lastPackageName is set to the same value inside each of their loops.
     */
    String lastPackageName, topPackageName;
    /**
     * Set by the app* methods to a row's package name; appMediaVolume writes it for every row it
     * visits, the others only on a match.
     */
    String matchedPackageName = "";
    SharedPreference sharedPreference;
    /**
     * Moved to the current time on each check; checkIfNeedProtection queries usage stats up to
     * this moment.
     */
    long time = System.currentTimeMillis();
    /**
     * The default SharedPreferences, the same store savePreferencesString writes, so a value it
     * commits is seen on the next read through this field.
     */
    SharedPreferences sp;
    String strWifiOnOff;
    DBHelper db;
    SharedPreferences sharedPreferences;
    //Audio
    String strMedia;
    AudioManager audioManager;
    //Bluetooth
    BluetoothAdapter mBluetoothAdapter;
    String strBluetooth,stBluetooth;
    // The app that the Bluetooth and write-settings screens were last opened for, so each screen
    // opens once for an app in front and not again on every callback.
    String bluetoothAskedFor = "", brightnessAskedFor = "";
    //Brightness
    String strBrightness;
    /**
     * iBriSeek is the stored brightness level (default 255) and iAudioSeekVal the stored media
     * volume (default the stream maximum), both re-read from sp before use; savedVolume keeps the
     * music volume seen while the same app stays in front.
     */
    int iBriSeek,iAudioSeekVal,savedVolume;
    //Flashlight
    String strflashlight;
    @Override
    public IBinder onBind(Intent intent) {
        // The service only works as a started service; a client that binds gets this exception
        // when onBind runs.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    // GPS
    String strLocation;
    //mobile network
    String strMobileNetworkOnOff;
    @SuppressLint("WakelockTimeout")
    @Override
    public void onCreate() {
        super.onCreate();
        // context must be set before createNotification, which takes the NotificationManager from
        // it, and before any app* method uses it for toasts and activity starts.
        context=this;

        // Entering the foreground at the start of onCreate lets the service keep running while
        // other apps are in front.
        createNotification(this, getString(R.string.app_name), "This application applies the following " +
                "setting when an app gets open.");
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here, but getUsageData reads the preference again on every callback, so the
        // toggle takes effect without restarting the service.
        strSmartSwitch = sp.getString("tbSmartSwitch", "off");

        //flash
        camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraId = null;

        //audio
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler();
        final int delay = 1000; // 1000 milliseconds == 1 second

         // This runnable does nothing but repost itself every 1000 ms; it keeps going until
         // onDestroy clears the handler's queue.
         handler.postDelayed(new Runnable() {
             public void run() {

                 handler.postDelayed(this, delay);
             }
         }, delay);
        // DBHelper supplies one list of package rows per setting (getData, getMobilenetworkData,
        // getDataBluetooth and so on); each row has a package name, an id and a check flag that
        // the app* methods set to "1" or "0".
        db = new DBHelper(context);
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // Querying usage stats needs the user's usage access grant; AppStartWatchThread asks for
        // it through the monitor library when it is missing.
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

        // bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The watch thread is what drives all setting changes; getUsageData is reached only
        // through the scan it starts.
        mAppStartWatchThread = new AppStartWatchThread();

        mAppStartWatchThread.start();

        super.onCreate();

    }
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Builds the persistent notification and calls startForeground with id 1; it is called once
     * from onCreate, and tapping the notification opens MainActivity in a new task.
     */
    public void createNotification(Service service, String title, String messageBody) {
        String CHANNEL_ID = "default";

        Intent intent = new Intent(service, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31; adding
        // it to FLAG_UPDATE_CURRENT with + gives the same value as a bitwise or because the two
        // flags are different bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder names channel "default", the same id created below; the channel only has to
        // exist by the time startForeground posts the notification, which happens after that
        // block.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setContentIntent(pendingIntent)
                .build();

        // Notification channels exist from API 26; on older versions the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "default";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // From API 34 a foreground service has to state its type; special use is passed here and
        // must match the type the platform has registered for this service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(1, notification);
        }

    }

    @Override
    public void getUsageData(List<AppData> data, long l, int i) {
        // The delivered list is stored, but the decision below uses usage stats directly.
        appDataList = data;

        strSmartSwitch = sp.getString("tbSmartSwitch", "off");

        // checkIfNeedProtection runs only on API 24 and later and only while tbSmartSwitch is
        // exactly "on"; any other value, including the default "off", leaves every setting alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (strSmartSwitch.equals("on")) {
                checkIfNeedProtection();
            }
        }
    }
    /**
     * Finds the app in front and applies or restores settings for it; called on each usage
     * callback while the smart switch is on.
     */
    @SuppressLint("WifiManagerLeak")
    private void checkIfNeedProtection() {
        // The window is the 200000 ms (200 s) before now.
        time = System.currentTimeMillis();
        // INTERVAL_BEST lets the system pick the bucket size for the range; an app counts only if
        // it was last used inside the window.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_BEST, time - 200000, time);

        // Keyed by last-used time so the newest entry is lastKey; two entries with the same time
        // keep only the one later in the list.
        SortedMap<Long, UsageStats> runningTask = new TreeMap<>();

        for (UsageStats usageStats : stats) {
            runningTask.put(usageStats.getLastTimeUsed(), usageStats);
        }

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(startMain, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        // Only when the default launcher's package contains this fixed text is the top package
        // first read from the running task list.
        if (currentHomePackage.contains("oneplus")) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
            topPackageName  = foregroundTaskInfo.topActivity.getPackageName();
        }

        // With no usage stats in the query window there is no app in front to act on.
        if (runningTask.isEmpty()) {
            return;
        }
        // Example: entries last used at 1000, 5000 and 3000 give lastKey 5000, so that package
        // becomes topPackageName, replacing any value taken from the running task list above.
        UsageStats recentStats = runningTask.get(runningTask.lastKey());
        topPackageName = recentStats.getPackageName();

        SharedPreferences prefs;
        prefs = this.getSharedPreferences("applockservice", Context.MODE_PRIVATE);
        // "pkg" in the applockservice store holds the top package from the previous pass; its
        // default "No" matches no package, so the first pass always takes the app-changed branch
        // below.
        String packagename = prefs.getString("pkg", "No");

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        iAudioSeekVal = sp.getInt("strMediaSeek", maxVolume);
        // Same package as last pass: state is only recorded. Different package: the else branch
        // stores the new package and restores the defaults.
        if (packagename.equals(topPackageName)) {


            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

           String  isBluetootehEnable = String.valueOf(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

            // Records the live adapter state while the app in front is not one whose Bluetooth
            // this service sets, so an app switch restores the state the user last chose.
            if (!db.checkIfBluetoothRecordExist(topPackageName)) {
                savePreferencesString("lastsaveBluetooth", isBluetootehEnable);
            }

            // The music volume seen while the same app stays in front is kept in savedVolume on
            // each pass.
            savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        }else
        {

            // Saving the new package first means the next pass for the same app takes the first
            // branch instead of restoring again.
            SharedPreferences.Editor editor = (getSharedPreferences("applockservice", MODE_PRIVATE).edit());
            editor.putString("pkg", topPackageName);
            editor.apply();


            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            String  isBluetootehEnable = String.valueOf(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

            // The Bluetooth state recorded while an app without a Bluetooth row was in front; with
            // nothing recorded yet the live state is the default, so the adapter is left as it is.
            // Writing it back stores the value even when it came from that default.
            String strsp = sp.getString("lastsaveBluetooth",isBluetootehEnable);

            savePreferencesString("lastsaveBluetooth",strsp);


            // "true" switches the adapter on and "false" switches it off; with the live state as
            // default this only changes something when the recorded state differs from the current
            // one.
            if (strsp.equals("true")) {
                mBluetoothAdapter.enable();

            }else if (strsp.equals("false") && mBluetoothAdapter != null){
                mBluetoothAdapter.disable();
            }

            //For mediavolume as default


            if (iAudioSeekVal==audio.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,15,0);
            }else
            {
                audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            }

            // for flashlight as default
           torchOff();

        }

        // The per-app appliers run on every pass, changed app or not, and only on API 26 and
        // later; this also covers the TYPE_APPLICATION_OVERLAY windows that appLocation and
        // appWifi can add.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            strWifiOnOff = sp.getString("tbWifionoff", "off");
            strflashlight=sp.getString("imgflashlight","off");
            // Bluetooth, brightness and media compare against a specific value ("settobluetooth",
            // "settoBri", "settoMedia"), while Wi-Fi, mobile data, torch and location compare
            // against "on"; with the defaults read here, nothing is applied until each preference
            // has been written.
            strBluetooth=sp.getString("imgbluetooth","currentsetting");
            stBluetooth=sp.getString("strBluetooth","off");

            strBrightness=sp.getString("imgbrightness","currentBri");


            strLocation=sp.getString("imglocation","off");

            strMedia=sp.getString("imgMedia","currentMedia");

            strMobileNetworkOnOff=sp.getString("tbMobileNetworkOnOff","off");



            // Order of application: mobile data, Wi-Fi, Bluetooth, brightness, torch, location,
            // media volume; appFlashlight relies on strMedia and iAudioSeekVal, which are read
            // earlier in this same pass.
            if (strMobileNetworkOnOff.equals("on")) {
                appMobileNetwork();
            }
            if (strWifiOnOff.equals("on")) {

                appWifi();

            }

            if (strBluetooth.equals("settobluetooth")) {
                   appBluetooth();
            }


            if(strBrightness.equals("settoBri")) {
                appBrightness();
                strBrightness=sp.getString("imgbrightness","currentBri");

            }




            if(strflashlight.equals("on"))
            {
            appFlashlight();
            }

            if (strLocation.equals("on"))
            {
         appLocation();
            }



            if (strMedia.equals("settoMedia")) {
                appMediaVolume();
            }
        }

    }

    /**
     * For the app in front, flags its Wi-Fi row checked and, when Wi-Fi is not connected, prompts
     * the user to enable it; if no row matches, any Wi-Fi prompt still on screen is removed.
     */
    public void appWifi() {
        sharedPreference = new SharedPreference();
        strWifiOnOff = sp.getString("tbWifionoff", "off");
        boolean matched = false;

        // Each row whose package is not the app in front is set to "0", except while this app
        // itself is in front, so opening this app's own screens leaves the flags as they were.
        for (int i = 0; i < db.getData().size(); i++) {

            lastPackageName = topPackageName;

            if (db.getData().get(i).getP_name().equals(lastPackageName)) {
                matched = true;
                // The flag is written only when it differs, so a pass for an app already flagged
                // makes no database write for that row.
                if (!db.getData().get(i).getCheck().equals("1")) {
                    db.updateData(db.getData().get(i).getId(), "1");

                       Log.e("adsfs","==");

                }

                if (strWifiOnOff.equals("on")) {

                    haveWifiConnection();
                }
            } else if(!topPackageName.equals(getPackageName())) {
                db.updateData(db.getData().get(i).getId(), "0");

            }
        }


        // With no matching row, a Wi-Fi prompt shown for an earlier app is taken down.
        if (!matched) {

            removeWifiDialog();
        }

    }

    /**
     * Same row walk as appWifi over the mobile network list; the mobile data check needs a SIM in
     * any state other than absent and runs only on API 28 and later.
     */
    public void appMobileNetwork() {

        sharedPreference = new SharedPreference();
        strMobileNetworkOnOff = sp.getString("tbMobileNetworkOnOff", "off");
        boolean matched = false;

        for (int i = 0; i < db.getMobilenetworkData().size(); i++) {

            lastPackageName = topPackageName;

            if (db.getMobilenetworkData().get(i).getP_name().equals(topPackageName)) {
                 matchedPackageName = db.getMobilenetworkData().get(i).getP_name();
                matched = true;
                if (!db.getMobilenetworkData().get(i).getCheck().equals("1")) {
                    db.updateDataMobilenetwork(db.getMobilenetworkData().get(i).getId(), "1");
                }

                if (strMobileNetworkOnOff.equals("on")) {

                    // Without a SIM the toast is shown again on every pass while the configured
                    // app stays in front.
                    if (isSimCardInserted(context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            haveMobileDataConnection();
                        }
                    } else {
                        Toast.makeText(context, "Insert sim card to turn on data", Toast.LENGTH_SHORT).show();
                    }

                }

            } else if(!topPackageName.equals(getPackageName())) {
                db.updateDataMobilenetwork(db.getMobilenetworkData().get(i).getId(), "0");

            }
        }
        if (!matched) {

            removeMobileDataDialog();
        }
    }

    /**
     * Sets the music stream to the stored seek value, defaulting to the stream maximum, while a
     * configured app is in front; the flags argument 0 means no volume UI is shown and no sound is
     * played.
     */
    public void appMediaVolume()
    {
        sharedPreference = new SharedPreference();
AudioManager  audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

           int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            iAudioSeekVal = sp.getInt("strMediaSeek", maxVolume);

            strMedia=sp.getString("imgMedia","currentMedia");
        Log.e("dgh","volume changed" + iAudioSeekVal);
        Log.e("dgh","volume max" + maxVolume);
            for (int i = 0; i < db.getDataMediaVolume().size(); i++) {

                lastPackageName = topPackageName;


                // Overwritten for every row here, so after the loop it holds the last row's
                // package, which need not be a match.
                matchedPackageName = db.getDataMediaVolume().get(i).getP_name();

                if (matchedPackageName.equals(lastPackageName)) {



                    if (!db.getDataMediaVolume().get(i).getCheck().equals("1")) {
                        db.updateDataMediaVolume(db.getDataMediaVolume().get(i).getId(), "1");

                    }


                    if (strMedia.equals("settoMedia")) {
                        // Runs on every pass, so a manual volume change made while the same app
                        // stays in front is set back on the next pass.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC,iAudioSeekVal,0);

                    }


                } else if(!topPackageName.equals(getPackageName())) {
                    db.updateDataMediaVolume(db.getDataMediaVolume().get(i).getId(), "0");

                }
            }

        }

    /**
     * For the app in front, when imgbluetooth is "settobluetooth", moves the adapter towards the
     * stored stBluetooth choice, "on" or "off"; rows for other packages are flagged "0" as in
     * appWifi.
     */
    public void appBluetooth() {
        sharedPreference = new SharedPreference();
        strBluetooth=sp.getString("imgbluetooth","currentsetting");
        stBluetooth=sp.getString("strBluetooth","off");


        for (int i = 0; i < db.getDataBluetooth().size(); i++) {

            lastPackageName = topPackageName;


            if (db.getDataBluetooth().get(i).getP_name().equals(topPackageName)) {

                matchedPackageName=db.getDataBluetooth().get(i).getP_name();

                if (!db.getDataBluetooth().get(i).getCheck().equals("1")) {
                    db.updateDataBluetooth(db.getDataBluetooth().get(i).getId(), "1");

                }
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // Null-tolerant read of the live state: a device without an adapter reads as
                // "false", so the "off" branch never reaches a null adapter.
                String  isBluetootehEnable = String.valueOf(bluetoothAdapter != null && bluetoothAdapter.isEnabled());

                if (strBluetooth.equals("settobluetooth")) {

                    if (stBluetooth.equals("on")) {

                        // With "on" chosen and no adapter on the device, only a toast is shown,
                        // again on each pass.
                        if (mBluetoothAdapter == null) {
                            Toast.makeText(context,"Bluetooth is not supported",Toast.LENGTH_SHORT).show();
                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                // Up to API 28 the adapter is switched directly; on newer versions
                                // the system enable request is shown to the user instead, once
                                // for the app in front.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                                {
                                    // BLUETOOTH_ADMIN is the permission enable needs up to API 28;
                                    // returning here ends the whole method, so rows after this one
                                    // are not flagged on this pass.
                                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                                        Toast.makeText(context,"Allow bluetooth permission",Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    mBluetoothAdapter.enable();
                                }else if (!topPackageName.equals(bluetoothAskedFor))
                                {
                                    // Recording the package before starting the request means the
                                    // request is shown again only after a different configured app
                                    // has triggered a Bluetooth screen.
                                    bluetoothAskedFor = topPackageName;
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // Starting an activity from a service context requires
                                    // FLAG_ACTIVITY_NEW_TASK; the same flag is set on every intent
                                    // this service starts.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                            mBluetoothAdapter.enable();
                        }
                    } else if (stBluetooth.equals("off")) {
                        if (isBluetootehEnable.equals("true")){
                            // Up to API 28 the adapter is switched off directly; on newer versions
                            // the Bluetooth settings screen is opened for the user, once for the
                            // app in front.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                                // bluetoothAdapter is non-null here because isBluetootehEnable can
                                // only be "true" when it is.
                                bluetoothAdapter.disable();

                            }
                            else if (!topPackageName.equals(bluetoothAskedFor)) {
                                bluetoothAskedFor = topPackageName;
                                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }

            } else if(!topPackageName.equals(getPackageName())) {
                db.updateDataBluetooth(db.getDataBluetooth().get(i).getId(), "0");

            }
        }
    }

/**
 * For the app in front, when imgbrightness is "settoBri", writes the stored level (strBriSeek,
 * default 255, the top of the 0 to 255 range of Settings.System brightness) into the system
 * settings.
 */
public void appBrightness() {
    sharedPreference = new SharedPreference();

    strBrightness=sp.getString("imgbrightness","currentBri");

    iBriSeek = sp.getInt("strBriSeek", 255);


    for (int i = 0; i < db.getDataBrightness().size(); i++) {

        lastPackageName = topPackageName;

        if (db.getDataBrightness().get(i).getP_name().equals(topPackageName)) {

            matchedPackageName=db.getDataBrightness().get(i).getP_name();

            if (!db.getDataBrightness().get(i).getCheck().equals("1")) {

                db.updateDataBrightness(db.getDataBrightness().get(i).getId(), "1");

            }

            if(strBrightness.equals("settoBri")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, writing Settings.System needs the write-settings grant; without
                    // it the grant screen for this package is opened, once for the app in front.
                    if (Settings.System.canWrite(context)) {
                        ContentResolver cResolver = getContentResolver();
                        // Manual mode is written first so the level written next is the one in use
                        // rather than being overridden by adaptive brightness.
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, iBriSeek);

                    } else if (!topPackageName.equals(brightnessAskedFor)) {
                        brightnessAskedFor = topPackageName;

                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI opens the write-settings grant page for this app
                        // directly rather than the list of all apps.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                }
            }
        } else if (!topPackageName.equals(getPackageName())) {
            // Leaving a configured app flags its row "0" but does not put back the brightness that
            // was in use before.
            db.updateDataBrightness(db.getDataBrightness().get(i).getId(), "0");
            Log.e("sdf","brightness changed in insta");

        }
    }

}

/**
 * For the app in front, turns on the torch of the first listed camera, which checkIfNeedProtection
 * turns off again when the app in front changes.
 */
public void appFlashlight()
{
   sharedPreference= new SharedPreference();

    for (int i = 0; i < db.getDataFlashlight().size(); i++) {


        lastPackageName = topPackageName;

        if (db.getDataFlashlight().get(i).getP_name().equals(topPackageName)) {

            matchedPackageName=db.getDataFlashlight().get(i).getP_name();

            if (!db.getDataFlashlight().get(i).getCheck().equals("1")) {

                db.updateDataFlashlight(db.getDataFlashlight().get(i).getId(), "1");

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager  camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String      cameraId = null;
                try {
                    if (camManager != null) {
                        // Index 0 is the first camera id the system lists; torch mode is set on
                        // that camera only.
                        cameraId = camManager.getCameraIdList()[0];

                    }
                    if (camManager != null) {
                        camManager.setTorchMode(cameraId, true);
                    }
                } catch (CameraAccessException e) {
                    // A CameraAccessException is dropped, leaving the torch as it was.
                    e.getMessage();
                }
            }





            // The media volume is set only where it is chosen for this app too.
            if (strMedia.equals("settoMedia") && db.checkIfMediaVolumeRecordExist(topPackageName)) {
                // audioManager comes from onCreate, while iAudioSeekVal and strMedia come from the
                // current checkIfNeedProtection pass.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iAudioSeekVal, 0);
            }

        }
      else if (!topPackageName.equals(getPackageName())) {
            db.updateDataFlashlight(db.getDataFlashlight().get(i).getId(), "0");
        }
    }


}

/**
 * Location counts as on when either the GPS or the network provider is enabled; both off gives
 * false.
 */
public boolean isLocationEnabled(Context context)
{
    LocationManager lm = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
    boolean gps_enabled = false;
    boolean network_enabled = false;

    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    return (gps_enabled || network_enabled);
}

/**
 * For the app in front, stores whether location is on in LOCATION_SETTINGS and shows the location
 * overlay prompt when it is off; with no matching row any such prompt is removed.
 */
public void appLocation()
{
    sharedPreference=new SharedPreference();

    boolean matched = false;


    for (int i = 0; i < db.getDataLocation().size(); i++) {


        lastPackageName = topPackageName;

        if (db.getDataLocation().get(i).getP_name().equals(topPackageName)) {
            matchedPackageName=db.getDataLocation().get(i).getP_name();
            matched = true;
            if (!db.getDataLocation().get(i).getCheck().equals("1")) {
                db.updateDataLocation(db.getDataLocation().get(i).getId(), "1");
            }

            if (isLocationEnabled(context)) {

                removeLocationDialog();

               savePreferencesString("LOCATION_SETTINGS", "on");
            }
            else
            {

              savePreferencesString("LOCATION_SETTINGS", "off");
            }


            // Reads back the value committed just above through sp, the same default store, so
            // this is true exactly when isLocationEnabled returned false.
            if (sp.getString("LOCATION_SETTINGS", "off").equals("off")) {

                // The toast repeats on every pass while location stays off, but showLocationDialog
                // adds its view only once.
                Toast.makeText(context, "GPS is off", Toast.LENGTH_SHORT).show();

                showLocationDialog(context, "GPS");

            }
        } else if(!topPackageName.equals(getPackageName())) {
            db.updateDataLocation(db.getDataLocation().get(i).getId(), "0");


        }
    }

    if (!matched) {
        removeLocationDialog();
    }
}
    /**
     * Overlay prompt for location. The Wi-Fi and mobile data prompts use their own WindowManager
     * and view fields, so the location, Wi-Fi and mobile data prompts can be shown and removed
     * independently.
     */
    public void showLocationDialog(Context context, String featureText) {

        // removeLocationDialog clears only locationDialogView, so a null view is what allows the
        // dialog to be added again.
        if (locationWindowManager != null && locationDialogView != null) {
            // Dialog is already visible, do nothing
            return;
        }

        locationWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the window's size and placement come only from the
        // LayoutParams built below.
        locationDialogView = inflater.inflate(R.layout.location_manager_dialog, null);


        TextView tvHead = locationDialogView.findViewById(R.id.dialog_conform_txt_header);
        TextView textSecondTitle = locationDialogView.findViewById(R.id.text_second_title);
         Button btnSave = locationDialogView.findViewById(R.id.btn_ok);
        Button btnCancel = locationDialogView.findViewById(R.id.btn_cancel);


        tvHead.setText("Enable " + featureText);
        textSecondTitle.setText(featureText + " is required for using this app.\nPlease enable it.");

        // The prompt is removed before the settings screen is opened, so the overlay does not sit
        // on top of it.
        btnSave.setOnClickListener(view -> {

            removeLocationDialog();

            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

        btnCancel.setOnClickListener(view -> {
            // Remove the custom dialog when the "Cancel" button is clicked

            removeLocationDialog();
        });

        // TYPE_APPLICATION_OVERLAY needs API 26 and the draw-over-other-apps grant;
        // FLAG_NOT_FOCUSABLE leaves key input with the app below while the buttons still get
        // touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;

        locationWindowManager.addView(locationDialogView, params);
    }
    /**
     * Same layout and window setup as showLocationDialog, using its own fields; the OK button
     * opens the Wi-Fi settings screen.
     */
    public void showWifiDialog(Context context, String featureText) {

        // A non-null wifiDialogView means the prompt is on screen, so repeated passes add it only
        // once.
        if (wifiWindowManager != null && wifiDialogView != null) {
            // Dialog is already visible, do nothing
            return;
        }
        wifiWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        wifiDialogView = inflater.inflate(R.layout.location_manager_dialog, null);

        TextView tvHead = wifiDialogView.findViewById(R.id.dialog_conform_txt_header);
        TextView textSecondTitle = wifiDialogView.findViewById(R.id.text_second_title);
         Button btnSave = wifiDialogView.findViewById(R.id.btn_ok);
       Button btnCancel = wifiDialogView.findViewById(R.id.btn_cancel);

        tvHead.setText("Enable " + featureText);
        textSecondTitle.setText(featureText + " is required for using this app.\nPlease enable it.");


        btnSave.setOnClickListener(view -> {

            removeWifiDialog();

                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });
        btnCancel.setOnClickListener(view -> {
            // Remove the custom dialog when the "Cancel" button is clicked

            removeWifiDialog();
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;

        wifiWindowManager.addView(wifiDialogView, params);
    }
    /**
     * Same pattern again with its own fields; what the OK button opens depends on isMIUIDevice.
     */
    public void showMobileDataDialog(Context context, String featureText) {

        if (mobileDataWindowManager != null && mobileDataDialogView != null) {
            // Dialog is already visible, do nothing
            return;
        }
        mobileDataWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mobileDataDialogView = inflater.inflate(R.layout.location_manager_dialog, null);

        // Set the title and second title based on the passed text
        TextView tvHead = mobileDataDialogView.findViewById(R.id.dialog_conform_txt_header);
        TextView textSecondTitle = mobileDataDialogView.findViewById(R.id.text_second_title);
        Button btnSave = mobileDataDialogView.findViewById(R.id.btn_ok);
        Button btnCancel = mobileDataDialogView.findViewById(R.id.btn_cancel);

        tvHead.setText("Enable " + featureText);
        textSecondTitle.setText(featureText + " is required for using this app.\nPlease enable it.");


        btnSave.setOnClickListener(view -> {

            removeMobileDataDialog();

            // Where isMIUIDevice is false the data usage screen opens; where it is true the
            // network operator screen opens only when isMobileDataEnabled reports data off, and
            // otherwise the button only closes the prompt.
            if (!isMIUIDevice()) {
                Intent intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else {
                    if (!isMobileDataEnabled(context)) {
                        Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

        });
        btnCancel.setOnClickListener(view -> {
            // Remove the custom dialog when the "Cancel" button is clicked

            removeMobileDataDialog();
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;

        mobileDataWindowManager.addView(mobileDataDialogView, params);
    }
    /**
     * Nulling the view is what lets showLocationDialog add a fresh one next time; the WindowManager
     * reference is kept.
     */
    private void removeLocationDialog() {
        // Both fields are checked, so a second call, or a call before any show, does nothing.
        if (locationWindowManager != null && locationDialogView != null) {
            locationWindowManager.removeView(locationDialogView);
            locationDialogView = null;
        }
    }
    /**
     * Same rule as removeLocationDialog: it does nothing when no Wi-Fi prompt is on screen.
     */
    private void removeWifiDialog() {
        if (wifiWindowManager != null && wifiDialogView != null) {
            wifiWindowManager.removeView(wifiDialogView);
            wifiDialogView = null;
        }
    }
    private void removeMobileDataDialog() {
        if (mobileDataWindowManager != null && mobileDataDialogView != null) {
            mobileDataWindowManager.removeView(mobileDataDialogView);
            mobileDataDialogView = null;
        }
    }


    /**
     * Mirrors the torch part of appFlashlight with false; called when the app in front changes and
     * from onDestroy.
     */
    public void torchOff()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager  camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String      cameraId = null;
            try {
                if (camManager != null) {
                    cameraId = camManager.getCameraIdList()[0];
                }
                if (camManager != null) {
                    camManager.setTorchMode(cameraId, false);
                }
            } catch (CameraAccessException e) {
                e.getMessage();
            }
        }

    }
    /**
     * A null view means that prompt is not on screen; the WindowManager fields stay set after the
     * first show.
     */
    WindowManager locationWindowManager, wifiWindowManager, mobileDataWindowManager;
    View locationDialogView, wifiDialogView, mobileDataDialogView;

    String strSmartSwitch;
    Context context;
    Handler handler;

    @Override
    public void onDestroy() {

        // The torch is switched off here so it does not stay lit after the service stops.
        torchOff();
        // The prompts and the repeating runnable go with the service.
        removeLocationDialog();
        removeWifiDialog();
        removeMobileDataDialog();
        handler.removeCallbacksAndMessages(null);
        Log.d("rb", "onDestroy: service");
        super.onDestroy();
        // The interrupt wakes the watch thread from its sleep, or makes its next sleep throw at
        // once, and run then returns.
        mAppStartWatchThread.interrupt();


    }
    // MobileNetwork
    private void haveMobileDataConnection() {
        // Data on: prompt removed and WIRELESS_SETTINGS set "off". Data off, or state unreadable:
        // set "on" and the prompt shown. The key is shared with haveWifiConnection, so whichever
        // of the two runs last decides the stored value.
        if (isMobileDataEnabled(context)) {

            removeMobileDataDialog();

            savePreferencesString("WIRELESS_SETTINGS", "off");
        } else {


            savePreferencesString("WIRELESS_SETTINGS", "on");

            // Reads back the "on" committed just above, so the prompt is shown whenever this
            // branch runs.
            if (sp.getString("WIRELESS_SETTINGS", "off").equals("on")) {



                showMobileDataDialog(context, "Mobile Data");

            }
        }
    }
    /**
     * True when the lower-cased manufacturer contains the fixed text or the named system property
     * is non-empty; a failed property read returns "" and so counts as not set.
     */
    public boolean isMIUIDevice() {
        // Check for specific MIUI-specific attributes or properties
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        return manufacturer.contains("xiaomi") || !miuiVersion.isEmpty();
    }

    private String getSystemProperty(String propName) {
        String value = "";
        try {
            // android.os.SystemProperties is hidden from the SDK, so it is reached by reflection;
            // invoke on a static method ignores its receiver, and get returns an empty string for
            // an unset property. Any failure leaves value as "".
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            value = (String) getMethod.invoke(systemPropertiesClass, propName);
        } catch (Exception e) {
            // Ignore or log the exception
        }
        return value;
    }
    /**
     * Only SIM_STATE_ABSENT counts as no SIM; unknown, locked and not-ready states all count as
     * inserted, and a null TelephonyManager gives false.
     */
    public boolean isSimCardInserted(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }
    // Wifi
    private void haveWifiConnection() {
        // Connected: the shared WIRELESS_SETTINGS key is set "off" and the prompt removed. Not
        // connected: the key is set "on" and read straight back, so the prompt or settings screen
        // always follows.
        if (isWifiConnected(context)) {
            savePreferencesString("WIRELESS_SETTINGS", "off");
            removeWifiDialog();
        } else {
            savePreferencesString("WIRELESS_SETTINGS", "on");
            if (sp.getString("WIRELESS_SETTINGS", "off").equals("on")) {
                // The overlay type used by showWifiDialog needs API 26; older versions open the
                // Wi-Fi settings screen directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showWifiDialog(context, "Wi-fi");
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
    /**
     * Static and dependent only on its argument; true only when the active network runs over
     * Wi-Fi, and a null ConnectivityManager gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For Android Marshmallow (API 23) and above
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork);
                // Example: Wi-Fi switched on but not joined while cellular carries traffic gives
                // false, because the active network's transport is cellular.
                return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                // For older versions (pre-Marshmallow)
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Calls the hidden getMobileDataEnabled on the runtime ConnectivityManager class by
     * reflection; any failure, including a missing method or a null manager, returns false, which
     * makes haveMobileDataConnection show its prompt.
     */
    public boolean isMobileDataEnabled(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Class<?> connectivityManagerClass =
                    Class.forName(connectivityManager.getClass().getName());
            // getDeclaredMethod looks only at the runtime class itself, not its superclasses, and
            // setAccessible lets a non-public method be invoked.
            Method method = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {

            return false; // Default to false if we cannot determine the current setting.
        }
    }
    // on/off values
    private void savePreferencesString(String Key, String val) {
        // Uses the default store, which is what sp reads; commit writes synchronously, so the
        // read-backs in appLocation, haveWifiConnection and haveMobileDataConnection see the new
        // value.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MySwitchService.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Key, val);
        editor.commit();
    }

    // APPUSAGE TYPE UPDATE THREAD
    private class AppStartWatchThread extends Thread {
        /**
         * Loops until interrupted: sleep one second, then either start a scan with this service as
         * the receiver, passing 0 to fetchFor as given, or ask for usage access.
         */
        @Override
        public void run() {
            super.run();
            while (true) {

                try {
                    Thread.sleep(1000);
                    if (Monitor.hasUsagePermission()) {
                        Monitor.scan().getAppLists(MySwitchService.this)
                                .fetchFor(0);
                    } else {
                        // Without usage access the request is repeated every second until it is
                        // granted or the thread is interrupted.
                        Monitor.requestUsagePermission();
                    }



                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interrupted by onDestroy: stop watching
                    return;
                }

            }
        }

    }





}
