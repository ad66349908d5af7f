/*
 * Downloads a plain-text remote config on every resume and stores its values in MyPref
 * preferences, which subclasses read when choosing ad units and ad behaviour. onResume starts a
 * background thread that reads all lines of EUGeneralHelper.file_url through getTextFromWeb, then
 * posts the parsing back to the UI thread, where the preferences are written. Because that write
 * runs only after onResume returns, code in a subclass's own onResume sees the values from the
 * previous fetch.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralHelper;
import com.telvinix.quick.toggle.mobile.settings.Utils.MyPref;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created in each onResume before the thread starts, so the UI-thread callback always finds it
     * set.
     */
    MyPref myPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myPref = new MyPref(BaseActivity.this);
        // Android does not allow network reads on the main thread, so the fetch runs on a new
        // thread. Every resume starts a fresh fetch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> lines = getTextFromWeb(EUGeneralHelper.file_url);

                // Parsing and preference writes are posted back to the UI thread, after the
                // download has finished.
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null means the fetch failed and an empty list means an empty body. Both
                        // leave every stored value as it was.
                        if (lines != null) {
                            if (lines.size() > 0) {
                                Log.d("debugis", "" + lines.get(0));

                                // Only the first line is read. It needs at least seven "@" fields,
                                // in this order: ADX ids, ADMOB ids, decide, INTER_APPOPEN,
                                // Splash_Exit_Ads, Check_R0_N1_RN2_NR3, SPLASH_BANNER. For
                                // example: "x0::…::x6@y0::…::y6@0@i@s@2@b". A line with fewer
                                // fields leaves every stored value unchanged.
                                String[] fields = lines.get(0).split("@");
                                if (fields.length < 7) {
                                    return;
                                }

                                String[] ADX = fields[0].split("::");
                                Log.d("ADX", "" + ADX.toString());

                                String[] ADMOB = fields[1].split("::");
                                Log.d("ADMOB", "" + ADMOB.toString());

                                final String Decide = fields[2];
                                Log.d("Decide", Decide);

                                final String INTER_APPOPEN = fields[3];
                                Log.d("INTER_APPOPEN", INTER_APPOPEN);

                                final String Splash_Exit_Ads = fields[4];
                                Log.d("Splash_Exit_Ads", Splash_Exit_Ads);

                                final String Check_R0_N1_RN2_NR3 = fields[5];
                                Log.d("Check_R0_N1_RN2_NR3", Check_R0_N1_RN2_NR3);

                                final String SPLASH_BANNER = fields[6];
                                Log.d("SPLASH_BANNER", SPLASH_BANNER);

                                // Indexes 0 to 6 are read, so an id group with fewer than seven
                                // "::"-separated parts is not stored.
                                if (ADX.length >= 7) {
                                    myPref.setPref("ADX_banner", ADX[0]);
                                    myPref.setPref("ADX_interstitial", ADX[1]);
                                    myPref.setPref("ADX_native", ADX[2]);
                                    myPref.setPref("ADX_rewarded", ADX[3]);
                                    myPref.setPref("ADX_appopen", ADX[4]);
                                    myPref.setPref("ADX_rectangle_banner", ADX[5]);
                                    myPref.setPref("ADX_banner_splash", ADX[6]);
                                }

                                if (ADMOB.length >= 7) {
                                    myPref.setPref("ADMOB_banner", ADMOB[0]);
                                    myPref.setPref("ADMOB_interstitial", ADMOB[1]);
                                    myPref.setPref("ADMOB_native", ADMOB[2]);
                                    myPref.setPref("ADMOB_rewarded", ADMOB[3]);
                                    myPref.setPref("ADMOB_appopen", ADMOB[4]);
                                    myPref.setPref("ADMOB_rectangle_banner", ADMOB[5]);
                                    myPref.setPref("ADMOB_banner_splash", ADMOB[6]);
                                }
                                // These five values are stored whenever the line has seven fields,
                                // even when an id group above was too short to be saved.
                                myPref.setPref("decide", Decide);
                                myPref.setPref("INTER_APPOPEN", INTER_APPOPEN);
                                myPref.setPref("Splash_Exit_Ads", Splash_Exit_Ads);
                                myPref.setPref("Check_R0_N1_RN2_NR3", Check_R0_N1_RN2_NR3);
                                myPref.setPref("SPLASH_BANNER", SPLASH_BANNER);

                                // The stored value was just set from fields[5], so this chain maps
                                // that field to three per-screen preferences. For example, "2"
                                // gives MainActivity "r" and the other two "n", while "4" sets all
                                // three to empty. Any other value, such as "5", leaves them as
                                // previously stored.
                                if (myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("0")) {
                                    myPref.setPref("MainActivity", "r");
                                    myPref.setPref("SettingActivity", "r");
                                    myPref.setPref("RateExitActivity", "r");
                                } else if (myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("1")) {
                                    myPref.setPref("MainActivity", "n");
                                    myPref.setPref("SettingActivity", "n");
                                    myPref.setPref("RateExitActivity", "n");
                                } else if (myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("2")) {
                                    myPref.setPref("MainActivity", "r");
                                    myPref.setPref("SettingActivity", "n");
                                    myPref.setPref("RateExitActivity", "n");
                                } else if (myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("3")) {
                                    myPref.setPref("MainActivity", "n");
                                    myPref.setPref("SettingActivity", "r");
                                    myPref.setPref("RateExitActivity", "r");
                                } else if (myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                                    myPref.setPref("MainActivity", "");
                                    myPref.setPref("SettingActivity", "");
                                    myPref.setPref("RateExitActivity", "");
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns every line of the response, or an empty list for an empty body. Returns null on any
     * exception, such as a malformed URL or a network or read error; the stream is closed then too.
     */
    public List<String> getTextFromWeb(String link) {
        List<String> lines = new ArrayList<String>();
        InputStream stream = null;
        try {
            URL url = new URL(link);
            stream = url.openConnection().getInputStream();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            // Closes the underlying stream on the success path. The reader wrapping it is not
            // closed separately.
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
        return lines;
    }
}
