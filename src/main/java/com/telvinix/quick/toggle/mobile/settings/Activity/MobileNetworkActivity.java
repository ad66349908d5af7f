/*
 * Lists the apps the user has installed and lets the user search them, and manages this screen's
 * banner and interstitial ads. LoadApplications shows a progress dialog, runs init on a worker
 * thread to fill appList, then builds MobileNetworkAppListAdapter; after that, filter narrows the
 * list as the search text changes. Each resume re-decides, from FastSave flags, connectivity and
 * MyPref values, whether to load ads, using Ad Manager or AdMob according to the "decide"
 * preference. When ads are allowed, a back press tries the loaded interstitial first, and
 * BackScreen finishes the screen. Static flags on EUGeneralHelper carry ad state to the rest of
 * the app.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.MobileNetworkAppListAdapter;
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

public class MobileNetworkActivity extends BaseActivity {

    /**
     * Filled by init on the worker thread and never narrowed itself: filter always searches the
     * full list, so clearing the search box brings every app back.
     */
    List<AppInfo> appList;
    RecyclerView mRecyclerView;
    MobileNetworkAppListAdapter adapter;
    SharedPreference sharedPreference;
    DBHelper db;
    MyPref myPref;
    RelativeLayout rel_ad_layout;
    AdManagerAdRequest admanager_banner_request;
    AdRequest banner_adRequest, admob_interstitial_adRequest;
    AdManagerAdRequest admanager_interstitial_adRequest;
    /**
     * These two interstitial fields are set by the load callbacks and nulled on a failed load or
     * once the ad has shown, so a non-null value means an ad is ready to show.
     */
    InterstitialAd admob_interstitial;
    AdManagerInterstitialAd admanager_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_network);

        myPref = new MyPref(this);
        // Shared flag also set by BackScreen and cleared by DisplayInterstitialAd while an
        // interstitial is on screen.
        EUGeneralHelper.is_show_open_ad = true;
        appList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rec);
        sharedPreference = new SharedPreference();
        db = new DBHelper(getApplicationContext());
        // Must be assigned here because onDestroy dereferences it; execute() runs onPreExecute on
        // the main thread before it returns, so the progress dialog exists right away.
        loadApplications = new LoadApplications();
        loadApplications.execute();

        EditText editText = findViewById(R.id.ed_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Receives the whole current text after every edit, not just the changed
                // characters.
                filter(editable.toString());
            }
        });

    }

    /**
     * Matches case-insensitively by substring: "ma" keeps "Maps" and "Gmail". Empty text keeps
     * every app, because contains("") is true. The adapter gets a new list on each call.
     */
    void filter(String text) {
        // Before the apps have loaded there is no adapter, and appList is still being filled.
        if (adapter == null) {
            return;
        }
        List<AppInfo> favtempList = new ArrayList<>();
        for (AppInfo d : appList) {
            if (d.appName.toLowerCase().contains(text.toLowerCase())) {
                favtempList.add(d);
            }
        }
        adapter.onClickSearch(favtempList);
    }

    /**
     * Runs from doInBackground, off the main thread. It loads the label and icon for every
     * installed package, system ones included, and then keeps only those that pass the flag test
     * below.
     */
    public void init() {

        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager
                .getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.appName = packageInfo.applicationInfo.loadLabel(
                    getPackageManager()).toString();
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.appIcon = packageInfo.applicationInfo
                    .loadIcon(getPackageManager());

            // Only user-installed apps are listed
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(appInfo);
                appInfo.print();
            }
        }
    }

    public void OnBackClick(View view) {
        onBackPressed();
    }

    /**
     * The ad decision runs on every resume, so the banner container is rebuilt each time the
     * screen returns to the foreground. Any exception is swallowed here.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * When REMOVE_ADS is set or the device is offline, the ad container is hidden and no ad
     * requests are made.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(MobileNetworkActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. When the stored
     * "Check_R0_N1_RN2_NR3" value is "5", nothing loads and the container keeps its current
     * visibility.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                LoadAd();
            }
        } else {
            HideViews();
        }
    }

    /**
     * The interstitial is requested in every case; the banner is skipped when
     * "Check_R0_N1_RN2_NR3" equals "4".
     */
    private void LoadAd() {
        try {
            LoadAdMobInterstitialAd();
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "decide" equal to "0" (also the default) selects an Ad Manager view with the "ADX_banner"
     * unit; any other value selects an AdMob view with "ADMOB_banner". Both branches first empty
     * the container, so repeated resumes replace the banner instead of stacking a new one.
     */
    private void LoadAdMobBannerAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdManagerAdView mAdView = new AdManagerAdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            mAdView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, adParams);
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, adParams);
        }
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp. On API 30 and above the current window
     * bounds are used, so a resized or split window gets a narrower banner.
     */
    private AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Loading is asynchronous, and the interstitial field stays null until onAdLoaded fires. A
     * failed load sets Show_Inter_Back to true for the rest of the app to read.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        admanager_interstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admanager_interstitial = null;
                        EUGeneralHelper.Show_Inter_Back = true;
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
                                EUGeneralHelper.Show_Inter_Back = true;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one is loaded and the whole process is at least STARTED, that
     * is, some activity of the app is visible; otherwise the screen finishes at once through
     * BackScreen.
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
     * The callback is registered before show() so that dismissing the ad finishes this screen
     * through BackScreen. onAdShowedFullScreenContent nulls the field so a shown ad is not shown
     * again. is_show_open_ad is cleared while the interstitial is up, and BackScreen sets it back
     * to true.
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
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admanager_interstitial.show(MobileNetworkActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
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
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admob_interstitial.show(MobileNetworkActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        }

    }


    /**
     * The two checks mirror the flags used by AdMobConsent and AdsProcess. Whichever branch is
     * taken, super.onBackPressed() and the exit transition run afterwards.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        super.onBackPressed();
        AppConstants.overridePendingTransitionExit(MobileNetworkActivity.this);

    }

    /**
     * Sets the open-ad flag again, finishes the activity, and applies the shared exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        MobileNetworkActivity.this.finish();
        AppConstants.overridePendingTransitionExit(MobileNetworkActivity.this);
    }

    LoadApplications loadApplications;

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        // progress was set in onPreExecute during onCreate, so it is normally non-null by the time
        // the screen is destroyed.
        loadApplications.progress.dismiss();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The adapter is created only in onPostExecute, and until then filter does nothing.
     */
    class LoadApplications extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            init();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // The RecyclerView's own size does not depend on its adapter's contents, so setting
            // fixed size lets adapter changes skip a full layout pass.
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MobileNetworkActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            adapter = new MobileNetworkAppListAdapter(appList, getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            // The dialog is dismissed only after the adapter is attached, so the user cannot type
            // into the search box before the list exists.
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(MobileNetworkActivity.this, null, "Please wait..");
            super.onPreExecute();
        }

    }
}
