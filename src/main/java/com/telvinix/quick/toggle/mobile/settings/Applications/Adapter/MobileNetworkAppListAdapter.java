/*
 * Lists apps in a RecyclerView with a toggle per row that keeps one package in step across two
 * stores: the mobile-network preference list and the mobile-network table in DBHelper. Each bind
 * derives the toggle's state from the preference list, and each user flip writes to both stores.
 * onClickSearch replaces the displayed list, so later positions index into the filtered results.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.DB_Model;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.Applications.pkg.AppInfo;
import com.telvinix.quick.toggle.mobile.settings.R;

import java.util.ArrayList;
import java.util.List;

public class MobileNetworkAppListAdapter extends RecyclerView.Adapter<MobileNetworkAppListAdapter.ViewHolder> {

    /**
     * The constructor overwrites this with the caller's list, which it holds by reference without
     * copying.
     */
    List<AppInfo> installedApps = new ArrayList<>();

    String requiredAppsType;
    private Context context;
    SharedPreference sharedPreference;
    DBHelper db;

    public MobileNetworkAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        // The helpers created here are shared by every row's listener for as long as the adapter
        // lives.
        db = new DBHelper(context);


    }

    /**
     * Swaps in a new list and redraws all rows. Positions captured by listeners bound earlier
     * still refer to the old list.
     */
    public void onClickSearch(List<AppInfo> tempnames) {
        installedApps = tempnames;
        notifyDataSetChanged();
    }

    /**
     * Holds the four views found in app_list_item, so findViewById runs once per inflated row and
     * not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView applicationName;
        public LinearLayout cardView;
        public ImageView icon;
        public ToggleButton switchView;


        public ViewHolder(View view) {
            super(view);
            applicationName = view.findViewById(R.id.applicationName);
            cardView = view.findViewById(R.id.card_view);
            icon = view.findViewById(R.id.icon);
            switchView = view.findViewById(R.id.switchView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_item, parent, false);

        return new MobileNetworkAppListAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo app = installedApps.get(position);

        holder.applicationName.setText(app.appName);
        holder.icon.setBackgroundDrawable(app.appIcon);
        // The listener is cleared before setChecked; otherwise a recycled toggle would run the
        // previous app's listener and add or remove that app's package.
        holder.switchView.setOnCheckedChangeListener(null);
        // The state comes only from the preference list, not the database, and is set on every
        // bind because the view may have shown another app.
        holder.switchView.setChecked(checkLockedItem(app.packageName));

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The preference list is written first. If the database call below fails, the
                    // toggle still binds as checked next time.
                    sharedPreference.addLockedMobilenetwork(context, app.packageName);
                    // The insert is skipped when getMobilenetworkData returns null or
                    // checkIfMobilenetworkRecordExist is true for the package. Otherwise a record
                    // is saved with check "0" and pos set to the bind-time position, e.g. "0" for
                    // the first visible row.
                    if (db.getMobilenetworkData() != null && !db.checkIfMobilenetworkRecordExist(app.packageName)) {
                        DB_Model model = new DB_Model();
                        model.setPos(String.valueOf(position));
                        model.setP_name(app.packageName);
                        model.setCheck("0");
                        db.insertDataMobilenetwork(model);
                    }
                } else {
                    // The record is deleted before the package leaves the preference list.
                    db.delete_Data_Mobilenetwork(app.packageName);
                    sharedPreference.removeLockedMobilenetwork(context, app.packageName);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    /**
     * Exact equals match over the stored mobile-network list. A key never written yields null, and
     * both that and an empty list return false.
     */
    public boolean checkLockedItem(String app) {

        List<String> data = sharedPreference.getLockedMobilenetwork(context);
        Log.d("locked:", "" + data);
        if (data != null) {
            for (String str : data) {
                if (str.equals(app)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
}
