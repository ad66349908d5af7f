/*
 * Presents installed apps with a per-row toggle that mirrors into the brightness locked list held
 * through SharedPreference and the brightness table in DBHelper. A constructor or onClickSearch
 * supplies the list. Each bind derives the toggle state from checkLockedItem, then installs a
 * listener that writes changes to both stores. Toggling on adds to both stores; toggling off
 * removes from both.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.DB_Model;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.Applications.pkg.AppInfo;
import com.telvinix.quick.toggle.mobile.settings.R;

import java.util.ArrayList;
import java.util.List;

public class BrightnessAppListAdapter extends RecyclerView.Adapter<BrightnessAppListAdapter.ViewHolder> {

    /**
     * The caller's list itself is kept, so rows follow its order.
     */
    List<AppInfo> installedApps =  new ArrayList<AppInfo>();
    private Context context;
    String requiredAppsType;
    /**
     * Gives the brightness locked list, read on each bind and changed on each toggle.
     */
    SharedPreference sharedPreference;
    /**
     * Database helper built from the same context; only its brightness methods are used here.
     */
    DBHelper db;

    public BrightnessAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }


    @Override
    public BrightnessAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Infate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,parent,false);
        // Child views are resolved once per holder.
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Installs a new list, such as a search result, and rebinds all rows through
     * notifyDataSetChanged.
     */
    public void onClickSearch(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(BrightnessAppListAdapter.ViewHolder holder, final int position) {
        //Populate the textview with data
        final AppInfo appInfo = installedApps.get(position);
        // Name and icon come straight from the public fields of pkg.AppInfo.
        holder.applicationName.setText(appInfo.appName);
        holder.icon.setBackgroundDrawable(appInfo.appIcon);
        // Clearing the listener of a recycled holder first keeps the next setChecked from writing
        // the previous app's state into the stores.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(checkLockedItem(appInfo.packageName));

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: preference list updated first; the database insert follows only if
                // getDataBrightness is non-null and no brightness row exists for this package.
                if (isChecked) {
                    sharedPreference.addLockedBrightness( context, appInfo.packageName);
                    if (db.getDataBrightness() != null) {

                        if (!db.checkIfBrightnessRecordExist(appInfo.packageName)) {
                            DB_Model dbObj = new DB_Model();
                            // The bind-time position goes in as text, e.g. 7 becomes "7", and
                            // check is set to "0".
                            dbObj.setPos(String.valueOf(position));
                            dbObj.setP_name(appInfo.packageName);
                            dbObj.setCheck("0");
                            db.insertDataBrightness(dbObj);
                        }
                    }
                }else {
                    // Unchecked: the brightness row and the preference entry are removed by
                    // package name, with no existence check first.
                    db.delete_Data_brightness(appInfo.packageName);
                    sharedPreference.removeLockedBrightness( context, appInfo.packageName);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Size of the current list; an empty list gives no rows.
        return installedApps.size();
    }

    /**
     * Keeps the four child views of one app_list_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView applicationName;
        public LinearLayout cardView;
        public ImageView icon;
        public ToggleButton switchView;


        public ViewHolder(View itemView) {
            super(itemView);
            applicationName = itemView.findViewById(R.id.applicationName);
            cardView = itemView.findViewById(R.id.card_view);
            icon = itemView.findViewById(R.id.icon);
            switchView = itemView.findViewById(R.id.switchView);

        }
    }

    /**
     * Returns true on the first case-sensitive match in the brightness locked list; a null list or
     * a missing name gives false, e.g. [x, y] with "z" gives false.
     */
    public boolean checkLockedItem(String name) {
        List<String> lockedApps = sharedPreference.getLockedBrightness(context);
        Log.d("locked:",""+lockedApps);
        if (lockedApps != null) {
            for (String lockedItem : lockedApps) {
                if (lockedItem.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
