/*
 * Tests the static helpers of EUGeneralClass against an ApplicationsActivity that is opened before
 * each test: share and more-apps intents, the rate, exit and consent dialogs, the online check,
 * bar colours, toasts and md5. The dialog tests take ShadowDialog.getLatestDialog after each call
 * and press buttons by id, idling the main looper after every press. Several helpers change static
 * or library-wide state (EUGeneralHelper.is_show_open_ad, the consent status, FastSave flags), and
 * the assertions read that state right after the press.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.telvinix.quick.toggle.mobile.settings.Activity.ApplicationsActivity;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EUGeneralClassTest {
    private Activity screen;

    @Before
    public void openScreen() throws Exception {
        screen = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ApplicationsActivity.class));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void shareAppOffersTheNameAndStoreAddressAsText() {
        EUGeneralClass.ShareApp(screen);
        // The share intent comes wrapped in a chooser. Its text is the app name, " :", a line
        // break, then the rate URL prefix joined to the package name.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(screen.getString(R.string.app_name) + " :\n" + EUGeneralHelper.rate_url + screen.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensTheMakersPage() {
        EUGeneralClass.MoreApps(screen);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(EUGeneralHelper.more_url, opened.getDataString());
    }

    @Test
    public void rateDialogOpensTheStorePageOrCloses() {
        // The flag is set first so the test can show that pressing yes clears it.
        EUGeneralHelper.is_show_open_ad = true;
        EUGeneralClass.ConformRateDialog(screen);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Rate us", text(rate, R.id.dialog_conform_txt_header));
        press(rate, R.id.dialog_conform_btn_yes);
        assertEquals(EUGeneralHelper.rate_url + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(EUGeneralHelper.is_show_open_ad);
        assertFalse(rate.isShowing());

        EUGeneralClass.ConformRateDialog(screen);
        Dialog again = ShadowDialog.getLatestDialog();
        press(again, R.id.dialog_conform_btn_no);
        assertFalse(again.isShowing());
        // The no button closes the dialog and starts nothing, so the queue is empty.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exitDialogFinishesTheScreenOrCancels() {
        // The no button is labelled "Cancel" and must leave the activity running; pressing yes on
        // a second dialog finishes it.
        EUGeneralClass.ExitDialog(screen, screen);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(exit, R.id.dialog_conform_txt_header));
        assertEquals("Are you sure you want to exit from application?", text(exit, R.id.dialog_conform_txt_message));
        assertEquals("Cancel", text(exit, R.id.dialog_conform_btn_no));
        press(exit, R.id.dialog_conform_btn_no);
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        EUGeneralClass.ExitDialog(screen, screen);
        press(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void consentChoicesStoreTheirStatusAndFlags() {
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        EUGeneralClass.DoConsentProcess(screen);
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent dialog cannot be cancelled, and "learn more" opens the policy page while the
        // dialog stays up.
        assertFalse(shadowOf(consent).isCancelable());
        assertEquals(screen.getString(R.string.app_name), text(consent, R.id.eudialog_txt_appname));
        press(consent, R.id.eudialog_lbl_learnmore);
        assertEquals("https://policy.example/privacy", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(consent.isShowing());

        press(consent, R.id.eudialog_rel_continue);
        assertFalse(consent.isShowing());
        // Continue stores PERSONALIZED and three FastSave flags. Each default passed to getBoolean
        // is the opposite of the expected value, so a key that was never written fails the check.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(screen).getConsentStatus());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertEquals("Thank you for continue to see personalize ads!", ShadowToast.getTextOfLatestToast());

        // Reopened with true, the dialog's "irrelevant" choice stores NON_PERSONALIZED and sets
        // the non-personalised flag.
        EUGeneralClass.ShowAdMobConsentDialog(true, screen);
        press(ShadowDialog.getLatestDialog(), R.id.eudialog_rel_irrelevant);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(screen).getConsentStatus());
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    /**
     * Replaces the capabilities of the active network with only the given transports and then asks
     * isOnline; each call overwrites the previous set.
     */
    private static boolean onlineWith(int... transports) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(caps).addTransportType(transport);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        return EUGeneralClass.isOnline(app);
    }

    @Test
    public void onlineThroughWifiLikeOrCellularTransportsOnly() {
        assertTrue(onlineWith(NetworkCapabilities.TRANSPORT_WIFI));
        assertTrue(onlineWith(NetworkCapabilities.TRANSPORT_CELLULAR));
        // VPN alone counts as offline, and so does having no active network info.
        assertFalse(onlineWith(NetworkCapabilities.TRANSPORT_VPN));
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(EUGeneralClass.isOnline(screen));
    }

    @Test
    public void barsTakeTheAppBlueAndToastsShowTheirText() {
        EUGeneralClass.BottomNavigationColor(screen);
        int blue = screen.getColor(R.color.d_blue);
        assertEquals(blue, screen.getWindow().getStatusBarColor());
        assertEquals(blue, screen.getWindow().getNavigationBarColor());
        EUGeneralClass.ShowErrorToast(screen, "No connection");
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5IsLowerCaseHexWithEachBytePadded() {
        // Empty input gives 32 lower-case hex digits, 2 per byte of the 16-byte digest. The
        // expected value contains "00", so a byte below 16 must keep its leading zero.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EUGeneralClass.md5(""));
    }
}
