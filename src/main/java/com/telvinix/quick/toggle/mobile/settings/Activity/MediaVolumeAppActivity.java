/*
 * Shows the installed non-system apps in a searchable list and, depending on stored flags, loads
 * banner and interstitial ads. onCreate starts LoadApplications: its background step fills appList
 * through init, and its post step builds the adapter and dismisses the progress dialog. After that
 * the search box narrows the list through filter. onResume checks the ad flags and the network,
 * then either loads ads or hides the ad container. onBackPressed may show a loaded interstitial
 * before BackScreen finishes the screen. The "decide" preference picks Ad Manager (value "0", also
 * the default) or AdMob everywhere, so loading, showing and clearing always use the matching pair
 * of fields.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.MediaVolumeAppListAdapter;
import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.Applications.pkg.AppInfo;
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

import java.util.ArrayList;
import java.util.List;

public class MediaVolumeAppActivity extends BaseActivity {

    /**
     * Full, unfiltered list of apps. init appends to it on the worker thread, and the adapter and
     * filter read it only after onPostExecute has run.
     */
    List<AppInfo> appList;
    RecyclerView mRecyclerView;
    SharedPreference sharedPreference;
    DBHelper db;
    MyPref myPref;
    /**
     * Stays null until onPostExecute creates it. filter uses that null to tell whether loading has
     * finished.
     */
    MediaVolumeAppListAdapter adapter;

    /**
     * Public with a single View argument so it can be bound as a click handler. It goes through
     * onBackPressed, so a button press gets the same ad handling as the system back key.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_volume_app);

        myPref = new MyPref(MediaVolumeAppActivity.this);
        // Shared static flag. BackScreen also sets it to true and DisplayInterstitialAd sets it to
        // false, so its value follows the last of those calls.
        EUGeneralHelper.is_show_open_ad = true;
        appList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.rec);
        sharedPreference = new SharedPreference();
        db = new DBHelper(getApplicationContext());
        // The task is kept in a field because onDestroy reaches its progress dialog through it.
        loadApplications = new LoadApplications();
        loadApplications.execute();

        EditText et_Search = findViewById(R.id.ed_search);
        et_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit. For example, typing "ca" keeps "Camera" and "Calculator",
                // because both sides are compared in lower case.
                filter(editable.toString());
            }
        });
    }

    void filter(String text) {
        // Before the apps have loaded there is no adapter, and appList is still being filled.
        if (adapter == null) {
            return;
        }
        // An empty query matches every app because contains("") is true, so clearing the box
        // restores the full list.
        String query = text.toLowerCase();
        List<AppInfo> temp = new ArrayList<>();
        for (AppInfo d : appList) {
            if (d.appName.toLowerCase().contains(query)) {
                temp.add(d);
            }
        }
        // Only the adapter gets the narrowed list. appList is never changed, so each new query is
        // matched against all apps again.
        adapter.onClickSearch(temp);
    }

    // Collects icon, app name, package name, versionName and versionCode of every installed non-system app
    public void init() {
        // Called from doInBackground, so this loop runs off the main thread. Flags 0 asks for no
        // extra package details.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            AppInfo newInfo = new AppInfo();
            newInfo.appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
            newInfo.packageName = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.appIcon = p.applicationInfo.loadIcon(getPackageManager());

            // Label and icon are loaded for every package, but only packages whose FLAG_SYSTEM bit
            // is clear are kept. If the bit is set, the AND result is nonzero and the app is
            // skipped.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(newInfo);
                newInfo.print();
            }
        }
    }

    LoadApplications loadApplications;

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        loadApplications.progress.dismiss();
        super.onDestroy();
    }

    /** Async task to load all applications object */
    class LoadApplications extends AsyncTask<Void, Void, Void> {

        /**
         * Assigned in onPreExecute on the main thread, before doInBackground starts.
         */
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            init();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which is why the RecyclerView is set up here
            // and not in init.
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(MediaVolumeAppActivity.this);
            mRecyclerView.setLayoutManager(layoutManager);
            // The adapter starts with the whole appList and is given the application context, not
            // the activity.
            adapter = new MediaVolumeAppListAdapter(appList, getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Shows a dialog with no title that the user cannot dismiss. onPostExecute or
            // onDestroy closes it.
            progress = ProgressDialog.show(MediaVolumeAppActivity.this, null, "Please wait..");
            super.onPreExecute();
        }
    }

    @Override
    protected void onResume() {
        // Any exception from the superclass resume or from the ad setup is caught here and not
        // rethrown.
        try {
            super.onResume();
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }

    private void AdMobConsent() {
        // If ads are removed, or the device is offline, the ad container is hidden and no ad
        // request is made.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(MediaVolumeAppActivity.this))
            {
                AdsProcess();
            }
            else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // If the flag is false, the container is hidden. If it is true and the pref equals "5",
        // nothing is loaded and the container keeps its layout visibility.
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
            LoadAdMobInterstitialAd();
            // The interstitial always loads on this path. The banner is skipped when the pref
            // equals "4".
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AdManagerAdRequest admanager_banner_request;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    private void LoadAdMobBannerAd() {
        // "0" (also the default) builds an Ad Manager view with the ADX_banner unit. Any other
        // value builds an AdMob view with the ADMOB_banner unit.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // onResume can run this many times, so the old banner is removed before a new one is
            // added. That keeps at most one banner in the container.
            rel_ad_layout.removeAllViews();
            AdManagerAdView adView = new AdManagerAdView(MediaVolumeAppActivity.this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            adView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, relativeParams);
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView adView = new AdView(MediaVolumeAppActivity.this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, relativeParams);
        }
    }

    /**
     * Converts the window width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // From API 30 the current window bounds are used, which follow the window's size, not the
        // whole display's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = MediaVolumeAppActivity.this.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }

        // Dividing by density turns pixels into dp, the unit the adaptive size method expects.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                MediaVolumeAppActivity.this, adWidth);
    }

    /**
     * GONE, not INVISIBLE, so the ad container takes no layout space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdManagerInterstitialAd admanager_interstitial;
    AdRequest admob_interstitial_adRequest;
    AdManagerAdRequest admanager_interstitial_adRequest;
    InterstitialAd admob_interstitial;

    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                // Loading is asynchronous. The callback either stores the ad for
                // ShowAdMobInterstitialAd or clears it, and on failure it sets Show_Inter_Back to
                // true.
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                                admanager_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                admanager_interstitial = null;
                                EUGeneralHelper.Show_Inter_Back = true;
                            }
                        });

            } else {
                admob_interstitial_adRequest = new AdRequest.Builder().build();
                // Same flow as the Ad Manager branch, using the AdMob classes and the
                // ADMOB_interstitial unit.
                InterstitialAd.load(this, myPref.getPref("ADMOB_interstitial", ""), admob_interstitial_adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                admob_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                admob_interstitial = null;
                                EUGeneralHelper.Show_Inter_Back = true;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad is shown only when one has loaded and the app's process is at least STARTED. In every
     * other case BackScreen finishes the screen directly.
     */
    private void ShowAdMobInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                }else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            if (admob_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                }else {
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
                // Dismissing the ad finishes the screen through BackScreen. Once the ad has shown,
                // the field is cleared, so a later back press finds no ad and goes straight to
                // BackScreen.
                admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        // A failed show only sets the flag. It does not call BackScreen.
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admanager_interstitial.show(MediaVolumeAppActivity.this);
            // These flags are set right after show is called, without waiting for any callback.
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        } else {
            if (admob_interstitial != null) {
                // Mirrors the Ad Manager callback for the AdMob interstitial and clears
                // admob_interstitial once it has shown.
                admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admob_interstitial.show(MediaVolumeAppActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Only Play Store users who have not removed ads reach the interstitial path. Every other
        // case goes to BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        // Runs after whichever branch was taken, followed by the exit transition, so this happens
        // on every back press.
        super.onBackPressed();
        AppConstants.overridePendingTransitionExit(MediaVolumeAppActivity.this);
    }

    /**
     * Sets is_show_open_ad back to true, then finishes the activity and plays the exit transition.
     * This is the common exit used by every back path and by interstitial dismissal.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(MediaVolumeAppActivity.this);
    }
}
