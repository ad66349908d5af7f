/*
 * Stores the user's chosen state for several quick settings and shows ads around that screen. Four
 * toggle buttons write "on" or "off" to the default SharedPreferences. Three row clicks each open
 * a two-option radio dialog: one option keeps the current setting, the other opens a second dialog
 * with a toggle or seek bar whose value is saved as it changes. Every write goes through
 * savePreferencesString or savePreferencesInt, which commit to the same default preferences file
 * that onCreate reads through sp. In onResume, the FastSave flags, connectivity and the stored
 * "decide" and "Check_R0_N1_RN2_NR3" preferences choose an Ad Manager or AdMob banner and
 * interstitial, or hide the ad container. Back navigation may show a preloaded interstitial before
 * BackScreen finishes the activity and resets the shared EUGeneralHelper flags.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowMetrics;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.Utils.AppConstants;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralClass;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralHelper;
import com.telvinix.quick.toggle.mobile.settings.Utils.MyPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.reflect.Method;

public class EasyToggleSettingActivity extends BaseActivity {
    /**
     * Main-screen toggles; each mirrors one preference key that holds the literal string "on" or
     * "off".
     */
    ToggleButton tbWifionoff, tbMobileNetwork, tbFlashlight, tbLocation;
    /**
     * Read in onCreate; strBluetooth, strBrightness and strMedia are read again from sp each time
     * their radio dialog opens, so the dialog shows the last committed choice.
     */
    String strWifiOnOff, strBluetooth, strBrightness, strMedia, strFlashlight, strLocation, strMobileNetworkOnOff;
    /**
     * Default SharedPreferences of the application context; the save helpers fetch the default
     * file through the activity, which is the same file, so reads here see their commits.
     */
    SharedPreferences sp;
    /**
     * Reassigned each time the brightness dialog opens, so it refers only to the seek bar of the
     * most recent dialog.
     */
    SeekBar sbBrightness;
    /**
     * Stored media volume read in onCreate; it defaults to the music stream's maximum when nothing
     * has been saved.
     */
    int iMediaSeek;
    MyPref myPref;
    /**
     * Ad container from the layout; it is looked up again with findViewById before each use rather
     * than relying on an earlier assignment.
     */
    RelativeLayout rel_ad_layout;
    /**
     * Requests and loaded ads for the two ad back ends; the "decide" preference picks the pair:
     * "0" (also the default) selects Ad Manager, any other value selects AdMob.
     */
    AdRequest banner_adRequest;
    AdManagerAdRequest admanager_banner_request;
    /**
     * Loaded interstitials stay null until the asynchronous load callback fires, and go back to
     * null when a load fails or once the ad is shown.
     */
    InterstitialAd admob_interstitial;
    AdRequest admob_interstitial_adRequest;
    AdManagerInterstitialAd admanager_interstitial;
    AdManagerAdRequest admanager_interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_toggle_setting);
        myPref = new MyPref(this);
        // Marks app-open ads as allowed while this screen is active; DisplayInterstitialAd clears
        // the flag while an interstitial is up and BackScreen sets it again.
        EUGeneralHelper.is_show_open_ad = true;

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        tbWifionoff = findViewById(R.id.tb_wifionoff);
        tbMobileNetwork = findViewById(R.id.tb_mobile_network);
        tbFlashlight = findViewById(R.id.tb_flashlight);
        tbLocation = findViewById(R.id.tb_location);

        // Defaults used when a key was never written: "off" for the toggles and the keep-current
        // values for the three radio dialogs.
        strWifiOnOff = sp.getString("tbWifionoff", "off");
        strMobileNetworkOnOff = sp.getString("tbMobileNetworkOnOff", "off");
        strBluetooth = sp.getString("imgbluetooth", "currentsetting");
        strBrightness = sp.getString("imgbrightness", "currentBri");
        strMedia = sp.getString("imgMedia", "currentMedia");
        strFlashlight = sp.getString("imgflashlight", "off");
        strLocation = sp.getString("imglocation", "off");

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: with a music stream maximum of 15 and no saved value, iMediaSeek becomes 15.
        iMediaSeek = sp.getInt("strMediaSeek", maxVol);

        // A stored value other than "on" or "off" leaves the toggle as the layout defines it. The
        // state is restored before the listener is attached, so restoring it does not trigger a
        // save.
        if (strWifiOnOff.equals("on")) {
            tbWifionoff.setChecked(true);
        } else if (strWifiOnOff.equals("off")) {
            tbWifionoff.setChecked(false);
        }

        tbWifionoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads isChecked instead of the b parameter; both carry the new state, which is
                // committed immediately.
                if (tbWifionoff.isChecked()) {
                    savePreferencesString("tbWifionoff", "on");
                } else if (!tbWifionoff.isChecked()) {
                    savePreferencesString("tbWifionoff", "off");
                }
            }
        });

        // Same restore-then-listen pattern as the Wi-Fi toggle, under the key
        // tbMobileNetworkOnOff.
        if (strMobileNetworkOnOff.equals("on")) {
            tbMobileNetwork.setChecked(true);
        } else if (strMobileNetworkOnOff.equals("off")) {
            tbMobileNetwork.setChecked(false);
        }

        tbMobileNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (tbMobileNetwork.isChecked()) {
                    savePreferencesString("tbMobileNetworkOnOff", "on");
                } else if (!tbMobileNetwork.isChecked()) {
                    savePreferencesString("tbMobileNetworkOnOff", "off");
                }
            }
        });

        if (strFlashlight.equals("on")) {
            tbFlashlight.setChecked(true);
        } else if (strFlashlight.equals("off")) {
            tbFlashlight.setChecked(false);
        }

        // Writes to imgflashlight, the key read into strFlashlight in onCreate.
        tbFlashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (tbFlashlight.isChecked()) {
                    savePreferencesString("imgflashlight", "on");
                } else if (!tbFlashlight.isChecked()) {
                    savePreferencesString("imgflashlight", "off");
                }
            }
        });

        if (strLocation.equals("on")) {
            tbLocation.setChecked(true);
        } else if (strLocation.equals("off")) {
            tbLocation.setChecked(false);
        }

        // Writes to imglocation, the key read into strLocation in onCreate.
        tbLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (tbLocation.isChecked()) {
                    savePreferencesString("imglocation", "on");

                } else if (!tbLocation.isChecked()) {
                    savePreferencesString("imglocation", "off");

                }

            }
        });
    }

    /**
     * Second-stage Bluetooth dialog, opened from onBluetoothClick when the user picks the set-to
     * option. It inflates the shared layout_dialog and makes only its Bluetooth section visible;
     * the other second-stage dialogs reuse that layout the same way. The toggle stores its state
     * under strBluetooth, a different key from imgbluetooth, which holds the radio choice.
     */
    public void onBluetoothDailog() {
        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do not close it; only the cancel row dismisses
        // it.
        d.setCancelable(false);
        // Transparent window background, so only the layout's own drawables are visible around the
        // content.
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        d.setContentView(R.layout.layout_dialog);

        LinearLayout ll_bluetooth = d.findViewById(R.id.ll_bluetooth);
        ll_bluetooth.setVisibility(View.VISIBLE);

        LinearLayout ll_cancel = d.findViewById(R.id.ll_cancel);
        String txt;
        ToggleButton tbBluetooth = d.findViewById(R.id.tb_bluetooth);

        // Defaults to "off" when no Bluetooth state has been saved.
        txt = sp.getString("strBluetooth", "off");

        // Restored before the listener is attached, so opening the dialog does not write the
        // preference.
        if (txt.equals("on")) {
            tbBluetooth.setChecked(true);
        } else if (txt.equals("off")) {
            tbBluetooth.setChecked(false);
        }

        tbBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (tbBluetooth.isChecked()) {
                    savePreferencesString("strBluetooth", "on");
                } else if (!tbBluetooth.isChecked()) {
                    savePreferencesString("strBluetooth", "off");
                }
            }
        });

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Second-stage brightness dialog. Each progress change is committed to strBriSeek, so the
     * value is already saved when OK is pressed; the OK row only dismisses.
     */
    public void onBrightnessDailog() {
        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        d.setContentView(R.layout.layout_dialog);

        LinearLayout ll_brightness = d.findViewById(R.id.ll_brightness);
        ll_brightness.setVisibility(View.VISIBLE);

        LinearLayout ll_brightness_ok = d.findViewById(R.id.ll_brightness_ok);

        sbBrightness = d.findViewById(R.id.sb_brightness);

        // The seek bar range depends on the device: 0 to 4000 when isMIUIDevice returns true,
        // otherwise 0 to 255. The stored value is a raw seek bar position, so a value saved under
        // one range is read back unchanged under the other.
        if (isMIUIDevice()) {
            sbBrightness.setMax(4000);
        } else {
            sbBrightness.setMax(255);
        }

        // The default of 255 is the top of the 0-255 range, but only about 6 percent of the 4000
        // range.
        int iBriSeek = sp.getInt("strBriSeek", 255);

        // SeekBar clamps the value to the current max; for example, 4000 restored on a 255-max bar
        // shows as 255. The listener is attached afterwards, so this does not rewrite the stored
        // value.
        sbBrightness.setProgress(iBriSeek);

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                savePreferencesInt("strBriSeek", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ll_brightness_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Returns true when the lower-cased manufacturer string contains the fixed vendor name, or
     * when the vendor UI version system property is non-empty; either check alone is enough.
     */
    public boolean isMIUIDevice() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");

        return manufacturer.contains("xiaomi") || !miuiVersion.isEmpty();
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties, which is not in
     * the public SDK. Any failure, such as a missing class or method, returns an empty string,
     * which isMIUIDevice treats as an absent property.
     */
    private String getSystemProperty(String propName) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            // The class object is passed as the receiver; Method.invoke ignores the receiver for a
            // static method.
            return (String) getMethod.invoke(systemPropertiesClass, propName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Second-stage media volume dialog. The seek bar range comes from the music stream's maximum,
     * so stored values are volume steps, and each change is committed to strMediaSeek.
     */
    public void onMediaVolumeDailog() {

        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        d.setContentView(R.layout.layout_dialog);

        LinearLayout ll_media_volume = d.findViewById(R.id.ll_media_volume);
        ll_media_volume.setVisibility(View.VISIBLE);

        LinearLayout ll_media_ok = d.findViewById(R.id.ll_media_ok);

        SeekBar sbMediaVolume = d.findViewById(R.id.sb_media_volume);


        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A local variable that shadows the field; with no saved value it defaults to maxVolume,
        // for example 15 on a 15-step stream, which places the thumb at the end.
        int iMediaSeek = sp.getInt("strMediaSeek", maxVolume);

        // Setting max before progress keeps the restored value from being clamped against the
        // bar's previous range.
        sbMediaVolume.setMax(maxVolume);
        sbMediaVolume.setProgress(iMediaSeek);

        sbMediaVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                savePreferencesInt("strMediaSeek", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ll_media_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Uses commit, which writes synchronously, so the value is stored before the method returns.
     */
    private void savePreferencesString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(EasyToggleSettingActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Integer counterpart of savePreferencesString, used by both seek bars.
     */
    private void savePreferencesInt(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(EasyToggleSettingActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Opens the Bluetooth radio dialog from set_settings_dialog with only its Bluetooth section
     * visible. Keep-current stores "currentsetting" under imgbluetooth and closes the dialog.
     * Set-to stores "settobluetooth" and chains into onBluetoothDailog.
     */
    public void onBluetoothClick(View v) {

        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        d.setContentView(R.layout.set_settings_dialog);

        LinearLayout ll_bluetooth = d.findViewById(R.id.ll_bluetooth);
        ll_bluetooth.setVisibility(View.VISIBLE);

        LinearLayout ll_cancel_bluetooth = d.findViewById(R.id.img_cancel);
        final ImageView img_keep_current_setting = d.findViewById(R.id.img_keep_current_setting);
        final ImageView img_set_to_bluetooth = d.findViewById(R.id.img_set_to);

        // An unexpected stored value matches neither branch and leaves both radio images as the
        // layout draws them.
        strBluetooth = sp.getString("imgbluetooth", "currentsetting");

        if (strBluetooth.equals("currentsetting")) {
            img_keep_current_setting.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
            img_set_to_bluetooth.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
        } else if (strBluetooth.equals("settobluetooth")) {
            img_keep_current_setting.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
            img_set_to_bluetooth.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
        }

        img_keep_current_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgbluetooth", "currentsetting");
                img_keep_current_setting.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
                img_set_to_bluetooth.setImageDrawable(getDrawable(R.drawable.ic_radio_off));

                d.dismiss();
            }
        });

        img_set_to_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgbluetooth", "settobluetooth");
                img_keep_current_setting.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
                img_set_to_bluetooth.setImageDrawable(getDrawable(R.drawable.ic_radio_on));

                // The second dialog is shown before this one is dismissed; the brightness and
                // media flows dismiss first. In both orders, only the new dialog remains visible.
                onBluetoothDailog();

                d.dismiss();
            }
        });

        ll_cancel_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Brightness counterpart of onBluetoothClick, using the values "currentBri" and "settoBri"
     * under imgbrightness and chaining into onBrightnessDailog.
     */
    public void onAdaptiveBrightnessClick(View v) {

        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        d.setContentView(R.layout.set_settings_dialog);

        // These view IDs differ from the Bluetooth section's because all three sections live in
        // the same set_settings_dialog layout.
        ImageView img_keep_current_brightness = d.findViewById(R.id.img_keep_current_brightness);
        ImageView img_set_to_brightness = d.findViewById(R.id.img_set_to_brightness);
        LinearLayout ll_cancel_brightness = d.findViewById(R.id.img_brightness_cancel);

        LinearLayout ll_adaptive_brightness = d.findViewById(R.id.ll_adaptive_brightness);
        ll_adaptive_brightness.setVisibility(View.VISIBLE);

        strBrightness = sp.getString("imgbrightness", "currentBri");

        if (strBrightness.equals("currentBri")) {
            img_keep_current_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
            img_set_to_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
        } else if (strBrightness.equals("settoBri")) {
            img_keep_current_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
            img_set_to_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
        }

        img_keep_current_brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgbrightness", "currentBri");
                img_keep_current_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
                img_set_to_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_off));

                d.dismiss();
            }
        });

        img_set_to_brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgbrightness", "settoBri");
                img_keep_current_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
                img_set_to_brightness.setImageDrawable(getDrawable(R.drawable.ic_radio_on));

                d.dismiss();

                onBrightnessDailog();

            }
        });

        ll_cancel_brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Media counterpart of onBluetoothClick, using the values "currentMedia" and "settoMedia"
     * under imgMedia and chaining into onMediaVolumeDailog.
     */
    public void onMediaVolumeClick(View v) {

        final Dialog d = new Dialog(EasyToggleSettingActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        d.setContentView(R.layout.set_settings_dialog);

        ImageView img_keep_current_media = d.findViewById(R.id.img_keep_current_media);
        ImageView img_set_to_media = d.findViewById(R.id.img_set_to_media);
        LinearLayout ll_cancel_media = d.findViewById(R.id.img_media_volume_cancel);

        LinearLayout ll_media_volume = d.findViewById(R.id.ll_media_volume);
        ll_media_volume.setVisibility(View.VISIBLE);

        strMedia = sp.getString("imgMedia", "currentMedia");

        if (strMedia.equals("currentMedia")) {
            img_keep_current_media.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
            img_set_to_media.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
        } else if (strMedia.equals("settoMedia")) {
            img_keep_current_media.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
            img_set_to_media.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
        }

        img_keep_current_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgMedia", "currentMedia");
                img_keep_current_media.setImageDrawable(getDrawable(R.drawable.ic_radio_on));
                img_set_to_media.setImageDrawable(getDrawable(R.drawable.ic_radio_off));

                d.dismiss();
            }
        });

        img_set_to_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferencesString("imgMedia", "settoMedia");
                img_keep_current_media.setImageDrawable(getDrawable(R.drawable.ic_radio_off));
                img_set_to_media.setImageDrawable(getDrawable(R.drawable.ic_radio_on));

                d.dismiss();

                onMediaVolumeDailog();
            }
        });

        ll_cancel_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Routes through onBackPressed, so a back tap on the screen gets the same interstitial
     * handling as the system back action.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // super.onResume runs inside the try, so exceptions from it or from the ad setup are
        // caught here and not rethrown.
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * First gate: the REMOVE_ADS flag or no connectivity hides the ad container; otherwise
     * AdsProcess decides. Because this runs on every resume, the ad state is recomputed each time
     * the screen returns.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Second gate: ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set, and not when
        // Check_R0_N1_RN2_NR3 equals "5". In the "5" case the container is neither shown nor
        // hidden here.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                LoadAd();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Preloads the interstitial only when Show_Inter_Back is set, and skips the banner when
     * Check_R0_N1_RN2_NR3 equals "4". So "4" gives an interstitial without a banner, and "5",
     * checked in AdsProcess, gives neither. Both comparisons ignore case.
     */
    private void LoadAd() {
        try {
            if (EUGeneralHelper.Show_Inter_Back) {
                LoadAdMobInterstitialAd();
            }
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadAdMobBannerAd() {
        // Builds a new banner on every call, which happens on each resume; removeAllViews drops
        // the previous banner so banners do not stack. "decide" picks Ad Manager with the
        // ADX_banner unit ID, or AdMob with ADMOB_banner.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout =  findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdManagerAdView adManagerAdView = new AdManagerAdView(this);
            adManagerAdView.setAdSize(getAdSize());
            adManagerAdView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            adManagerAdView.loadAd(admanager_banner_request);
            // Full width, with the height wrapped to the adaptive banner's height.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout =  findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adManagerAdView, adParams);
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout =  findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout =  findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, adParams);
        }
    }

    /**
     * Computes an anchored adaptive banner size from the width in dp. On API 30 and above the
     * width comes from the current window bounds, which track the window size; below that it is
     * the display width. Example: 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            widthPixels = bounds.width();
        }
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Sets the container to GONE, so it takes no layout space.
     */
    private void HideViews() {
        rel_ad_layout =  findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Starts an asynchronous load whose result arrives later in the callback. Until then the
     * holder stays null, and a back press falls through ShowAdMobInterstitialAd to BackScreen. The
     * ADX_interstitial or ADMOB_interstitial unit ID is chosen by "decide", as for the banner.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        admanager_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        admanager_interstitial = null;
                    }
                });
            } else {
                admob_interstitial_adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, myPref.getPref("ADMOB_interstitial", ""), admob_interstitial_adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        admob_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        admob_interstitial = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only when one has loaded and the app process is at least STARTED.
     * ProcessLifecycleOwner reports the state of the whole app, not of this activity. Every other
     * path goes straight to BackScreen.
     */
    private void ShowAdMobInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            if (admob_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Registers a callback so that BackScreen runs when the ad is dismissed, then shows the ad and
     * clears is_show_open_ad. BackScreen sets the flag again after dismissal.
     */
    private void DisplayInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the holder once the ad has shown means a later
                        // ShowAdMobInterstitialAd sees null and goes straight to BackScreen
                        // instead of reusing this ad.
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admanager_interstitial.show(this);
            EUGeneralHelper.is_show_open_ad = false;
        } else {
            if (admob_interstitial != null) {
                admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admob_interstitial.show(this);
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial path needs Show_Inter_Back, the Play Store flag and no REMOVE_ADS flag;
        // any other combination leaves through BackScreen. The super call and the exit transition
        // below run after whichever branch was taken.
        if (EUGeneralHelper.Show_Inter_Back) {
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        super.onBackPressed();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Sets both EUGeneralHelper flags to true, finishes this activity and applies the exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        EUGeneralHelper.Show_Inter_Back = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
