/*
 * Drives MainActivity and the other screens under Robolectric against config text served by a JDK
 * HttpServer on the loopback address, then checks what lands in MyPref and what the ad layout
 * shows. A screen resume starts the config read. Each test waits for the server's request counter
 * to move and for the result to reach the main thread before it asserts. The first tests cover
 * parsing of the @-separated line and its failure cases. The rest cover how DECIDE, the check
 * value and the FastSave flags pick, drop or hide the banner, and how Back behaves when no
 * interstitial is loaded.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import static com.telvinix.quick.toggle.mobile.settings.TestSupport.await;
import static com.telvinix.quick.toggle.mobile.settings.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sun.net.httpserver.HttpServer;
import com.telvinix.quick.toggle.mobile.settings.Applications.ListAllApplicationsActivity;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.TestSupport;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralHelper;
import com.telvinix.quick.toggle.mobile.settings.Utils.MyPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndAdsTest {
    /**
     * Seven '::' ids for the ADX group and seven for AdMob, then DECIDE, INTER_APPOPEN,
     * Splash_Exit_Ads, the check value filled in by %s, and SPLASH_BANNER. The first test maps x0,
     * x1, y1 and y6 to their keys.
     */
    private static final String LINE = "x0::x1::x2::x3::x4::x5::x6@y0::y1::y2::y3::y4::y5::y6@1@ia@se@%s@sb";

    private final MyPref myPref = new MyPref(RuntimeEnvironment.getApplication());
    /**
     * Counts answered requests. The handler increments it only after close, so a rise means the
     * response has gone out.
     */
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;
    /**
     * volatile because the test thread writes it while the server's own thread reads it on each
     * request.
     */
    private volatile String config = "";

    /** The config text, served from this machine; any other path answers 404. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into file_url below; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/config.txt");
            // A length of -1 sends the 404 with no body. For an empty config the length is 0,
            // which HttpServer treats as a chunked body that ends at once.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        // Points every screen's config read at this server, using the one path the handler answers
        // 200 for.
        EUGeneralHelper.file_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.txt";
        EUGeneralHelper.Show_Inter_Back = true;
    }

    @After
    public void stop() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }


    /** Resumes the screen and waits until its config read has come back to the main thread. */
    private void resumeAndFetch(ActivityController<?> screen) throws InterruptedException {
        int before = served.get();
        // Pausing first makes resume() run onResume again, which starts a new read.
        screen.pause().resume();
        assertTrue(await(() -> served.get() > before));
        // served rises when the response is sent, not when the client has parsed it and posted the
        // result, so the short sleep lets that finish before the main-thread queue is run.
        Thread.sleep(100);
        TestSupport.idle();
    }

    @Test
    public void configLineFromThisMachineIsStoredWhenAScreenResumes() throws Exception {
        // The trailing line shows that only the first line of the text is parsed.
        config = String.format(LINE, "2") + "\nsecond line is not read";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until one stored value appears, because setup() returns before the background read
        // completes.
        assertTrue(await(() -> "y6".equals(myPref.getPref(MyPref.ADMOB_BANNER_SPLASH, ""))));
        assertEquals("x0", myPref.getPref(MyPref.ADX_BANNER, ""));
        assertEquals("x1", myPref.getPref(MyPref.ADX_INTERSTITIAL, ""));
        assertEquals("y1", myPref.getPref(MyPref.ADMOB_INTERSTITIAL, ""));
        assertEquals("1", myPref.getPref(MyPref.DECIDE, ""));
        assertEquals("ia", myPref.getPref(MyPref.INTER_APPOPEN, ""));
        assertEquals("se", myPref.getPref(MyPref.Splash_Exit_Ads, ""));
        assertEquals("2", myPref.getPref(MyPref.Check_R0_N1_RN2_NR3, ""));
        assertEquals("sb", myPref.getPref(MyPref.SPLASH_BANNER, ""));
    }

    @Test
    public void eachCheckValueSetsItsScreenMarkersAndAnotherLeavesThem() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Expected MainActivity, SettingActivity and RateExitActivity markers per check value: 0
        // gives r everywhere, 1 gives n everywhere, 2 gives r only for MainActivity, 3 gives r for
        // the other two, and 4 and 5 leave each marker reading as an empty string.
        String[][] expected = {{"0", "r", "r", "r"}, {"1", "n", "n", "n"}, {"2", "r", "n", "n"},
                {"3", "n", "r", "r"}, {"4", "", "", ""}, {"5", "", "", ""}};
        // Seeds a non-default marker, so the first row shows that value 0 really writes it.
        myPref.setPref(MyPref.MainActivity, "-");
        for (String[] e : expected) {
            config = String.format(LINE, e[0]);
            resumeAndFetch(screen);
            // The check value itself is stored for every value, 4 and 5 included.
            assertTrue(await(() -> e[0].equals(myPref.getPref(MyPref.Check_R0_N1_RN2_NR3, ""))));
            assertEquals(e[0], e[1], myPref.getPref(MyPref.MainActivity, "-"));
            assertEquals(e[0], e[2], myPref.getPref(MyPref.SettingActivity, "-"));
            assertEquals(e[0], e[3], myPref.getPref(MyPref.RateExitActivity, "-"));
        }
    }

    @Test
    public void failedOrEmptyReadLeavesTheStoredValues() throws Exception {
        // Seeds DECIDE with 7 so that an unchanged value after each failed read can be told apart
        // from a fresh write.
        myPref.setPref(MyPref.DECIDE, "7");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        config = "";
        resumeAndFetch(screen);
        assertEquals("7", myPref.getPref(MyPref.DECIDE, ""));
        // A line with only three groups; like the empty 200 body before it, it must not overwrite
        // DECIDE.
        config = "x0::x1@y0::y1@1";
        resumeAndFetch(screen);
        assertEquals("7", myPref.getPref(MyPref.DECIDE, ""));
        // Changes only the file name, so the server answers 404 for the rest of this test.
        EUGeneralHelper.file_url = EUGeneralHelper.file_url.replace("config.txt", "missing.txt");
        resumeAndFetch(screen);
        assertEquals("7", myPref.getPref(MyPref.DECIDE, ""));
    }

    @Test
    public void idGroupWithFewerThanSevenPartsIsNotStored() throws Exception {
        myPref.setPref(MyPref.ADX_BANNER, "old");
        // Cuts the ADX group to two ids while the AdMob group keeps all seven.
        config = String.format(LINE, "2").replace("x0::x1::x2::x3::x4::x5::x6", "x0::x1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        resumeAndFetch(screen);
        // Each group is judged on its own: the full AdMob group is stored while the short ADX
        // group keeps the old value.
        assertEquals("y0", myPref.getPref(MyPref.ADMOB_BANNER, ""));
        assertEquals("old", myPref.getPref(MyPref.ADX_BANNER, ""));
    }

    private static final Class<?>[] SCREENS = {ApplicationsActivity.class, EasyToggleSettingActivity.class,
            ListAllApplicationsActivity.class, BluetoothListAllApplicationsActivity.class, BrightnessAppActivity.class,
            FlashlightAppActivity.class, LocationAppActivity.class, MediaVolumeAppActivity.class, MobileNetworkActivity.class};

    private static ViewGroup adLayout(Class<?> screen) throws Exception {
        Activity activity = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        return activity.findViewById(R.id.ad_layout);
    }

    private static void allowAds() {
        // Without this FastSave flag the ad layout stays GONE, as the first assertion of the
        // hiding test shows.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    @Test
    public void everyScreenShowsABannerOfTheChosenNetwork() throws Exception {
        allowAds();
        // These literal keys are where the screens take banner ids from; DECIDE 0 must pick the
        // ADX id and 1 the AdMob one.
        myPref.setPref("ADX_banner", "adx-banner");
        myPref.setPref("ADMOB_banner", "admob-banner");
        for (String decide : new String[]{"0", "1"}) {
            myPref.setPref(MyPref.DECIDE, decide);
            for (Class<?> screen : SCREENS) {
                ViewGroup ads = adLayout(screen);
                String where = screen.getSimpleName() + " decide " + decide;
                assertEquals(where, View.VISIBLE, ads.getVisibility());
                assertEquals(where, 1, ads.getChildCount());
                AdView banner = (AdView) ads.getChildAt(0);
                // getClass() compares the exact class, so DECIDE 0 must build an AdManagerAdView
                // and 1 a plain AdView.
                assertEquals(where, decide.equals("0") ? AdManagerAdView.class : AdView.class, banner.getClass());
                assertEquals(where, decide.equals("0") ? "adx-banner" : "admob-banner", banner.getAdUnitId());
            }
        }
    }

    @Test
    public void adLayoutIsHiddenOfflineWithAdsRemovedOrForNonStoreUsers() throws Exception {
        // No FastSave flag is set yet, which is the non-store-user case.
        assertEquals(View.GONE, adLayout(ApplicationsActivity.class).getVisibility());
        allowAds();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adLayout(ApplicationsActivity.class).getVisibility());
        // Cleared again, so in the last check only the missing network hides the layout.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // An inactive default network together with null network info makes the screen see no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(ApplicationsActivity.class).getVisibility());
    }

    @Test
    public void checkValueFourDropsTheBannerAndFiveLoadsNothing() throws Exception {
        allowAds();
        for (String check : new String[]{"4", "5"}) {
            myPref.setPref(MyPref.Check_R0_N1_RN2_NR3, check);
            ViewGroup ads = adLayout(EasyToggleSettingActivity.class);
            assertEquals(check, 0, ads.getChildCount());
            // The layout stays visible but empty: neither value adds a banner view.
            assertEquals(check, View.VISIBLE, ads.getVisibility());
        }
    }

    @Test
    public void backWithNoInterstitialLoadedClosesTheScreen() throws Exception {
        allowAds();
        // Ads are allowed but nothing was loaded, and serve() has set Show_Inter_Back to true;
        // Back must still finish the screen.
        Activity screen = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MediaVolumeAppActivity.class));
        click(screen, "Back");
        assertTrue(screen.isFinishing());
    }
}
