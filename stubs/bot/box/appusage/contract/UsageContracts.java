package bot.box.appusage.contract;

import java.util.List;

import bot.box.appusage.model.AppData;

/**
 * Stand-in for the AppUsage library's contract (no registry here serves it): what a caller of
 * Monitor receives, on the main thread.
 */
public interface UsageContracts {

    interface View {
        void getUsageData(List<AppData> usageData, long mTotalUsage, int duration);

        void showProgress();

        void hideProgress();
    }
}
