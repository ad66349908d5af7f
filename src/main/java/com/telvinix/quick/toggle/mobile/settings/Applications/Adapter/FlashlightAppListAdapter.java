/*
 * Renders installed apps with a toggle each and keeps the flashlight locked list in
 * SharedPreference and the flashlight table in DBHelper matching those toggles. onClickSearch or a
 * constructor supplies the list. Each bind sets the toggle from the flashlight list before a
 * listener is added. Switching on adds the package to both stores; switching off removes it from
 * both.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications.Adapter;

import android.content.Context;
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

public class FlashlightAppListAdapter extends RecyclerView.Adapter<FlashlightAppListAdapter.ViewHolder> {

    /**
     * Keeps the caller's list reference, so rows appear in its order.
     */
    List<AppInfo> installedApps =  new ArrayList<AppInfo>();
    private Context context;
    String requiredAppsType;
    /**
     * Holds the flashlight locked list, read per bind and written per toggle.
     */
    SharedPreference sharedPreference;
    /**
     * Built with the adapter's context; the listener calls only its flashlight methods.
     */
    DBHelper db;

    public FlashlightAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        db = new DBHelper(context);
    }

    @Override
    public FlashlightAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Infate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,parent,false);
        // Views are looked up once per holder, so rebinding is cheap.
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Replaces the list, e.g. with search matches, and redraws every row.
     */
    public void onClickSearch(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FlashlightAppListAdapter.ViewHolder holder, final int position) {
        //Populate the textview with data
        final AppInfo appInfo = installedApps.get(position);
        // Uses the public appName and appIcon fields of pkg.AppInfo.
        holder.applicationName.setText(appInfo.appName);
        holder.icon.setBackgroundDrawable(appInfo.appIcon);
        // Without clearing the listener of a recycled holder, setChecked below would record the
        // new state against the app the holder last showed.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(checkLockedItem(appInfo.packageName));

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: package added to the preference list, then inserted only when
                // getDataFlashlight is non-null and no flashlight row exists for it.
                if (isChecked) {
                    sharedPreference.addLockedFlashlight( context, appInfo.packageName);
                    if (db.getDataFlashlight() != null) {

                        if (!db.checkIfFlashlightRecordExist(appInfo.packageName)) {
                            DB_Model dbObj = new DB_Model();
                            // Position saved as text at bind time, e.g. 12 becomes "12"; check
                            // starts at "0".
                            dbObj.setPos(String.valueOf(position));
                            dbObj.setP_name(appInfo.packageName);
                            dbObj.setCheck("0");
                            db.insertDataFlashlight(dbObj);
                        }
                    }
                }else {
                    // Unchecked: the flashlight row and preference entry are removed by package
                    // name, with no existence check first.
                    db.delete_Data_Flashlight(appInfo.packageName);
                    sharedPreference.removeLockedFlashlight( context, appInfo.packageName);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Current list size; an empty list shows nothing.
        return installedApps.size();
    }

    /**
     * Holds the four child views of one app_list_item row.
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
     * Scans the flashlight locked list and returns true on the first case-sensitive match; a null
     * list or no match gives false.
     */
    public boolean checkLockedItem(String name) {
        List<String> lockedApps = sharedPreference.getLockedFlashlight(context);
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
