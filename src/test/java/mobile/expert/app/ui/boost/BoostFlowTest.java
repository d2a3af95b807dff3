/*
 * Walks the boost feature screen by screen in Robolectric: the scanning activity, the settings
 * list of running apps, the animation activity that kills the chosen apps, the result screen and
 * the result options. Each test builds one activity with the extras the previous screen would pass
 * (tasks, mem_diff, apps_amount). One test asserts what a screen puts into its intent, and another
 * feeds those same extras into the next screen. Packages come from install(), usage access from
 * Phone.usageAccess, and earlier boosts from BoostedAppsStore. Screens that load in the background
 * are awaited with waitUntil, and dialogs are found with fragment() and clicked through
 * dialogView().
 */
package mobile.expert.app.ui.boost;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.usageAccess;
import static mobile.expert.app.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import app.boost.actions.RunningAppsAdapter;
import app.ui.dialog.RamCleaningCancelDialog;
import app.ui.dialog.ScanCancelDialog;
import app.ui.dialog.SettingsCancelDialog;
import app.ui.permission.PermissionDialog;
import app.util.BoostedAppsStore;
import common.core.util.Analytics;
import j.a.a.model.boost.BoostedApp;
import j.a.a.model.boost.RunningApp;
import mobile.expert.app.MainActivity;
import mobile.expert.app.Phone;
import mobile.expert.app.R;

