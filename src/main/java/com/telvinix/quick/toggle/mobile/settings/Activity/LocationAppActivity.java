/*
 * Lists the device's installed non-system apps in a searchable RecyclerView and surrounds the
 * screen with banner and interstitial ads. onCreate starts a LoadApplications task: its background
 * step fills appList through init, and its post-execute step builds the LocationAppListAdapter.
 * Until that adapter exists, filter does nothing. onResume checks stored flags and connectivity,
 * then either loads ads or hides the ad container. The "decide" preference picks Ad Manager when
 * it is "0" and AdMob otherwise, for both the banner and the interstitial. Leaving through
 * onBackPressed may show the preloaded interstitial before BackScreen finishes the activity, and
 * the static EUGeneralHelper flags is_show_open_ad and Show_Inter_Back are updated along the way.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.LocationAppListAdapter;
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

public class LocationAppActivity extends BaseActivity {
    /**
     * Filled on the worker thread by init, then handed to the adapter; filter treats it as the
     * full unfiltered list and never changes it.
     */
    List<AppInfo> appList;

    RecyclerView mRecyclerView;
    SharedPreference sharedPreference;
    LocationAppListAdapter adapter;
    DBHelper db;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, admob_interstitial_adRequest;
    AdManagerAdRequest admanager_banner_request, admanager_interstitial_adRequest;
    /**
     * Each interstitial field holds a preloaded ad or null when none loaded or the loaded one was
     * already shown; the back path checks the one matching the "decide" preference.
     */
    InterstitialAd admob_interstitial;
    AdManagerInterstitialAd admanager_interstitial;
    MyPref myPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_app);
        myPref = new MyPref(this);

        // Set on entry; DisplayInterstitialAd clears it while an interstitial is on screen and
        // BackScreen sets it again when leaving.
        EUGeneralHelper.is_show_open_ad = true;
        appList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rec);


        sharedPreference = new SharedPreference();
        db = new DBHelper(getApplicationContext());
        // Kept in a field rather than a local because onDestroy reaches the task's progress dialog
        // through it.
        loadApplications = new LoadApplications();
        loadApplications.execute();
        EditText ed_search = findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-filters from the full list, so deleting characters widens the
                // results again.
                String searchText = editable.toString();
                filter(searchText);

            }
        });

    }

    void filter(String text) {
        // Before the apps have loaded there is no adapter, and appList is still being filled.
        if (adapter == null) {
            return;
        }
        // Case-insensitive substring match that keeps appList order; for example "MAP" becomes
        // "map" and matches an app labelled "Photo Map", while an empty query matches every app
        // because contains("") is true.
        List<AppInfo> temp = new ArrayList();
        String query = text.toLowerCase();
        for (AppInfo d : appList) {
            String name = d.appName;
            if (name.toLowerCase().contains(query)) {
                temp.add(d);
            }
        }
        //update recyclerview
        adapter.onClickSearch(temp);
    }

    public void init() {
        // Runs on the AsyncTask worker thread; loading a label and an icon for each package is
        // slow, which is why it stays off the main thread.
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            AppInfo newInfo = new AppInfo();
            // Label and icon are loaded for every package, including system ones that the flag
            // test below then drops.
            newInfo.appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
            newInfo.packageName = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.appIcon = p.applicationInfo.loadIcon(getPackageManager());

            // Only non-system apps are listed
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(newInfo);
                newInfo.print();
            }

        }
    }


    /**
     * View click handler that sends the on-screen back button through the same ad-aware
     * onBackPressed path as the hardware back key.
     */
    public void OnBackClick(View v) {
        onBackPressed();
    }


    @Override
    protected void onResume() {
        // Ads are re-evaluated on every resume, so a change in purchase state or connectivity
        // takes effect on return; any exception is swallowed.
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // Ads load only when REMOVE_ADS is false and the device is online; in every other case the
        // container is set GONE.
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
        // Ads need GOOGLE_PLAY_STORE_USER_ONLY to be true; when it is true and the stored value
        // equals "5", nothing is loaded or hidden, so the container keeps its layout visibility.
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
            // The interstitial is requested whenever LoadAd runs; only the banner depends on the
            // stored value not being "4".
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadAdMobBannerAd() {
        // Both branches do the same steps with different SDK classes: show the container, clear
        // earlier views so repeated resumes don't stack banners, size the view adaptively, load it
        // with the stored unit id (empty by default) and add it full width.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdManagerAdView mAdView = new AdManagerAdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            mAdView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, adParams);
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(getAdSize());
            admob_banner_view.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            admob_banner_view.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(admob_banner_view, adParams);
        }
    }

    /**
     * Converts the usable width from pixels to dp by dividing by density. For example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392 dp. On API 30 and later the current
     * window bounds are used, so a split-screen window gets a narrower banner.
     */
    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int adWidthPixels = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            final Rect bounds = windowMetrics.getBounds();
            adWidthPixels = bounds.width();
        }

        float density = displayMetrics.density;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * GONE rather than INVISIBLE, so the ad container's space collapses.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Loading is asynchronous: the field is set only when the callback fires, so backing out
     * earlier finds it null and leaves at once. A load failure raises Show_Inter_Back.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {

                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                                admanager_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                admanager_interstitial = null;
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
     * Shows the ad only if one is loaded and the whole app process, per ProcessLifecycleOwner, is
     * at least STARTED; otherwise the screen finishes straight away through BackScreen.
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
     * The callback is set before show so that dismissal finishes the screen via BackScreen.
     * onAdShowedFullScreenContent nulls the field so the same ad object is not shown twice.
     */
    private void DisplayInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                admanager_interstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.e("TAG", "The ad was dismissed.");
                                BackScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("TAG", "The ad failed to show.");
                                EUGeneralHelper.Show_Inter_Back = true;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                admanager_interstitial = null;
                                Log.e("TAG", "The ad was shown.");
                            }
                        });

            }
            admanager_interstitial.show(this);
            // Cleared right after show is requested; BackScreen sets is_show_open_ad back to true
            // once the ad is dismissed.
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        } else {
            if (admob_interstitial != null) {
                admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");
                        EUGeneralHelper.Show_Inter_Back = true;
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            // Same sequence as the Ad Manager branch, using the AdMob field and callback.
            admob_interstitial.show(this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        }
    }


    @Override
    public void onBackPressed() {
        // Picks between the interstitial path and an immediate BackScreen; the super call and exit
        // transition below run after whichever branch was taken.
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
        AppConstants.overridePendingTransitionExit(LocationAppActivity.this);
    }

    /**
     * Common exit: restores is_show_open_ad, finishes the activity and applies AppConstants' exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(LocationAppActivity.this);
    }

    /**
     * Assigned and started in onCreate.
     */
    LoadApplications loadApplications;

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        // The dialog exists by now because execute runs onPreExecute synchronously on the main
        // thread before returning in onCreate.
        loadApplications.progress.dismiss();
        super.onDestroy();
    }

    /**
     * The AsyncTask splits the load across threads: onPreExecute shows the dialog on the main
     * thread, doInBackground runs init on a worker, and onPostExecute returns to the main thread
     * to wire up the list and dismiss the dialog.
     */
    class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            init();
            return null;
        }


        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(LocationAppActivity.this, null, "Please wait..");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Tells RecyclerView that adapter content changes do not alter its own size, so it can
            // skip relayout of itself.
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(LocationAppActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter is created only here, which is the moment filter's null check waits for;
            // it gets the same appList instance that filter later searches.
            adapter = new LocationAppListAdapter(appList, getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            progress.dismiss();
            super.onPostExecute(result);
        }

    }
}
