/*
 * Lists installed apps in a RecyclerView, filled by GetListOfAppsAsyncTask, with a search box that
 * filters by app name, and runs banner and interstitial ad loading. The static requiredAppsType,
 * set by newInstance, goes both to the task and to the adapter. onResume decides from FastSave
 * flags, network state and MyPref values whether to load ads or hide the ad layout, and the
 * "decide" preference chooses between the Ad Manager and AdMob classes throughout. Back navigation
 * either shows a loaded interstitial and finishes when it is dismissed, or finishes directly.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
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
import com.telvinix.quick.toggle.mobile.settings.Activity.BaseActivity;
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.ApplicationListAdapter;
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
import java.util.Locale;

public class ListAllApplicationsActivity extends BaseActivity {

    /**
     * Holds the full loaded set: updateData refills it, and filter reads it and passes only
     * subsets to the adapter, so clearing the search brings every app back.
     */
    List<AppInfo> list;
    RecyclerView mRecyclerView;
    ApplicationListAdapter mAdapter;
    /**
     * Static, so the value is shared by all instances and stays set until the next newInstance
     * call.
     */
    static String requiredAppsType;

    /**
     * What matters to onCreate is the static requiredAppsType set here; the returned object itself
     * carries no state of its own.
     */
    public static ListAllApplicationsActivity newInstance(String _requiredAppsType) {
        ListAllApplicationsActivity activity = new ListAllApplicationsActivity();
        requiredAppsType = _requiredAppsType;
        return activity;
    }


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_applications);
        // myPref must exist before onResume, because AdsProcess and the ad loaders read from it.
        myPref = new MyPref(this);
        // Set true on creation, set false once an interstitial is shown, and set true again in
        // BackScreen.
        EUGeneralHelper.is_show_open_ad = true;
        sharedPreferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The dialog is created before the task starts, because execute calls onPreExecute
        // straight away, and that calls showProgressBar.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Apps ...");
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is built on this same list object, so updateData can fill it in place.
        // onPostExecute is posted to the main thread and runs after onCreate returns, by which
        // point mAdapter is set.
        list = new ArrayList<>();
        try {
            // Any exception thrown while starting the task is ignored, and the list stays empty.
            new GetListOfAppsAsyncTask(this).execute(requiredAppsType);
        } catch (Exception ignored) {

        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ListAllApplicationsActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ApplicationListAdapter(list, this, requiredAppsType);
        mRecyclerView.setAdapter(mAdapter);

        EditText editsearch = findViewById(R.id.ed_search);
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                // The list is filtered again after every edit, so each keystroke rebuilds the
                // visible list.
                String text = s.toString();
                filter(text);
            }
        });


    }


    /**
     * For example, "CAL" becomes "cal" and keeps "Calculator" and "Calendar". An empty string
     * keeps every app because contains("") is true. Both sides are lower-cased with the default
     * locale.
     */
    public void filter(String charText) {
        // Compare case-insensitively against the lower-cased app names
        charText = charText.toLowerCase(Locale.getDefault());
        List<AppInfo> newList = new ArrayList<>();
        for (AppInfo wp : list) {
            if (wp.getName().toLowerCase().contains(charText)) {
                newList.add(wp);
            }
        }
        mAdapter.onClickSearch(newList);
    }

    /**
     * The list is hidden while loading so a stale or empty list is not shown behind the dialog.
     */
    public void showProgressBar() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressDialog.show();

    }

    public void hideProgressBar() {
        progressDialog.dismiss();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The list is cleared and refilled in place instead of replaced, because the adapter keeps a
     * reference to this object. notifyDataSetChanged then redraws the rows.
     */
    public void updateData(List<AppInfo> newlist) {
        list.clear();
        list.addAll(newlist);
        mAdapter.notifyDataSetChanged();
    }


    public void OnBackClick(View view) {
        onBackPressed();
    }



    //------------------------------------------------------------------------------------
    //------------------------------------AdMob Implement

    //Banner Ad
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdManagerAdRequest admanager_banner_request;
    //Interstitial Ad
    InterstitialAd admob_interstitial;
    /**
     * The interstitial fields stay null until a load callback fills them, and the show path checks
     * them before use.
     */
    AdRequest admob_interstitial_adRequest;
    AdManagerAdRequest admanager_interstitial_adRequest;
    AdManagerInterstitialAd admanager_interstitial;
    MyPref myPref;
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the ad decision and the interstitial load are
        // repeated each time.
        try {
            super.onResume();
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }


    private void AdMobConsent() {
        // If REMOVE_ADS is true or the device is offline, nothing is loaded and the ad layout is
        // hidden.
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. A stored "Check_R0_N1_RN2_NR3"
        // value of "5" skips loading entirely and leaves the layout visibility as it is.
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
            // When the stored value is "4", only the interstitial is loaded and the banner is
            // skipped.
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------------
    //------------------------------------Show AdMob Banner Ads

    private void LoadAdMobBannerAd() {

        // "decide" equal to "0", which is also its default when unset, uses an AdManagerAdView
        // with the ADX_banner unit; any other value uses an AdView with ADMOB_banner.
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {

            admanager_banner_request = new AdManagerAdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // Existing children are removed first so repeated onResume calls do not stack several
            // banners in the layout.
            rel_ad_layout.removeAllViews();
            AdManagerAdView mAdManagerAdView = new AdManagerAdView(this);
            mAdManagerAdView.setAdSize(getAdSize());
            mAdManagerAdView.setAdUnitId(myPref.getPref("ADX_banner", ""));
            mAdManagerAdView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdManagerAdView, adParams);

        } else {

            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, adParams);
        }
    }


    //-----------------------------------------------------------------------------------------------------------------------------------
    //---Ad Size------
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth;
        // The adaptive banner needs its width in dp. For example, 1080 px at density 2.625 gives
        // (int) 411.43 = 411. On API level R and above, the current window bounds are used, so a
        // split-screen window gives a narrower width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            adWidth = (int) (bounds.width() / density);
        } else {
            adWidth = (int) (widthPixels / density);
        }
        // Returns an anchored adaptive size whose height the SDK picks for that width in the
        // current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

