/*
 * Exercises the settings screen, whose switches and three chooser dialogs write the
 * default-preference keys that the service reads. The helpers act on ShadowDialog.getLatestDialog,
 * so every lookup targets the dialog opened last. A press performs the click and then idles the
 * main looper, so the dialog's follow-up work is done before the assertions run. Radio states are
 * read from the drawable resource each ImageView was created from.
 */
package com.telvinix.quick.toggle.mobile.settings;

import static com.telvinix.quick.toggle.mobile.settings.TestSupport.click;
import static com.telvinix.quick.toggle.mobile.settings.TestSupport.defaultPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.telvinix.quick.toggle.mobile.settings.Activity.EasyToggleSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity settings() throws Exception {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), EasyToggleSettingActivity.class));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static int radio(int id) {
        // Compares resource ids rather than pixels: ic_radio_on marks the selected choice.
        return shadowOf(((ImageView) dialog().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void press(int id) {
        dialog().findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void choicesMadeFromTheLauncherAreSavedWhereTheServiceReadsThem() throws Exception {
        Activity main = TestSupport.startLauncher();
        click(main, "Settings");
        // Starts the activity that the launcher queued, so the settings screen is reached the way
        // a user reaches it.
        Activity settings = TestSupport.follow(main);
        assertTrue(settings instanceof EasyToggleSettingActivity);

        ((ToggleButton) settings.findViewById(R.id.tb_wifionoff)).performClick();
        assertEquals("on", defaultPrefs().getString("tbWifionoff", ""));

        click(settings, "Media volume");
        press(R.id.img_set_to_media);
        assertEquals("settoMedia", defaultPrefs().getString("imgMedia", ""));
        ((SeekBar) dialog().findViewById(R.id.sb_media_volume)).setProgress(5);
        assertEquals(5, defaultPrefs().getInt("strMediaSeek", -1));
        press(R.id.ll_media_ok);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void eachSwitchSavesOnAndOffUnderItsKey() throws Exception {
        Activity settings = settings();
        // ids and keys are paired by index; the flashlight and location switches save under "img"
        // keys.
        int[] ids = {R.id.tb_wifionoff, R.id.tb_mobile_network, R.id.tb_flashlight, R.id.tb_location};
        String[] keys = {"tbWifionoff", "tbMobileNetworkOnOff", "imgflashlight", "imglocation"};
        for (int i = 0; i < ids.length; i++) {
            ToggleButton toggle = settings.findViewById(ids[i]);
            toggle.performClick();
            assertEquals(keys[i], "on", defaultPrefs().getString(keys[i], ""));
            toggle.performClick();
            assertEquals(keys[i], "off", defaultPrefs().getString(keys[i], ""));
        }
    }

    @Test
    public void eachChooserSavesItsTwoChoicesAndShowsTheSavedOne() throws Exception {
        Activity settings = settings();
        // Each row holds the label, the preference key, the "keep current" value and the "set to"
        // value. The radios rows list the keep and set-to views in the same order.
        String[][] choosers = {
                {"Bluetooth", "imgbluetooth", "currentsetting", "settobluetooth"},
                {"Brightness", "imgbrightness", "currentBri", "settoBri"},
                {"Media volume", "imgMedia", "currentMedia", "settoMedia"}};
        int[][] radios = {
                {R.id.img_keep_current_setting, R.id.img_set_to},
                {R.id.img_keep_current_brightness, R.id.img_set_to_brightness},
                {R.id.img_keep_current_media, R.id.img_set_to_media}};
        for (int i = 0; i < choosers.length; i++) {
            String[] c = choosers[i];
            click(settings, c[0]);
            // Nothing is saved yet, so "keep current" shows as selected.
            assertEquals(c[0], R.drawable.ic_radio_on, radio(radios[i][0]));
            assertEquals(c[0], R.drawable.ic_radio_off, radio(radios[i][1]));
            press(radios[i][1]);
            assertEquals(c[3], defaultPrefs().getString(c[1], ""));
            // Choosing "set to" saves its value and opens a second dialog, which becomes the
            // latest one; it is dismissed so the next lookup does not find it.
            Dialog follow = dialog();
            assertTrue(c[0] + " opens its second dialog", follow.isShowing());
            follow.dismiss();

            // Reopening shows the saved "set to" choice; pressing "keep current" saves its value
            // and closes the chooser with no second dialog.
            click(settings, c[0]);
            assertEquals(c[0], R.drawable.ic_radio_off, radio(radios[i][0]));
            assertEquals(c[0], R.drawable.ic_radio_on, radio(radios[i][1]));
            Dialog chooser = dialog();
            press(radios[i][0]);
            assertEquals(c[2], defaultPrefs().getString(c[1], ""));
            assertFalse(chooser.isShowing());
        }
    }

    @Test
    public void bluetoothDialogSavesTheStateToSetAndCancelCloses() throws Exception {
        Activity settings = settings();
        click(settings, "Bluetooth");
        press(R.id.img_set_to);
        // In the Bluetooth follow-up dialog, ll_bluetooth is visible and its toggle saves "on"
        // under strBluetooth before cancel closes the dialog.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.ll_bluetooth).getVisibility());
        ((ToggleButton) dialog().findViewById(R.id.tb_bluetooth)).performClick();
        assertEquals("on", defaultPrefs().getString("strBluetooth", ""));
        press(R.id.ll_cancel);
        assertFalse(dialog().isShowing());

        click(settings, "Brightness");
        Dialog chooser = dialog();
        // img_brightness_cancel closes the brightness chooser without saving a choice.
        press(R.id.img_brightness_cancel);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void slidersSpanTheirRangeAndStartAtTheSavedLevelWithoutWritingItBack() throws Exception {
        // 300 is above the brightness slider's maximum of 255, so the slider shows 255 while the
        // stored 300 stays until the user moves it; moving it to 80 stores 80.
        defaultPrefs().edit().putInt("strBriSeek", 300).putInt("strMediaSeek", 4).commit();
        Activity settings = settings();
        click(settings, "Brightness");
        press(R.id.img_set_to_brightness);
        SeekBar brightness = dialog().findViewById(R.id.sb_brightness);
        assertEquals(255, brightness.getMax());
        assertEquals(255, brightness.getProgress());
        assertEquals(300, defaultPrefs().getInt("strBriSeek", -1));
        brightness.setProgress(80);
        assertEquals(80, defaultPrefs().getInt("strBriSeek", -1));
        press(R.id.ll_brightness_ok);

        click(settings, "Media volume");
        press(R.id.img_set_to_media);
        SeekBar volume = dialog().findViewById(R.id.sb_media_volume);
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // The volume slider's maximum follows the music stream's maximum, and the slider starts at
        // the saved 4.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(4, volume.getProgress());
    }

    @Test
    public void savedSwitchesShowAtOpenAndBackClosesTheScreen() throws Exception {
        // Only wifi and location are saved; flashlight has no entry, so it shows unchecked.
        defaultPrefs().edit().putString("tbWifionoff", "on").putString("imglocation", "on").commit();
        Activity settings = settings();
        assertTrue(((ToggleButton) settings.findViewById(R.id.tb_wifionoff)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.tb_location)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_flashlight)).isChecked());
        click(settings, "Back");
        assertTrue(settings.isFinishing());
    }
}
