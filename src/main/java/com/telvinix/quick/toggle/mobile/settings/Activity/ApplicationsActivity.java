/*
 * Shows a menu of app-related screens, sends each button to its matching screen, and may show a
 * full-screen interstitial ad when the user presses back. Every click handler and onBackPressed
 * first set action_name and then reach BackScreen, which reads that field to pick where to go.
 * BackScreen can also run later, from an ad's dismiss callback, so action_name must still hold the
 * right value at that point. On each resume, stored flags and remote preferences decide whether to
 * load a banner into ad_layout and preload an interstitial, or to hide that container.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.Applications.ListAllApplicationsActivity;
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

public class ApplicationsActivity extends BaseActivity {

    RelativeLayout rel_ad_layout;
    AdManagerAdRequest admanager_banner_request, admanager_interstitial_adRequest;
    AdRequest admob_interstitial_adRequest, banner_adRequest;
    AdManagerInterstitialAd admanager_interstitial;
    InterstitialAd admob_interstitial;
    /**
     * Holds the pending destination, starting as "BACK". BackScreen compares it case-insensitively
     * against the constants below, and a value matching none of them makes BackScreen do nothing.
     */
    String action_name = "BACK";
    String BACK = "BACK";
    /**
     * This field hides BaseActivity's myPref of the same name. This one is set in onCreate, while
     * BaseActivity sets its own copy in its onResume, and every method here uses this one.
     */
    MyPref myPref;
    String WIFI_APP = "WIFI_APP";
    String BLUETOOTH_APP = "BLUETOOTH_APP";
    String BRIGHTNESS_APP = "BRIGHTNESS_APP";
    String FLASHLIGHT_APP = "FLASHLIGHT_APP";
    String LOCATION_APP = "LOCATION_APP";
    String MEDIA_VOLUME_APP = "MEDIA_VOLUME_APP";
    String MOBILE_NETWORK_APP = "MOBILE_NETWORK_APP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout that BaseActivity.onCreate set just before.
        setContentView(R.layout.activity_applications);
        myPref = new MyPref(this);
        // Set on creation, cleared once an interstitial is shown, and set again by BackScreen on
        // BACK.
        EUGeneralHelper.is_show_open_ad = true;
    }

    public void OnBackClick(View view) {
        onBackPressed();
    }

    public void onClickAppWifi(View view) {
        // Menu clicks go straight to BackScreen with no interstitial. Because BackScreen only
        // finishes this screen for BACK, this activity stays under the screen it starts.
        action_name = WIFI_APP;
        BackScreen();
    }

    public void onClickBluetoothApp(View view) {
        action_name = BLUETOOTH_APP;
        BackScreen();
    }

    public void onClickBrightnessApp(View view) {
        action_name = BRIGHTNESS_APP;
        BackScreen();
    }

    public void onClickFlashlightApp(View view) {
        action_name = FLASHLIGHT_APP;
        BackScreen();
    }

    public void onClickLocationApp(View view) {
        action_name = LOCATION_APP;
        BackScreen();
    }

    public void onClickMediaVolumeApp(View view) {
        action_name = MEDIA_VOLUME_APP;
        BackScreen();
    }

    public void onClickMobileNetworkApp(View view) {
        action_name = MOBILE_NETWORK_APP;
        BackScreen();
    }

    @Override
    protected void onResume() {
        // Any exception from either call is caught and dropped, so a failure in ad setup does not
        // stop the resume.
        try {
            // BaseActivity.onResume starts the remote config download on a background thread and
            // writes its results later on the UI thread. AdMobConsent below therefore still sees
            // the preferences stored by an earlier fetch.
            super.onResume();
            AdMobConsent();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    private void AdMobConsent() {
        // The ad container is hidden when REMOVE_ADS is true or the device is offline. In either
        // case nothing is loaded.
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. A Check_R0_N1_RN2_NR3 value of
        // "5" loads nothing and also leaves the container's visibility untouched instead of hiding
        // it.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                LoadAd();
            }
        } else {
            HideViews();
        }
    }

    private void LoadAd() {
        try {
            // The interstitial is preloaded only under Show_Inter_Back, the same flag
            // onBackPressed checks before showing it. A value of "4" skips the banner but can
            // still load the interstitial.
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

    //*******************************************************Ad Mob Banner******************************************************//
    private void LoadAdMobBannerAd() {
        // "decide" picks the network: "0", or no stored value, uses Ad Manager with the ADX_ ids,
        // and any other value uses AdMob with the ADMOB_ ids.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // Each resume builds a new banner, so old children are cleared first and banners do
            // not stack up.
            rel_ad_layout.removeAllViews();
            AdManagerAdView adView = new AdManagerAdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            adView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams adParams = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, adParams);
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, adParams);
        }
    }

    private AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        // From API 30 the current window bounds are used, which can be narrower than the display
        // width reported by DisplayMetrics in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = this.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        float density = outMetrics.density;
        // Converts pixels to dp because the adaptive size takes a width in dp. For example, 1080
        // px at density 2.75 gives 392.7, which the int cast truncates to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Only hides the container and leaves any banner already added in place.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //*******************************************************Ad Mob Interstitial******************************************************//
    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                // Loading is asynchronous. The callback stores the loaded ad, or null on failure,
                // so a back press before loading finishes finds null and navigates without an ad.
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                                admanager_interstitial = adManagerInterstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                admanager_interstitial = null;
                            }
                        });
            } else {
                admob_interstitial_adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, myPref.getPref("ADMOB_interstitial", ""), admob_interstitial_adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                admob_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                admob_interstitial = null;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when one is loaded for the chosen network and the app process is at least
     * STARTED, that is, visible. In every other case it navigates at once through BackScreen.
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

    private void DisplayInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                // The dismiss callback calls BackScreen, so navigation happens after the ad closes
                // and still uses the action_name set before the ad opened.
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
                        // The reference is dropped once the ad is shown, so the same ad object is
                        // not shown again. A new one is only loaded on the next resume.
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
        // BACK makes BackScreen finish this screen, whether it runs directly here or later when
        // the ad is dismissed.
        action_name = BACK;
        // The interstitial path needs all three checks: Show_Inter_Back set,
        // GOOGLE_PLAY_STORE_USER_ONLY true and REMOVE_ADS false. Failing any of them navigates at
        // once.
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
        // Runs after whichever branch ran, within the same call, and the exit transition is
        // applied again.
        super.onBackPressed();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * For BACK it sets both helper flags to true, finishes and plays the exit transition. Every
     * other action starts its screen with the enter transition and keeps this one open.
     */
    private void BackScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            EUGeneralHelper.is_show_open_ad = true;
            EUGeneralHelper.Show_Inter_Back = true;
            finish();
            AppConstants.overridePendingTransitionExit(this);
        } else if (action_name.equalsIgnoreCase(WIFI_APP)) {
            // The target is the runtime class of the object returned by newInstance("all_apps").
            // The intent carries no extras, so that argument does not reach the started screen.
            startActivity(new Intent(getApplicationContext(),
                    ListAllApplicationsActivity.newInstance("all_apps").getClass()));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(BLUETOOTH_APP)) {
            startActivity(new Intent(this, BluetoothListAllApplicationsActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(BRIGHTNESS_APP)) {
            startActivity(new Intent(this, BrightnessAppActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(FLASHLIGHT_APP)) {
            startActivity(new Intent(this, FlashlightAppActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(LOCATION_APP)) {
            startActivity(new Intent(this, LocationAppActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(MEDIA_VOLUME_APP)) {
            startActivity(new Intent(this, MediaVolumeAppActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        } else if (action_name.equalsIgnoreCase(MOBILE_NETWORK_APP)) {
            startActivity(new Intent(this, MobileNetworkActivity.class));
            AppConstants.overridePendingTransitionEnter(this);
        }
    }
}
