/*
 * Lists installed apps with a toggle per row, keeping the location locked list in SharedPreference
 * and the location table in DBHelper in line with the toggles. The list is set in the constructor
 * or swapped by onClickSearch. Binding picks the toggle state via checkLockedItem before attaching
 * a listener. Turning a toggle on adds its package to both stores; turning it off removes it from
 * both.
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

public class LocationAppListAdapter extends RecyclerView.Adapter<LocationAppListAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the row order is its order.
     */
    List<AppInfo> installedApps =  new ArrayList<AppInfo>();
    private Context context;
    String requiredAppsType;
    /**
     * Gives access to the location locked list, read per bind and written per toggle.
     */
    SharedPreference sharedPreference;
    /**
     * Built from the same context; the listener uses its location methods.
     */
    DBHelper db;

    public LocationAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }

    @Override
    public LocationAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Infate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,parent,false);
        // The holder finds its child views once, at creation.
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Swaps in a new list, e.g. search results, and redraws all rows.
     */
    public void onClickSearch(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LocationAppListAdapter.ViewHolder holder, final int position) {
        //Populate the textview with data
        final AppInfo appInfo = installedApps.get(position);
        // Reads the public name and icon fields of pkg.AppInfo.
        holder.applicationName.setText(appInfo.appName);
        holder.icon.setBackgroundDrawable(appInfo.appIcon);
        // Removes the previous app's listener from the recycled holder so the setChecked calls
        // below do not write that app's state.
        holder.switchView.setOnCheckedChangeListener(null);
        // The toggle shows on only when the package appears in the location locked list; off
        // covers both a null list and no match.
        if(checkLockedItem(appInfo.packageName)){
            holder.switchView.setChecked(true);
        }else{
            holder.switchView.setChecked(false);
        }


        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: preference list first; the database insert runs only if getDataLocation
                // is non-null and no location row exists yet.
                if (isChecked) {
                    sharedPreference.addLockedLocation( context, appInfo.packageName);
                    if (db.getDataLocation() != null) {

                        if (!db.checkIfLocationRecordExist(appInfo.packageName)) {
                            DB_Model dbObj = new DB_Model();
                            // Stores the bind-time position as text, e.g. 2 becomes "2", with
                            // check at "0".
                            dbObj.setPos(String.valueOf(position));
                            dbObj.setP_name(appInfo.packageName);
                            dbObj.setCheck("0");
                            db.insertDataLocation(dbObj);
                        }
                    }
                }else {
                    // Unchecked: delete the location row and the preference entry by package name,
                    // with no existence check first.
                    db.delete_Data_Location(appInfo.packageName);
                    sharedPreference.removeLockedLocation( context, appInfo.packageName);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Current list size; zero for an empty list.
        return installedApps.size();
    }

    /**
     * Caches the four child views of one app_list_item row.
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
     * Scans the location locked list with case-sensitive equals and returns true at the first
     * match, logging the whole list each call.
     */
    public boolean checkLockedItem(String name) {
        List<String> lockedApps = sharedPreference.getLockedLocation(context);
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
