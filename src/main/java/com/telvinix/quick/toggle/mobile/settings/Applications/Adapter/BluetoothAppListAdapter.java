/*
 * Lists installed apps with a toggle per row and mirrors each toggle into the Bluetooth-specific
 * locked list in SharedPreference and the Bluetooth table reached through DBHelper. onClickSearch
 * swaps the list and redraws. Binding reads the Bluetooth locked list to set the toggle before a
 * listener is attached. Checking adds the package to both stores. Unchecking removes it from both.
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

public class BluetoothAppListAdapter extends RecyclerView.Adapter<BluetoothAppListAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference; rows show in that list's order.
     */
    List<AppInfo> installedApps =  new ArrayList<AppInfo>();
    private Context context;
    String requiredAppsType;
    /**
     * Source of the Bluetooth locked list; read per bind, written per toggle.
     */
    SharedPreference sharedPreference;
    /**
     * Opened with the adapter's context; the listener below uses its Bluetooth-specific methods.
     */
    DBHelper db;

    public BluetoothAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }


    /**
     * Replaces the list, e.g. with filtered search results, and redraws every row since no
     * per-item change is reported.
     */
    public void onClickSearch(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }


    @Override
    public BluetoothAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Infate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,parent,false);
        // Views are found once per holder, not on each bind.
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(BluetoothAppListAdapter.ViewHolder holder, final int position) {
        //Populate the textview with data
        final AppInfo appInfo = installedApps.get(position);
        // Reads the public appName and appIcon fields of pkg.AppInfo directly.
        holder.applicationName.setText(appInfo.appName);
        holder.icon.setBackgroundDrawable(appInfo.appIcon);
        // A recycled holder still carries the listener of its previous app; removing it stops the
        // next setChecked from writing that app's state.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(checkLockedItem(appInfo.packageName));

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: preference first, then a database insert that runs only when
                // getDataBluetooth is non-null and no Bluetooth row exists yet for the package.
                if (isChecked) {
                    sharedPreference.addLockedBluetooth( context, appInfo.packageName);
                    if (db.getDataBluetooth() != null) {

                        if (!db.checkIfBluetoothRecordExist(appInfo.packageName)) {
                            DB_Model dbObj = new DB_Model();
                            // Position is saved as text, e.g. 0 becomes "0", and check starts at
                            // "0".
                            dbObj.setPos(String.valueOf(position));
                            dbObj.setP_name(appInfo.packageName);
                            dbObj.setCheck("0");
                            db.insertDataBluetooth(dbObj);
                        }
                    }
                }else {
                    // Unchecked: delete the Bluetooth row, then drop the package from the
                    // Bluetooth preference list, without checking either first.
                    db.delete_Data_bluetooth(appInfo.packageName);
                    sharedPreference.removeLockedBluetooth( context, appInfo.packageName);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Follows the current list size; zero rows for an empty list.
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
     * Scans the Bluetooth locked list with case-sensitive equals and returns at the first match; a
     * null list or no match returns false.
     */
    public boolean checkLockedItem(String name) {
        List<String> lockedApps = sharedPreference.getLockedBluetooth(context);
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
