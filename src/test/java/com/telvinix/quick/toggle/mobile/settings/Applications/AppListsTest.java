/*
 * Checks the seven per-toggle app lists end to end under Robolectric. A fake device gets three
 * packages through ShadowPackageManager, and each list is opened from ApplicationsActivity by
 * clicking its entry. A row's switch must reach both its DBHelper table and its SharedPreference
 * list, and must survive reopening the list. Background loading runs inline by default, so a list
 * is already filled when it opens; the loading tests swap in a paused executor to catch a list
 * mid-load. The last tests drive GetListOfAppsAsyncTask, every DBHelper table and the saved lists
 * directly, without a screen.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

import static com.telvinix.quick.toggle.mobile.settings.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvinix.quick.toggle.mobile.settings.Activity.ApplicationsActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.BluetoothListAllApplicationsActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.BrightnessAppActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.FlashlightAppActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.LocationAppActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.MediaVolumeAppActivity;
import com.telvinix.quick.toggle.mobile.settings.Activity.MobileNetworkActivity;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * Package of the one app that is both user-installed and launchable, so it appears in every
     * list.
     */
    private static final String PLAYER = "com.example.player";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so the tables and saved lists start empty
     * in each test.
     */
    private final DBHelper db = new DBHelper(app);
    private final SharedPreference lists = new SharedPreference();

    /** A phone with a launchable app, an app without a launcher entry and a system app. */
    @Before
    public void device() {
        // AsyncTasks run on the calling thread, so a list's apps are loaded by the time the screen
        // has opened.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        install(PLAYER, "Music Player", false, true);
        install("com.example.notes", "Notes", false, false);
        // Music Player shows in every list. Notes has no launcher entry, so only the
        // launchable-only Wi-Fi list leaves it out. System UI is flagged as a system app, so only
        // the Wi-Fi list shows it.
        install("com.example.systemui", "System UI", true, true);
    }

    private void install(String packageName, String label, boolean system, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the label without any resources in the fake package.
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only flag used, so a user app has flags of 0.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        // A MAIN/LAUNCHER intent filter on a made-up activity is what makes the package show up as
        // launchable.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    private static Activity openFromApplications(String entry) throws Exception {
        Activity applications = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ApplicationsActivity.class));
        click(applications, entry);
        return TestSupport.follow(applications);
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.rec);
        // Some lists use the id rec and others my_recycler_view, so whichever one is present is
        // used.
        return rows != null ? rows : list.findViewById(R.id.my_recycler_view);
    }

    private static List<String> names(Activity list) {
        TestSupport.idle();
        List<String> names = new ArrayList<>();
        RecyclerView rows = rows(list);
        // getChildCount covers only rows that are laid out, so names assumes the whole list fits
        // on the screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.applicationName)).getText().toString());
        }
        return names;
    }

    private static ToggleButton switchOf(Activity list, String name) {
        View row = TestSupport.find(rows(list), name);
        assertNotNull(name, row);
        // The name view and its switch share the row's parent, so the switch is found through that
        // parent.
        return ((View) row.getParent()).findViewById(R.id.switchView);
    }

    private static void search(Activity list, String text) {
        ((EditText) list.findViewById(R.id.ed_search)).setText(text);
        TestSupport.idle();
    }

    /**
     * One entry of the Applications screen: it opens its list, which shows the apps that it should;
     * a switched row reaches the table and the list that the service reads, and shows switched on
     * when the list is opened again.
     */
    private void entryKeepsChoice(String entry, boolean launchableOnly, Function<DBHelper, List<DB_Model>> table,
                                  BiFunction<SharedPreference, Application, List<String>> saved) throws Exception {
        Activity list = openFromApplications(entry);
        List<String> names = names(list);
        assertTrue(entry + " " + names, names.contains("Music Player"));
        // launchableOnly picks the case: Notes appears in every list but Wi-Fi, and System UI only
        // in Wi-Fi.
        assertEquals(entry + " " + names, !launchableOnly, names.contains("Notes"));
        assertEquals(entry + " " + names, launchableOnly, names.contains("System UI"));

        switchOf(list, "Music Player").performClick();
        // The table starts empty in each test, so its first row is the one the click just added.
        assertEquals(PLAYER, table.apply(db).get(0).getP_name());
        assertEquals(Arrays.asList(PLAYER), saved.apply(lists, app));

        // A new instance of the list shows the switch on, so the checked state comes from stored
        // data rather than from the earlier screen.
        assertTrue(switchOf(openFromApplications(entry), "Music Player").isChecked());
    }

    @Test
    public void wifiEntryKeepsChoice() throws Exception {
        // Wi-Fi is the only launchable-only list; it is read back through getData and getLocked.
        entryKeepsChoice("Wi-Fi apps", true, DBHelper::getData, SharedPreference::getLocked);
    }

    @Test
    public void bluetoothEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Bluetooth apps", false, DBHelper::getDataBluetooth, SharedPreference::getLockedBluetooth);
    }

    @Test
    public void brightnessEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Brightness apps", false, DBHelper::getDataBrightness, SharedPreference::getLockedBrightness);
    }

    @Test
    public void flashlightEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Flashlight apps", false, DBHelper::getDataFlashlight, SharedPreference::getLockedFlashlight);
    }

    @Test
    public void locationEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Location apps", false, DBHelper::getDataLocation, SharedPreference::getLockedLocation);
    }

    @Test
    public void mediaVolumeEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Media volume apps", false, DBHelper::getDataMediaVolume, SharedPreference::getLockedMediaVolume);
    }

    @Test
    public void mobileNetworkEntryKeepsChoice() throws Exception {
        entryKeepsChoice("Mobile network apps", false, DBHelper::getMobilenetworkData, SharedPreference::getLockedMobilenetwork);
    }

    @Test
    public void backClosesEachListAndThenTheApplicationsScreen() throws Exception {
        Activity applications = TestSupport.start(new Intent(app, ApplicationsActivity.class));
        for (String entry : new String[]{"Wi-Fi apps", "Bluetooth apps", "Brightness apps", "Flashlight apps",
                "Location apps", "Media volume apps", "Mobile network apps"}) {
            click(applications, entry);
            Activity list = TestSupport.follow(applications);
            // Back finishes only that list, and the Applications screen stays open for the next
            // entry.
            click(list, "Back");
            assertTrue(entry, list.isFinishing());
        }
        click(applications, "Back");
        assertTrue(applications.isFinishing());
    }

    @Test
    public void searchMatchesPartOfTheNameInAnyCaseAndEmptyTextGivesAllBack() throws Exception {
        for (String entry : new String[]{"Wi-Fi apps", "Brightness apps"}) {
            Activity list = openFromApplications(entry);
            int all = names(list).size();
            // Upper-case PLAY matches Music Player, so matching ignores case and can hit the
            // middle of a name; the other two apps drop out.
            search(list, "PLAY");
            assertEquals(entry, Arrays.asList("Music Player"), names(list));
            // Empty text brings back the full count taken before the search.
            search(list, "");
            assertEquals(entry, all, names(list).size());
        }
    }

    /** The lists whose adapter is built once their apps have loaded. */
    private static final Class<?>[] LOADING_LISTS = {BluetoothListAllApplicationsActivity.class, BrightnessAppActivity.class,
            FlashlightAppActivity.class, LocationAppActivity.class, MediaVolumeAppActivity.class, MobileNetworkActivity.class};

    /** Opens a list whose apps are still loading in the background. */
    private static ActivityController<? extends Activity> openWhileLoading(Class<?> list, PausedExecutorService loader) {
        // The paused executor holds every AsyncTask until runAll, so setup() returns with the
        // loading dialog up and no apps in the list yet.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ListAllApplicationsActivity.newInstance(Constants.ALL_APPS);
        // asSubclass lets a Class<?> from the arrays be built into an Activity controller.
        return Robolectric.buildActivity(list.asSubclass(Activity.class)).setup();
    }

    @Test
    public void searchTypedWhileTheAppsLoadLeavesTheListToLoad() throws Exception {
        for (Class<?> type : LOADING_LISTS) {
            PausedExecutorService loader = new PausedExecutorService();
            Activity list = openWhileLoading(type, loader).get();
            // The search text arrives before any app has loaded; after runAll the list must still
            // fill rather than stay empty.
            search(list, "play");
            loader.runAll();
            assertTrue(type.getSimpleName(), names(list).contains("Music Player"));
        }
    }

    @Test
    public void closingAListWhileItsAppsLoadTakesItsDialogAlong() throws Exception {
        List<Class<?>> types = new ArrayList<>(Arrays.asList(LOADING_LISTS));
        // The Wi-Fi list is added here because it is not among LOADING_LISTS.
        types.add(ListAllApplicationsActivity.class);
        for (Class<?> type : types) {
            PausedExecutorService loader = new PausedExecutorService();
            ActivityController<? extends Activity> list = openWhileLoading(type, loader);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(type.getSimpleName(), loading.isShowing());
            // Destroying the screen must dismiss the dialog it showed while loading.
            list.pause().stop().destroy();
            assertFalse(type.getSimpleName(), loading.isShowing());
            // The held task then finishes after the screen is gone, and idle runs what it posted
            // back; the test fails if any of that throws.
            loader.runAll();
            TestSupport.idle();
        }
    }

    @Test
    public void switchingOffRemovesTheRowAndTheEntry() throws Exception {
        Activity wifi = openFromApplications("Wi-Fi apps");
        switchOf(wifi, "Music Player").performClick();
        // The second click switches the same row off again.
        switchOf(wifi, "Music Player").performClick();
        assertTrue(db.getData().isEmpty());
        // After one add and one remove, the saved list is empty, not null as it is before any
        // save.
        assertTrue(lists.getLocked(app).isEmpty());

        Activity media = openFromApplications("Media volume apps");
        switchOf(media, "Music Player").performClick();
        switchOf(media, "Music Player").performClick();
        assertTrue(db.getDataMediaVolume().isEmpty());
        assertTrue(lists.getLockedMediaVolume(app).isEmpty());
    }

    @Test
    public void switchingOnAnAppThatHasARowAddsNoSecondRow() throws Exception {
        // A row for the player already exists in the Wi-Fi and mobile-network tables before either
        // screen opens.
        DB_Model row = new DB_Model();
        row.setP_name(PLAYER);
        row.setCheck("0");
        db.insertData(row);
        db.insertDataMobilenetwork(row);
        switchOf(openFromApplications("Wi-Fi apps"), "Music Player").performClick();
        switchOf(openFromApplications("Mobile network apps"), "Music Player").performClick();
        // Switching on found the existing row, so each table still holds exactly one row.
        assertEquals(1, db.getData().size());
        assertEquals(1, db.getMobilenetworkData().size());
    }

    @Test
    public void loaderSelectsLockedUnlockedOrAllLaunchableApps() throws Exception {
        // Saved first, so the task's locked and unlocked filters have one app to tell apart.
        lists.saveLocked(app, Arrays.asList(PLAYER));
        // The Wi-Fi entry opens a ListAllApplicationsActivity, which the task takes as its
        // container.
        ListAllApplicationsActivity container = (ListAllApplicationsActivity) openFromApplications("Wi-Fi apps");
        GetListOfAppsAsyncTask task = new GetListOfAppsAsyncTask(container);
        // doInBackground is called directly on this thread; "locked" returns only the saved
        // package.
        assertEquals(Arrays.asList("Music Player"), labels(task.doInBackground("locked")));
        List<String> unlocked = labels(task.doInBackground("unlocked"));
        assertFalse(unlocked.contains("Music Player"));
        assertTrue(unlocked.contains("System UI"));
        List<String> all = labels(task.doInBackground(Constants.ALL_APPS));
        // All equals unlocked plus the one locked app, and Notes never appears because it has no
        // launcher entry.
        assertEquals(unlocked.size() + 1, all.size());
        assertFalse(all.contains("Notes"));
    }

    private static List<String> labels(List<AppInfo> apps) {
        List<String> labels = new ArrayList<>();
        for (AppInfo info : apps) {
            labels.add(info.getName());
        }
        return labels;
    }

    /** One DBHelper table through its own insert, read, update, delete and existence check. */
    private record Table(Consumer<DB_Model> insert, Supplier<List<DB_Model>> read, BiConsumer<Integer, String> update,
                         Consumer<String> delete, Predicate<String> exists) {
    }

    @Test
    public void eachTableInsertsReadsUpdatesDeletesAndFindsItsOwnRows() {
        Table[] tables = {
                new Table(db::insertData, db::getData, db::updateData, db::delete_Data, db::checkIfRecordExist),
                new Table(db::insertDataBluetooth, db::getDataBluetooth, db::updateDataBluetooth, db::delete_Data_bluetooth, db::checkIfBluetoothRecordExist),
                new Table(db::insertDataBrightness, db::getDataBrightness, db::updateDataBrightness, db::delete_Data_brightness, db::checkIfBrightnessRecordExist),
                new Table(db::insertDataFlashlight, db::getDataFlashlight, db::updateDataFlashlight, db::delete_Data_Flashlight, db::checkIfFlashlightRecordExist),
                new Table(db::insertDataLocation, db::getDataLocation, db::updateDataLocation, db::delete_Data_Location, db::checkIfLocationRecordExist),
                new Table(db::insertDataMediaVolume, db::getDataMediaVolume, db::updateDataMediaVolume, db::delete_Data_MediaVolume, db::checkIfMediaVolumeRecordExist),
                new Table(db::insertDataMobilenetwork, db::getMobilenetworkData, db::updateDataMobilenetwork, db::delete_Data_Mobilenetwork, db::checkIfMobilenetworkRecordExist),
        };
        for (int t = 0; t < tables.length; t++) {
            Table table = tables[t];
            // Two inserts per table, so any row landing in the wrong table would break that
            // table's count of 2.
            String a = "a.table" + t, b = "b.table" + t;
            for (String name : new String[]{a, b}) {
                DB_Model row = new DB_Model();
                row.setPos("3");
                row.setP_name(name);
                row.setCheck("0");
                table.insert().accept(row);
            }
            // Each table keeps only its own rows.
            assertEquals("table " + t, 2, table.read().get().size());
            // pos is stored as given and read back as the same string.
            assertEquals("3", table.read().get().get(0).getPos());
            assertTrue(table.exists().test(a));
            assertFalse(table.exists().test("c.table" + t));

            // update takes a row id and a new check value; only that row changes, and the other
            // keeps 0.
            table.update().accept(table.read().get().get(0).getId(), "1");
            assertEquals("1", table.read().get().get(0).getCheck());
            assertEquals("0", table.read().get().get(1).getCheck());

            // delete matches by package name and leaves only b.
            table.delete().accept(a);
            assertFalse(table.exists().test(a));
            assertEquals(Arrays.asList(b), Arrays.asList(table.read().get().get(0).getP_name()));
            assertEquals(1, table.read().get().size());
        }
    }

    @Test
    public void savedListsStartUnsavedAndAddAndRemoveEntries() {
        // Nothing saved yet reads as null, not as an empty list, and removing from it keeps it
        // null.
        assertNull(lists.getLocked(app));
        lists.removeLocked(app, PLAYER);
        assertNull(lists.getLocked(app));

        lists.addLocked(app, PLAYER);
        lists.addLocked(app, "com.example.notes");
        // The flashlight list is kept apart: adding to it leaves the Wi-Fi list as it was.
        lists.addLockedFlashlight(app, "com.example.torch");
        // Entries keep the order in which they were added.
        assertEquals(Arrays.asList(PLAYER, "com.example.notes"), lists.getLocked(app));
        assertEquals(Arrays.asList("com.example.torch"), lists.getLockedFlashlight(app));

        lists.removeLocked(app, PLAYER);
        assertEquals(Arrays.asList("com.example.notes"), lists.getLocked(app));
    }
}