/** The boost flow through its screens: scan, list, kill run, result, result options. */
@RunWith(RobolectricTestRunner.class)
public class BoostFlowTest {
    /**
     * The test application, used for the package manager, system services, preferences and
     * BoostedAppsStore.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's window manager leaves a new window hidden; a phone shows it (Lottie plays only then). */
    static void showWindow(android.app.Activity activity) {
        // handleAppVisibility is a hidden ViewRootImpl method reached by reflection, so this
        // helper depends on the platform keeping that name and its single boolean parameter.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    void install(String... packages) {
        for (String pkg : packages) {
            // Labels are "App " plus the last dotted part, so com.example.two becomes "App two";
            // flag 0 installs a non-system app.
            Phone.install(pkg, "App " + pkg.substring(pkg.lastIndexOf('.') + 1), 0);
        }
    }

    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Only fragments added directly to the activity's own manager are searched; the first one
        // of the given type wins, and null means none is present.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static View dialogView(DialogFragment dialog, int id) {
        // A dialog that inflates a view of its own is searched there; otherwise the lookup falls
        // back to the Dialog's window.
        View view = dialog.getView() != null ? dialog.getView().findViewById(id) : null;
        return view != null ? view : dialog.getDialog().findViewById(id);
    }

    OptimizationSettingsActivity openList() {
        OptimizationSettingsActivity list = Robolectric.buildActivity(OptimizationSettingsActivity.class).setup().get();
        // Loading ends either with rows in the adapter or with the already-optimized text shown,
        // so the wait covers both the full and the empty list.
        waitUntil(() -> list.adapter.getItemCount() > 0 || list.alreadyOptimizedText.getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void scanAsksForUsageAccessThenPlaysAndOpensTheList() {
        install("com.example.one", "com.example.two");
        // a label that comes styled, as from a label resource with markup
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.example.two").applicationInfo.nonLocalizedLabel = new SpannableString("App two");
        // MODE_IGNORED leaves usage access denied, so the scan first shows PermissionDialog.
        usageAccess(AppOpsManager.MODE_IGNORED);
        OptimizationScanningActivity scan = Robolectric.buildActivity(OptimizationScanningActivity.class).setup().get();
        showWindow(scan);
        idle();
        PermissionDialog dialog = fragment(scan, PermissionDialog.class);
        assertNotNull(dialog);
        dialogView(dialog, R.id.btnAllow).performClick();
        Intent settings = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.getAction());

        // back from the settings: the scan runs, the installed apps' names pass by
        shadowOf(scan).receiveResult(settings, AppCompatActivity.RESULT_CANCELED, null);
        waitUntil(() -> scan.packageNameView.getText().toString().startsWith("App "));
        // A RESULT_CANCELED from settings does not stop the scan; it runs on, finishes itself and
        // hands over to the list.
        waitUntil(scan::isFinishing);
        assertEquals(OptimizationSettingsActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanBackAsksAndStopGoesToMain() {
        OptimizationScanningActivity scan = Robolectric.buildActivity(OptimizationScanningActivity.class).setup().get();
        scan.findViewById(R.id.back).performClick();
        idle();
        ScanCancelDialog cancel = fragment(scan, ScanCancelDialog.class);
        // The clean button in ScanCancelDialog ends the scan and returns to MainActivity.
        dialogView(cancel, R.id.clean).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listSelectsAndBoostsTheChosenApps() {
        install("com.example.one", "com.example.two", "com.example.three");
        usageAccess(AppOpsManager.MODE_IGNORED);
        OptimizationSettingsActivity list = openList();
        assertEquals(3, list.adapter.getItemCount());
        // Without usage access every installed app is listed, and the permission button stays
        // visible.
        assertEquals(View.VISIBLE, list.permissionButton.getVisibility());
        RecyclerView rows = list.appsList;
        // MeasureSpec 0 is UNSPECIFIED with size 0; the layout call then gives the list a
        // 1080x1920 box, so the view holders exist for the lookups below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Every row starts selected, so selectedSize starts as the sum of all rows' memory.
        long all = list.selectedSize;

        // unticking one row unticks "select all" and lowers the total by that app's memory
        CheckBox first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.packageCheckBox);
        first.performClick();
        long firstMemory = list.adapter.getItems().get(0).memory;
        assertEquals(all - firstMemory, list.selectedSize);
        assertFalse(list.checkboxAll.isChecked());

        list.boostButton.performClick();
        Intent boost = shadowOf(list).getNextStartedActivity();
        assertEquals(OptimizationAnimationActivity.class.getName(), boost.getComponent().getClassName());
        // tasks carries the package names of the two rows still ticked, and mem_diff carries their
        // summed memory, the same value as selectedSize.
        assertEquals(2, boost.getStringArrayListExtra("tasks").size());
        assertFalse(boost.getStringArrayListExtra("tasks").contains(list.adapter.getItems().get(0).applicationInfo.packageName));
        assertEquals(all - firstMemory, boost.getLongExtra("mem_diff", 0));

        // back with apps selected asks first
        list.onBackPressed();
        idle();
        assertNotNull(fragment(list, SettingsCancelDialog.class));
    }

    @Test
    public void listBackDialogStillBoostsAfterTheScreenIsRecreated() {
        install("com.example.one");
        usageAccess(AppOpsManager.MODE_IGNORED);
        // The controller is kept here so the activity can be recreated while SettingsCancelDialog
        // is showing.
        ActivityController<OptimizationSettingsActivity> controller = Robolectric.buildActivity(OptimizationSettingsActivity.class).setup();
        waitUntil(() -> controller.get().adapter.getItemCount() > 0);
        controller.get().onBackPressed();
        idle();
        OptimizationSettingsActivity list = controller.recreate().get();
        waitUntil(() -> list.adapter.getItemCount() > 0);
        // The restored dialog's exit button must still reach the new activity and start the kill
        // run.
        dialogView(fragment(list, SettingsCancelDialog.class), R.id.exit).performClick();
        assertEquals(OptimizationAnimationActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listWithUsageAccessShowsTheRecentlyUsedAppsOnly() {
        install("com.example.used", "com.example.idle");
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        // Only com.example.used has a daily bucket, last used a second ago; with access granted,
        // the idle package, which has none, is left out.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.used")
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
        OptimizationSettingsActivity list = openList();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("com.example.used", list.adapter.getItems().get(0).applicationInfo.packageName);
        assertEquals(View.GONE, list.permissionButton.getVisibility());
    }

    @Test
    public void listIsEmptyWhenEverythingWasJustBoosted() {
        install("com.example.one");
        usageAccess(AppOpsManager.MODE_IGNORED);
        // A boost one minute ago falls inside the window in which an app stays off the list, which
        // leaves nothing to show.
        new BoostedAppsStore(context).saveBoostedApps(Arrays.asList(new BoostedApp("com.example.one", System.currentTimeMillis() - 60000)));
        OptimizationSettingsActivity list = openList();
        assertEquals(View.VISIBLE, list.alreadyOptimizedText.getVisibility());
        assertEquals(View.GONE, list.boostButton.getVisibility());
        // Reaching the empty state also stores a positive cta_pref_boost value, as the result
        // screen does.
        assertTrue(new app.AppPreferences(context).getLong("cta_pref_boost") > 0);
        list.mainScreenButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void killRunClosesEachAppRecordsItAndShowsTheResult() {
        install("com.example.one", "com.example.two");
        Intent start = new Intent().putStringArrayListExtra("tasks", new ArrayList<>(Arrays.asList("com.example.one", "com.example.two")))
                .putExtra("mem_diff", 50L * 1024 * 1024);
        OptimizationAnimationActivity run = Robolectric.buildActivity(OptimizationAnimationActivity.class, start).setup().get();
        waitUntil(run::isFinishing);
        // The shadow ActivityManager keeps the package from the last killBackgroundProcesses call,
        // so com.example.two shows that the kills ran in list order to the end.
        assertEquals("com.example.two", shadowOf(context.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertTrue(((TextView) run.findViewById(R.id.app_cleaning)).getText().toString().contains("2 of 2"));
        // One BoostedApp record is stored per killed package, and those records are what keep
        // recently boosted apps off the next list.
        assertEquals(2, new BoostedAppsStore(context).loadBoostedApps().size());
        assertTrue(run.prefs.getLong("LONG_LAST_OPTIMIZATION_RAM") > 0);
        Intent result = shadowOf(run).getNextStartedActivity();
        assertEquals(OptimizationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("apps_amount", 0));
        assertEquals(50L * 1024 * 1024, result.getLongExtra("mem_diff", 0));
    }

    @Test
    public void killRunStopCancelsTheTask() {
        install("com.example.one");
        ArrayList<String> tasks = new ArrayList<>();
        // Twenty entries keep the task running long enough to be stopped part way through.
        for (int i = 0; i < 20; i++) {
            tasks.add("com.example.one");
        }
        OptimizationAnimationActivity run = Robolectric.buildActivity(OptimizationAnimationActivity.class,
                new Intent().putStringArrayListExtra("tasks", tasks)).setup().get();
        run.findViewById(R.id.back).performClick();
        idle();
        dialogView(fragment(run, RamCleaningCancelDialog.class), R.id.clean).performClick();
        assertTrue(run.killTask.isCancelled());
        assertEquals(MainActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> run.killTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // Fewer than 20 stored records shows that the loop stopped before its last entry.
        assertTrue(new BoostedAppsStore(context).loadBoostedApps().size() < 20);
    }

    @Test
    public void killRunCancelDialogClosesWhenTheScreenIsRecreated() {
        install("com.example.one");
        ActivityController<OptimizationAnimationActivity> controller = Robolectric.buildActivity(OptimizationAnimationActivity.class,
                new Intent().putStringArrayListExtra("tasks", new ArrayList<>(Arrays.asList("com.example.one")))).setup();
        controller.get().onBackPressed();
        idle();
        assertNotNull(fragment(controller.get(), RamCleaningCancelDialog.class));
        // After recreation the cancel dialog is gone rather than restored, and the kill run still
        // goes on to finish.
        OptimizationAnimationActivity run = controller.recreate().get();
        idle();
        assertNull(fragment(run, RamCleaningCancelDialog.class));
        waitUntil(run::isFinishing);
    }

    @Test
    public void resultShowsWhatWasFreedAndGoesToTheOptions() {
        OptimizationResultActivity result = Robolectric.buildActivity(OptimizationResultActivity.class,
                new Intent().putExtra("apps_amount", 3).putExtra("mem_diff", 3L * 1024 * 1024)).setup().get();
        // 3 × 1024 × 1024 bytes is shown as 3.0 MB, with the number of closed apps in front.
        assertEquals("3 apps closed, 3.0 MB of memory freed", ((TextView) result.findViewById(R.id.boost_result)).getText().toString());
        assertTrue(new app.AppPreferences(context).getLong("cta_pref_boost") > 0);
        result.findViewById(R.id.btnShowResult).performClick();
        Intent options = shadowOf(result).getNextStartedActivity();
        assertEquals(OptimizationResultOptionsActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(3, options.getIntExtra("apps_amount", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void resultOptionsLeadToTheOtherTools() {
        // Each pair is a button id and the optimization_click value MainActivity receives when
        // that button is clicked.
        int[][] cases = {{R.id.space, 4}, {R.id.battery, 2}, {R.id.junk, 7}};
        for (int[] c : cases) {
            OptimizationResultOptionsActivity options = Robolectric.buildActivity(OptimizationResultOptionsActivity.class).setup().get();
            options.findViewById(c[0]).performClick();
            Intent main = shadowOf(options).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(c[1], main.getIntExtra("optimization_click", 0));
        }
        // This static flag is set by the option clicks above; it is checked only once all three
        // have run.
        assertTrue(Analytics.pendingUltraMode);
        OptimizationResultOptionsActivity options = Robolectric.buildActivity(OptimizationResultOptionsActivity.class).setup().get();
        options.findViewById(R.id.cool).performClick();
        // cool opens MainActivity with type 3 rather than with an optimization_click value.
        assertEquals(3, shadowOf(options).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(Analytics.fromCoolCpuGuide);
        // These static flags outlive each activity and each test, so both are set back to false
        // before the remaining clicks.
        Analytics.fromCoolCpuGuide = Analytics.pendingUltraMode = false;
        options.findViewById(R.id.main_menu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.findViewById(R.id.spam).performClick();
        assertEquals(mobile.expert.app.ui.notification.NotificationPermission.class.getName(),
                shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsBoostedInTheLastHalfHourStayOutOfTheListAndTheTotal() {
        install("com.example.recent", "com.example.older");
        usageAccess(AppOpsManager.MODE_IGNORED);
        long now = System.currentTimeMillis();
        // 29 minutes ago is within the half hour, so that app is excluded; 31 minutes ago is
        // outside it, so only com.example.older is listed.
        new BoostedAppsStore(context).saveBoostedApps(Arrays.asList(new BoostedApp("com.example.recent", now - 29 * 60000L),
                new BoostedApp("com.example.older", now - 31 * 60000L)));
        OptimizationSettingsActivity list = openList();
        assertEquals(1, list.adapter.getItemCount());
        RunningApp older = list.adapter.getItems().get(0);
        assertEquals("com.example.older", older.applicationInfo.packageName);
        assertEquals(older.memory, list.selectedSize);
        // The total label shows the selected memory formatted by Analytics.formatSizeNumber.
        assertEquals(Analytics.formatSizeNumber(older.memory), list.totalSizeText.getText().toString());
    }

    @Test
    public void selectAllSetsEveryRowAndTheTotalFollowsTheSelection() {
        install("com.example.one", "com.example.two", "com.example.three");
        usageAccess(AppOpsManager.MODE_IGNORED);
        OptimizationSettingsActivity list = openList();
        long sum = 0;
        // Since all rows begin ticked, the sum of every row's memory is the starting selection.
        for (RunningApp app : list.adapter.getItems()) {
            sum += app.memory;
        }
        assertEquals(sum, list.selectedSize);
        assertTrue(list.checkboxAll.isChecked());

        // Unticking select all clears adapter.selectedApps and the total, which is shown as
        // "Selected: 0.0 Mb".
        list.checkboxAll.performClick();
        assertEquals(0, list.selectedSize);
        assertTrue(list.adapter.selectedApps.isEmpty());
        assertEquals("Selected: 0.0 Mb", list.selectedMemoryText.getText().toString());
        list.appsList.measure(0, 0);
        list.appsList.layout(0, 0, 1080, 1920);
        CheckBox row = list.appsList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.packageCheckBox);
        assertFalse(row.isChecked());

        // Ticking one row alone makes the total equal that row's memory and enables the boost
        // button.
        row.performClick();
        assertEquals(list.adapter.getItems().get(2).memory, list.selectedSize);
        assertTrue(list.boostButton.isEnabled());
        // Select all ticks all three rows again, whatever was selected before.
        list.checkboxAll.performClick();
        assertEquals(sum, list.selectedSize);
        assertEquals(3, list.adapter.selectedApps.size());

        // with nothing selected, back leaves at once
        list.checkboxAll.performClick();
        assertFalse(list.boostButton.isEnabled());
        // No idle is needed here: with nothing selected, back starts MainActivity directly instead
        // of showing SettingsCancelDialog.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
