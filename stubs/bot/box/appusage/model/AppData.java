package bot.box.appusage.model;

/**
 * Stand-in for the AppUsage library's model (no registry here serves it): one package used in the
 * period, with its time in the foreground in milliseconds.
 */
public class AppData {
    public final String mPackageName;
    public final long mUsageTime;

    public AppData(String packageName, long usageTime) {
        mPackageName = packageName;
        mUsageTime = usageTime;
    }
}