// ------------------------------------------------------------------------------------
// ------------------------------------Hide Banner Ads

    private void HideViews() {
        // The layout is looked up here each time because rel_ad_layout is still unset when no
        // banner has been loaded.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    //------------------------------------------------------------------------------------
    //------------------------------------Show AdMob Interstitial Full Screen Ads


    private void LoadAdMobInterstitialAd() {
        try {
            // The same "decide" rule as the banner chooses the ADX_interstitial or
            // ADMOB_interstitial unit. On load failure the field is set to null and
            // Show_Inter_Back is set to true.
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                                // The admanager_interstitial reference will be null until
                                // an ad is loaded.
                                admanager_interstitial = adManagerInterstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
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
                                // The admob_interstitial reference will be null until
                                // an ad is loaded.
                                admob_interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                admob_interstitial = null;
                                EUGeneralHelper.Show_Inter_Back = true;
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void ShowAdMobInterstitialAd() {
        // The ad is shown only when one is loaded and the whole process is at least STARTED,
        // meaning the app is in the foreground. Otherwise the screen finishes directly through
        // BackScreen.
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
                // After this ad is dismissed, BackScreen finishes the screen. Once it is shown,
                // the reference is cleared so the same ad is never shown twice.
                admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admanager_interstitial.show(ListAllApplicationsActivity.this);
            // Both flags are lowered at the moment of showing. BackScreen raises is_show_open_ad
            // again after the ad is dismissed.
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        } else {

            if (admob_interstitial != null) {
                // Same callback wiring as the Ad Manager branch, applied to the AdMob interstitial
                // object.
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
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admob_interstitial.show(ListAllApplicationsActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad = false;
        }
    }




    @Override
    public void onBackPressed() {
        // The interstitial path is taken only when GOOGLE_PLAY_STORE_USER_ONLY is true and
        // REMOVE_ADS is false; every other case goes to BackScreen. The super call and the exit
        // transition below run in every case.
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
     * Restores is_show_open_ad to true, closes this screen and applies the shared exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


}
