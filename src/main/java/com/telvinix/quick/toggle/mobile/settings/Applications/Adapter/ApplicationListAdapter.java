/*
 * Shows installed apps as rows with name, icon and a toggle, and keeps each toggle in step with
 * two stores: a locked-package list read and written through SharedPreference, and rows in
 * DBHelper. The list comes from a constructor or later from onClickSearch, which redraws every
 * row. Each bind sets the toggle from checkLockedItem, then attaches a listener. When checked, the
 * listener adds the package to the preference list and inserts a database row. When unchecked, it
 * deletes the row and removes the package.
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

import com.telvinix.quick.toggle.mobile.settings.Applications.AppInfo;
import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.DB_Model;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list reference itself, not a copy, so the row order is the
     * caller's order.
     */
    List<AppInfo> installedApps =  new ArrayList<AppInfo>();
    private Context context;
    String requiredAppsType;
    /**
     * Read on every bind through checkLockedItem and written on every toggle, so it is hit once
     * per visible row.
     */
    SharedPreference sharedPreference;
    /**
     * Built from the same context passed in; one row per package is inserted or deleted as toggles
     * change.
     */
    DBHelper db;

    public ApplicationListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }
    /**
     * Same setup as the two-argument constructor, with requiredAppsType also kept.
     */
    public ApplicationListAdapter(List<AppInfo> installedApps, Context context, String requiredAppsType) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }


    @Override
    public ApplicationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Infate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,parent,false);
        // Child views are looked up once here, so binding a recycled row does no lookups.
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Swaps in a new list, such as a search result, and redraws all rows, because
     * notifyDataSetChanged carries no per-item detail.
     */
    public void onClickSearch(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ApplicationListAdapter.ViewHolder holder, final int position) {
        //Populate the textview with data
       final AppInfo appInfo = installedApps.get(position);
        holder.applicationName.setText(appInfo.getName());
        holder.icon.setBackgroundDrawable(appInfo.getIcon());
        // Holders are recycled, so the old listener still points at the previous app; clearing it
        // keeps setChecked below from writing that app's state to the stores.
        holder.switchView.setOnCheckedChangeListener(null);

            holder.switchView.setChecked(checkLockedItem(appInfo.getPackageName()));

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: preference list first, then the database; the insert runs only when
                // getData is non-null and no row exists yet for this package, so checking the same
                // app twice yields one row.
                if (isChecked) {
                    sharedPreference.addLocked( context, appInfo.getPackageName());
                    if (db.getData() != null) {

                        if (!db.checkIfRecordExist(appInfo.getPackageName())) {
                            DB_Model dbObj = new DB_Model();
                            // Stores the position captured at bind time as text, e.g. position 3
                            // becomes "3", with check starting at "0".
                            dbObj.setPos(String.valueOf(position));
                            dbObj.setP_name(appInfo.getPackageName());
                            dbObj.setCheck("0");
                            db.insertData(dbObj);
                        }
                    }
                }else {
                    // Unchecked: the row is deleted by package name and the package dropped from
                    // the preference list, with no existence check first.
                    db.delete_Data(appInfo.getPackageName());
                    sharedPreference.removeLocked( context, appInfo.getPackageName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count tracks the current list; an empty list shows no rows.
        return installedApps.size();
    }

    /**
     * Caches the name, container, icon and toggle views of one app_list_item row.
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
     * Linear scan with exact, case-sensitive equals; a null list or no match gives false, e.g.
     * list [a, b] with name "b" returns true at the second entry.
     */
    public boolean checkLockedItem(String name) {
        List<String> lockedApps = sharedPreference.getLocked(context);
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
