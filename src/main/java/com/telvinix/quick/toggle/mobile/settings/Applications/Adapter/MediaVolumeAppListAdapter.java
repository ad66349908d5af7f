/*
 * Shows an app list in a RecyclerView where each row's toggle adds or removes that app's package
 * in two stores: the media-volume list in SharedPreference and a DBHelper media-volume table. On
 * each bind, the toggle's state is read back from the preference list. onClickSearch swaps the
 * whole backing list and redraws, so row positions always refer to the list most recently set.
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

public class MediaVolumeAppListAdapter extends RecyclerView.Adapter<MediaVolumeAppListAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so the empty initializer is replaced as soon as the
     * constructor runs.
     */
    List<AppInfo> installedApps = new ArrayList<>();
    private Context context;
    String requiredAppsType;
    SharedPreference sharedPreference;
    DBHelper db;


    public MediaVolumeAppListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        // One SharedPreference and one DBHelper serve every row's listener for the life of the
        // adapter.
        db = new DBHelper(context);

    }

    /**
     * Search results replace the backing list outright rather than filtering in place. A position
     * bound after this call indexes into tempnames, not the full list.
     */
    public void onClickSearch(List<AppInfo> tempnames) {
        installedApps = tempnames;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views once per inflated layout, so rebinding a recycled row only updates
     * them.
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
        // attachToRoot is false because RecyclerView attaches the row itself when it lays it out.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_item, parent, false);

        return new MediaVolumeAppListAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo app = installedApps.get(position);

        holder.applicationName.setText(app.appName);
        holder.icon.setBackgroundDrawable(app.appIcon);
        // A recycled holder still carries the previous app's listener. Detaching it first stops
        // the setChecked below from firing it and writing the wrong package to the stores.
        holder.switchView.setOnCheckedChangeListener(null);
        // The state is reset on every bind, in both directions, so a reused toggle never keeps the
        // checked state of the app it showed before.
        if (checkLockedItem(app.packageName)) {
            holder.switchView.setChecked(true);
        } else {
            holder.switchView.setChecked(false);
        }
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The package is appended to the preference list before any database work, so
                    // the toggle reads as checked on the next bind even when no record gets
                    // inserted.
                    sharedPreference.addLockedMediaVolume(context, app.packageName);
                    // A record is inserted only when getDataMediaVolume returns non-null and
                    // checkIfMediaVolumeRecordExist reports false for this package. pos is the
                    // bind-time position as text, so the third visible row stores "2", and check
                    // always starts as "0".
                    if (db.getDataMediaVolume() != null && !db.checkIfMediaVolumeRecordExist(app.packageName)) {
                        DB_Model model = new DB_Model();
                        model.setPos(String.valueOf(position));
                        model.setP_name(app.packageName);
                        model.setCheck("0");
                        db.insertDataMediaVolume(model);
                    }

                } else {
                    // Unchecking removes the database record first and then drops the package from
                    // the preference list.
                    db.delete_Data_MediaVolume(app.packageName);
                    sharedPreference.removeLockedMediaVolume(context, app.packageName);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    /**
     * Scans the stored list with equals, so a match is exact and case-sensitive. A missing key,
     * which returns null, and an empty list both give false; for a list of ["a.b"], "a.b" gives
     * true and "a.B" gives false.
     */
    public boolean checkLockedItem(String app) {

        List<String> data = sharedPreference.getLockedMediaVolume(context);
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
