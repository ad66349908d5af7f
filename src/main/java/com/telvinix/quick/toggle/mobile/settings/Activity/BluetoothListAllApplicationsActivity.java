/*
 * Lists the apps a user has installed on the device in a searchable RecyclerView, and runs banner
 * and interstitial ads around that screen. onCreate starts a LoadApplications background task that
 * fills appList through init(). The task's onPostExecute then builds the BluetoothAppListAdapter,
 * and only from then on does typing in the search box reach the adapter through filter(). Each
 * onResume decides, from stored flags and connectivity, whether to load ads or hide the ad
 * container. A back press may show a preloaded interstitial before the screen closes, and static
 * flags in EUGeneralHelper are written along the way.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.BluetoothAppListAdapter;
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

/**
 * Fields fill in stages: the list state in onCreate and the background task, then the ad requests
 * and loaded interstitials on each onResume through AdMobConsent.
 */
public class BluetoothListAllApplicationsActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    BluetoothAppListAdapter adapter;
    SharedPreference sharedPreference;

    /**
     * Written by init() on the background thread, then read on the main thread by filter() and the
     * adapter. It only grows, and system apps are left out.
     */
    List<AppInfo> appList;

    DBHelper db;

    MyPref myPref;

    RelativeLayout rel_ad_layout;
    /**
     * Requests are kept in fields but rebuilt on every load call, so earlier values are never
     * reused.
     */
    AdManagerAdRequest admanager_banner_request, admanager_interstitial_adRequest;
    AdRequest banner_adRequest, admob_interstitial_adRequest;
    /**
     * Each holds the interstitial for its own "decide" path. It is null until onAdLoaded fires,
     * after a failed load, and again once the ad has been shown.
     */
    AdManagerInterstitialAd admanager_interstitial;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_list_all_applications);

        myPref = new MyPref(this);
        // Set true while this screen is open. DisplayInterstitialAd clears it when an interstitial
        // is shown, and BackScreen sets it again on exit.
        EUGeneralHelper.is_show_open_ad = true;

        appList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.my_recycler_view);
        sharedPreference = new SharedPreference();
        db = new DBHelper(getApplicationContext());

        // init() loads every package's label and icon, so it runs off the main thread. The task is
        // kept in a field so onDestroy can reach its dialog.
        loadApplications = new LoadApplications();
        loadApplications.execute();

        EditText ed_search = findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Every edit reruns the filter over the full appList, so deleting characters
                // widens the result again.
                filter(text);
            }
        });
    }

    void filter(String text) {
        // Before the apps have loaded there is no adapter, and appList is still being filled.
        if (adapter == null) {
            return;
        }
        // Case-insensitive substring match that keeps appList order. For example, "CAM" keeps
        // "Camera" and "Pocket Camera", and an empty string matches every app, which brings back
        // the whole list.
        List<AppInfo> temp = new ArrayList();
        for (AppInfo d : appList) {
            if (d.appName.toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        adapter.onClickSearch(temp);
    }

    public void init() {
        PackageManager pm = getPackageManager();
        // Flags 0 asks for no extra package detail. Name, version fields and applicationInfo are
        // enough for the list.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            AppInfo newInfo = new AppInfo();
            // Loading the label and icon for each package is the slow step that the background
            // task exists for.
            newInfo.appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
            newInfo.packageName = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.appIcon = p.applicationInfo.loadIcon(getPackageManager());

            // Only user-installed apps are listed
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(newInfo);
                newInfo.print();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It routes through onBackPressed, so a tap
     * on it and the system back key take the same ad path.
     */
    public void OnBack1(View view) {
        onBackPressed();

    }

    @Override
    protected void onResume() {
        // Ads are reconsidered on every resume. The banner is rebuilt and a fresh interstitial is
        // requested each time the user returns to this screen.
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // Ads load only when REMOVE_ADS is false and the device is online. In every other case the
        // ad container is hidden.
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
        // Only users flagged GOOGLE_PLAY_STORE_USER_ONLY get ads. If the stored
        // "Check_R0_N1_RN2_NR3" value is "5", nothing loads, and the container is neither shown
        // nor hidden here.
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
            // With the value "4", the interstitial still loads but the banner is skipped.
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadAdMobBannerAd() {

        // The "decide" preference picks the path. "0", which is also the default when unset, uses
        // the Ad Manager classes, and any other value uses the plain AdMob ones. The same test
        // guards the interstitial load and show, so the field that is checked is the one that was
        // filled.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // Clears the banner added on an earlier resume, so only one banner sits in the
            // container.
            rel_ad_layout.removeAllViews();
            AdManagerAdView adview;
            adview = new AdManagerAdView(this);
            adview.setAdSize(getAdSize());

            // The ad unit id comes from preferences and is an empty string when none has been
            // stored.
            adview.setAdUnitId(myPref.getPref("ADX_banner", ""));
            adview.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adview, params);

        } else {
            banner_adRequest = new AdRequest.Builder().build();

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView adview;
            adview = new AdView(this);
            adview.setAdSize(getAdSize());

            adview.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            adview.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adview, params);

        }
    }

    /**
     * Gets the adaptive banner width in dp by dividing the window width in pixels by the density.
     * For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392. On API 30
     * and above the current window bounds are used, so a split-screen window gets its own width.
     * Older versions fall back to the display width.
     */
    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int adWidthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            adWidthPixels = bounds.width();
        } else {
            adWidthPixels = widthPixels;
        }
        int adWidth = (int) (adWidthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reached when ads are removed, when the device is offline, or when the user is not flagged as
     * a store user.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobInterstitialAd() {

        try {

            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                // Loading is asynchronous. The field stays null until onAdLoaded runs, so a back
                // press before then just closes the screen through BackScreen.
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                                admanager_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                admanager_interstitial = null;
                                // A failed load leaves no ad to show and records the failure in
                                // the shared Show_Inter_Back flag.
                                EUGeneralHelper.Show_Inter_Back = true;
                            }
                        });
            } else {
                admob_interstitial_adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(this, myPref.getPref("ADMOB_interstitial", ""), admob_interstitial_adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                admob_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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
     * Shows the interstitial only when one is loaded for the current "decide" path and the whole
     * app process is at least STARTED, meaning it is in the foreground. Otherwise it closes the
     * screen at once.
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
     * Attaches a FullScreenContentCallback before showing, so the screen closes only after the ad
     * is dismissed. The field is cleared once the ad is shown, so the same ad is never shown
     * twice. After show(), both static flags are set false.
     */
    private void DisplayInterstitialAd() {

        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        // Leaving on dismissal rather than right after show() keeps the screen
                        // behind the ad until the user closes it.
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        // Records the failure in Show_Inter_Back. This callback does not call
                        // BackScreen.
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            admanager_interstitial.show(this);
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

            admob_interstitial.show(this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;

        }

    }

    @Override
    public void onBackPressed() {
        // Uses the same gating as the ad loading. Only store users without REMOVE_ADS try an
        // interstitial, and everyone else closes straight away.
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
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Common exit path. It allows open ads again, finishes the screen and applies the exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Assigned and started in onCreate, before any lifecycle callback can read it.
     */
    LoadApplications loadApplications;

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        loadApplications.progress.dismiss();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground. The dialog
     * therefore covers the screen while the package scan runs, and the adapter exists only after
     * the scan is done.
     */
    class LoadApplications extends AsyncTask<Void, Void, Void> {

        /**
         * Null until onPreExecute runs; onDestroy dismisses it through this field.
         */
        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(BluetoothListAllApplicationsActivity.this, null, "Please wait..");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            init();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Lets RecyclerView skip re-measuring itself when the adapter's items change, since
            // its size does not depend on them.
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(BluetoothListAllApplicationsActivity.this);
            mRecyclerView.setLayoutManager(llm);
            // Creating the adapter turns filter() from a no-op into a live search. It gets the
            // application context rather than the activity.
            adapter = new BluetoothAppListAdapter(appList, getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            // The dialog is dismissed only after the adapter is attached, so the user never sees
            // an empty list while it loads.
            progress.dismiss();
            super.onPostExecute(result);
        }

    }

}
