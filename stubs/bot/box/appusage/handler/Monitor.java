package bot.box.appusage.handler;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.model.AppData;

/**
 * Stand-in for the AppUsage library's Monitor (no registry here serves it), reading Android's
 * UsageStatsManager. The Application class calls init once with the application context.
 */
public class Monitor {
    private static Context context;
    private UsageContracts.View view;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** True when the usage-access grant (app op GET_USAGE_STATS) is allowed for this app. */
    public static boolean hasUsagePermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the usage-access settings screen as a new task. */
    public static void requestUsagePermission() {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Monitor scan() {
        return new Monitor();
    }

    public Monitor getAppLists(UsageContracts.View view) {
        this.view = view;
        return this;
    }

    /**
     * Reads the foreground time of each package used in the period (0 is today, n reaches n days
     * further back) and hands the list to the view on the main thread.
     */
    public void fetchFor(int duration) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_YEAR, -duration);
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<AppData> list = new ArrayList<>();
        long total = 0;
        for (UsageStats stats : manager.queryAndAggregateUsageStats(start.getTimeInMillis(),
                System.currentTimeMillis()).values()) {
            if (stats.getTotalTimeInForeground() > 0) {
                list.add(new AppData(stats.getPackageName(), stats.getTotalTimeInForeground()));
                total += stats.getTotalTimeInForeground();
            }
        }
        final long totalUsage = total;
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showProgress();
            view.getUsageData(list, totalUsage, duration);
            view.hideProgress();
        });
    }
}
