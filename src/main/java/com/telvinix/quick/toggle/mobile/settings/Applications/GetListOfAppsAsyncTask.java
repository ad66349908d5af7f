/*
 * Loads the installed apps that have a launch intent on a background thread and sorts them into
 * locked and unlocked groups by comparing package names with the entries from
 * SharedPreference.getLocked. The activity passed in gets three calls in order: onPreExecute shows
 * its progress dialog, doInBackground builds the list, and onPostExecute hides the dialog and
 * hands the list to updateData. The single string argument picks "locked" or "unlocked", and any
 * other value keeps the full list.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class GetListOfAppsAsyncTask extends AsyncTask<String, Void, List<AppInfo>> {
    SharedPreference sharedPreferences;
    @SuppressLint("StaticFieldLeak")
    ListAllApplicationsActivity container;


    /**
     * The activity is kept for the whole run so the pre- and post-execute callbacks can drive its
     * dialog and list.
     */
    public GetListOfAppsAsyncTask(ListAllApplicationsActivity ctx){
        container = ctx;
    }


    @Override
    protected List<AppInfo> doInBackground(String... str) {
        // Only the first argument is read, for example execute("locked").
        String searchKey = str[0];


        List<AppInfo> selected = getListOfInstalledApp(container.getApplicationContext());
        // lstApps and selected are the same list object, so clearing selected later also empties
        // lstApps; that is why the split into two lists runs first.
        List<AppInfo> lstApps = selected;
        SharedPreference sharedPreferences = new SharedPreference();
        List<AppInfo> lstLocked = new ArrayList<>();
        List<AppInfo> lstUnlocked = new ArrayList<>();

        // Each app is checked against every locked entry; when getLocked returns null, every app
        // goes to lstUnlocked.
        for (int k = 0; k < lstApps.size(); k++) {
            if(sharedPreferences.getLocked(container.getApplicationContext()) != null) {
                boolean flag = true;
                for (int j = 0; j < sharedPreferences.getLocked(container.getApplicationContext()).size(); j++) {
                    // String.matches treats the stored entry as a regular expression that must
                    // cover the whole package name. An app matching two entries is added to
                    // lstLocked twice.
                    if (lstApps.get(k).getPackageName().matches(sharedPreferences.getLocked(container.getApplicationContext()).get(j))) {
                        lstLocked.add(lstApps.get(k));
                        flag = false;
                    }
                }
                if (!flag)
                    continue;
            }
            lstUnlocked.add(lstApps.get(k));



        }
        // Any key other than these two, for example "all", leaves selected holding every
        // launchable app.
        if(searchKey.matches("locked")){
            selected.clear();
            selected.addAll(lstLocked);
        }else if(searchKey.matches("unlocked")){
            selected.clear();
            selected.addAll(lstUnlocked);
        }

        return selected;
    }



    /**
     * Collects all installed packages that have a launch intent.
     *
     * @param context context used to access the package manager
     * @return List of AppInfo, or null when no packages are reported
     */
    public List<AppInfo> getListOfInstalledApp(Context context)
    {
        PackageManager nPackageManager = context.getPackageManager();
        List<AppInfo> nAppInfoList = new ArrayList<>();

        List<PackageInfo> packages = nPackageManager.getInstalledPackages(0);
        // On an empty or null package list, null is returned rather than an empty list.
        if(null==packages || packages.isEmpty())
        {
            return null;
        }

        for (int i= 0;i<packages.size();i++)
        {
            PackageInfo nPackageInfo = packages.get(i);
            try
            {
                // Only packages that can be launched are kept. An exception for one package is
                // printed and that package skipped, so the rest still load.
                if(
                        nPackageManager.getLaunchIntentForPackage(nPackageInfo.packageName)
                                !=null
                )
                {
                    AppInfo nAppInfo = new AppInfo();
                    nAppInfo.setName(nPackageInfo.applicationInfo.loadLabel(nPackageManager).toString());
                    nAppInfo.setPackageName(nPackageInfo.packageName);
                    nAppInfo.setVersionName(nPackageInfo.versionName);
                    nAppInfo.setVersionCode(nPackageInfo.versionCode);
                    nAppInfo.setIcon(nPackageInfo.applicationInfo.loadIcon(nPackageManager));
                    nAppInfoList.add(nAppInfo);

                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return nAppInfoList;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Show showProgressBar when data loading is inProgress
        container.showProgressBar();
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        super.onPostExecute(result);
        // Runs on the main thread once the background work returns, so the activity's views can be
        // touched here.
        if(container!=null && container.getApplicationContext()!=null) {
            //Hides ProgressBar
            container.hideProgressBar();
            //Update UI with new result from loaded data
            container.updateData(result);
        }
    }



}
