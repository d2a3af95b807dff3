/*
 * Walks the energy saver flow: the start tile, the scan screen with its usage-access and back
 * dialogs, the settings screen that toggles rows, the optimize screen that stops apps and records
 * them, and the result and options screens. Screens are linked by intent extras. The scan passes
 * an energy_options_items JSON list that items() decodes into EnergyItem, settings passes
 * EXTRA_TASKS to the optimizer, and the optimizer records stopped apps in EnergizedAppStore, which
 * later scans read to leave them out. setUp routes RxJava io work onto the calling thread so
 * results arrive during looper idles. tearDown resets the plugins and the static Analytics flags,
 * which would otherwise carry over between tests.
 */
package mobile.expert.app.ui.energy_options;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.nextClassName;
import static mobile.expert.app.Phone.started;
import static mobile.expert.app.Phone.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.AppPreferences;
import app.energy.options.model.EnergyItem;
import app.ui.permission.OverlayPermissionDialog;
import app.util.EnergizedAppStore;
import common.core.util.Analytics;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import j.a.a.model.boost.BoostedApp;
import mobile.expert.app.MainActivity;
import mobile.expert.app.Phone;
import mobile.expert.app.R;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationPermission;

/** The energy saver: scan, app list, optimization, result and its options. */
@RunWith(RobolectricTestRunner.class)
public class EnergyOptionsTest {

    /**
     * The Robolectric application, used as context and to reach the package manager and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; install() and the energized-time cases count back from it, so
     * both sides of the twenty-minute cut use the same clock reading.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Trampoline runs each io task at once on the subscribing thread, so the scan's app
        // loading finishes within the looper idles the tests drive.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Robolectric never shows an activity's window, so a playing animation would never end:
        // the phone here has animations turned off, and Lottie jumps to the end at once.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    @After
    public void tearDown() {
        // The guide flags are static and are set by the options-screen test; clearing them keeps
        // one test's clicks from being seen by the next.
        RxJavaPlugins.reset();
        Analytics.fromOptimizeGuide = false;
        Analytics.fromCoolCpuGuide = false;
    }

    /**
     * The label is the last dot-separated segment, so org.user.alpha is labelled alpha; the daily
     * usage record spans the hour before now (3600000 ms), so the scan sees the app as recently
     * used.
     */
    private void install(String pkg) {
        Phone.install(pkg, pkg.substring(pkg.lastIndexOf('.') + 1), 0);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now).build());
    }

    /** Runs the scan screen (Robolectric grants usage access) to the screen it opens. */
    private Intent scan() throws InterruptedException {
        EnergyOptionsScan scan = Robolectric.buildActivity(EnergyOptionsScan.class).setup().get();
        // Polls at most 200 times with 10 ms sleeps, about two seconds; the assert after the loop
        // turns a timeout into a failure instead of a null intent.
        for (int i = 0; i < 200 && !scan.isFinishing(); i++) {
            Thread.sleep(10); // Lottie reads the animation on its own thread
            idle();
        }
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getNextStartedActivity();
    }

    private static List<EnergyItem> items(String json) {
        // The anonymous TypeToken keeps the generic ArrayList<EnergyItem> type, so Gson builds
        // EnergyItem elements rather than plain maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<EnergyItem>>() {}.getType());
    }

    @Test
    public void startScreenTileOpensTheScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        started(main); // drop what the start itself opened
        main.findViewById(R.id.llEnergy).performClick();
        assertEquals(EnergyOptionsScan.class.getName(), nextClassName(main));
    }

    @Test
    public void withoutUsageAccessTheDialogLeadsToSettingsAgainAndOutToMain() {
        // Usage access is denied, so the scan shows its permission dialog instead of scanning.
        usageAccess(AppOpsManager.MODE_IGNORED);
        EnergyOptionsScan scan = Robolectric.buildActivity(EnergyOptionsScan.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());

        // Coming back from settings with access still denied must raise a new dialog rather than
        // reuse the first; closing that one gives up and returns to MainActivity.
        shadowOf(scan).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        again.findViewById(R.id.imgClose).performClick();
        assertEquals(MainActivity.class.getName(), nextClassName(scan));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void backAsksAndStopLeavesForMain() {
        // Not made visible, so no layout pass starts the scan meanwhile.
        EnergyOptionsScan scan = Robolectric.buildActivity(EnergyOptionsScan.class).create().start().resume().get();
        scan.onBackPressed();
        idle();
        // The negative button of the confirmation raised by back is the stop choice: it leaves for
        // MainActivity and finishes the scan.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBtnNegative).performClick();
        assertEquals(MainActivity.class.getName(), nextClassName(scan));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanListsRecentlyUsedAppsWithThreeChecked() throws InterruptedException {
        List<String> packages = Arrays.asList("org.user.alpha", "org.user.beta", "org.user.gamma", "org.user.delta");
        for (String pkg : packages) {
            install(pkg);
        }
        // a styled label is no String
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("org.user.delta").applicationInfo.nonLocalizedLabel = new SpannableString("Delta");
        // Delta's label must come through as its text, Delta, while the other three keep the
        // lowercase labels that install() gave them.
        Intent next = scan();
        assertEquals(EnergyOptionsSettings.class.getName(), next.getComponent().getClassName());
        HashSet<String> listed = new HashSet<>();
        int checked = 0;
        for (EnergyItem item : items(next.getStringExtra("energy_options_items"))) {
            // Each row is keyed as subtitle then title, the subtitle being the package name, so
            // comparing sets ignores list order.
            listed.add(item.subtitle + " " + item.title);
            checked += item.checked ? 1 : 0;
        }
        assertEquals(new HashSet<>(Arrays.asList("org.user.alpha alpha", "org.user.beta beta", "org.user.gamma gamma", "org.user.delta Delta")), listed);
        // All four apps are listed, but exactly three are expected to be checked.
        assertEquals(3, checked);
    }

    @Test
    public void leavingWhileTheScanLoadsScansAgainOnReturn() throws InterruptedException {
        install("org.user.alpha");
        // Not made visible: the first layout pass starts the scan here, and the main thread runs
        // one task at a time until the apps are loaded and their result waits to be delivered.
        ActivityController<EnergyOptionsScan> controller = Robolectric.buildActivity(EnergyOptionsScan.class).create().start().resume();
        EnergyOptionsScan scan = controller.get();
        scan.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        for (int i = 0; i < 200 && scan.disposables.size() == 0; i++) {
            Thread.sleep(10); // Lottie reads the animation on its own thread
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Stopping now must drop the scan in flight: after idling, the scan has neither finished
        // nor opened the settings list.
        controller.pause().stop();
        idle();
        assertFalse(scan.isFinishing());

        // Returning starts the scan again, which then finishes and hands its list to
        // EnergyOptionsSettings.
        controller.restart().resume();
        for (int i = 0; i < 200 && !scan.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(scan.isFinishing());
        assertEquals(EnergyOptionsSettings.class.getName(), nextClassName(scan));
    }

    @Test
    public void appsEnergizedWithinTwentyMinutesAreLeftOut() throws InterruptedException {
        install("org.user.alpha");
        install("org.user.beta");
        EnergizedAppStore store = new EnergizedAppStore(app);
        // alpha was energized 19 minutes ago and beta 21, so only beta is past the twenty-minute
        // cut and gets listed.
        store.saveEnergizedApps(Arrays.asList(new BoostedApp("org.user.alpha", now - 19 * 60000L),
                new BoostedApp("org.user.beta", now - 21 * 60000L)));
        List<EnergyItem> list = items(scan().getStringExtra("energy_options_items"));
        assertEquals(1, list.size());
        assertEquals("org.user.beta", list.get(0).subtitle);

        // With both energized just now nothing is left to list, and the scan goes straight to
        // EnergyOptionsResultActivity.
        store.saveEnergizedApps(Arrays.asList(new BoostedApp("org.user.alpha", now), new BoostedApp("org.user.beta", now)));
        assertEquals(EnergyOptionsResultActivity.class.getName(), scan().getComponent().getClassName());
    }

    @Test
    public void settingsTogglesRowsAndHandsTheCheckedListOn() {
        install("org.user.alpha");
        install("org.user.beta");
        // Only alpha starts checked, which gives the count of 1 of 2.
        String json = "[{\"title\":\"Alpha\",\"subtitle\":\"org.user.alpha\",\"checked\":true},"
                + "{\"title\":\"Beta\",\"subtitle\":\"org.user.beta\",\"checked\":false}]";
        EnergyOptionsSettings settings = Robolectric.buildActivity(EnergyOptionsSettings.class,
                new Intent(app, EnergyOptionsSettings.class).putExtra("energy_options_items", json)).setup().get();
        RecyclerView list = settings.findViewById(R.id.energyAppsList);
        // Measured and laid out at 1080 by 1920 so the rows exist as children that getChildAt can
        // reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView selected = settings.findViewById(R.id.selectedApps);
        View optimize = settings.findViewById(R.id.btnOptimize);
        assertEquals("1 of 2 apps selected", selected.getText().toString());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.packageName)).getText().toString());

        // Unticking alpha's checkbox turns 1 of 2 into 0 of 2 and disables optimize; clicking
        // beta's whole row container ticks beta and enables it again.
        list.getChildAt(0).findViewById(R.id.packageCheckBox).performClick();
        assertEquals("0 of 2 apps selected", selected.getText().toString());
        assertFalse(optimize.isEnabled());
        list.getChildAt(1).findViewById(R.id.container).performClick();
        assertTrue(optimize.isEnabled());

        optimize.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EnergyOptionsOptimizeActivity.class.getName(), next.getComponent().getClassName());
        // The full list goes on in its original order, each row carrying its checked state, not
        // just the checked rows: alpha false, beta true.
        List<EnergyItem> tasks = items(next.getStringExtra("EXTRA_TASKS"));
        assertEquals(Arrays.asList("org.user.alpha", "org.user.beta"), Arrays.asList(tasks.get(0).subtitle, tasks.get(1).subtitle));
        assertEquals(Arrays.asList(false, true), Arrays.asList(tasks.get(0).checked, tasks.get(1).checked));
    }

    @Test
    public void optimizationStoresTheListAndStopsTheCheckedAppsThenShowsTheResult() {
        install("org.user.alpha");
        install("org.user.beta");
        String json = "[{\"title\":\"alpha\",\"subtitle\":\"org.user.alpha\",\"checked\":false},"
                + "{\"title\":\"beta\",\"subtitle\":\"org.user.beta\",\"checked\":true}]";
        EnergyOptionsOptimizeActivity optimize = Robolectric.buildActivity(EnergyOptionsOptimizeActivity.class,
                new Intent(app, EnergyOptionsOptimizeActivity.class).putExtra("EXTRA_TASKS", json)).setup().get();
        // One idle is enough for the whole optimization, because io work runs immediately.
        idle();
        assertEquals("Stopping app 1 of 1…", optimize.appCleaningText.getText().toString());
        // Robolectric's ActivityManager shadow keeps the last package passed for a background
        // kill, which must be beta, the only checked row.
        assertEquals("org.user.beta", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        List<BoostedApp> stored = new EnergizedAppStore(app).loadEnergizedApps();
        // Only the checked app is stopped and stored; the unchecked one stays listed for the next scan.
        assertEquals(1, stored.size());
        assertEquals("org.user.beta", stored.get(0).packageName);
        // last_energy_opt must hold a time no earlier than the test's start.
        assertTrue(new AppPreferences(app).getLong("last_energy_opt") >= now);
        assertEquals(EnergyOptionsResultActivity.class.getName(), nextClassName(optimize));
        assertTrue(optimize.isFinishing());

        // The back button asks for confirmation, and its negative button leaves for MainActivity.
        optimize.findViewById(R.id.back).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBtnNegative).performClick();
        assertEquals(MainActivity.class.getName(), nextClassName(optimize));
    }

    @Test
    public void resultLeadsToTheOptionsWhoseButtonsOpenEachTool() {
        EnergyOptionsResultActivity result = Robolectric.buildActivity(EnergyOptionsResultActivity.class).setup().get();
        // Show result finishes this screen and starts the options screen, whose intent is fed to a
        // fresh activity.
        result.findViewById(R.id.btnShowResult).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertTrue(result.isFinishing());
        EnergyOptionsDetailedResultActivity options = Robolectric.buildActivity(EnergyOptionsDetailedResultActivity.class, next).setup().get();
        ShadowActivity shadow = shadowOf(options);

        // Each tile is clicked and its started intent read straight after, so every assertion sees
        // only that tile's launch; boost starts for a result with request code 121 and sets
        // fromOptimizeGuide.
        options.findViewById(R.id.layoutBoost).performClick();
        ShadowActivity.IntentForResult boost = shadow.getNextStartedActivityForResult();
        assertEquals(OptimizationScanningActivity.class.getName(), boost.intent.getComponent().getClassName());
        assertEquals(121, boost.requestCode);
        assertTrue(Analytics.fromOptimizeGuide);
        options.findViewById(R.id.layoutCool).performClick();
        // The cool tile passes type 3 and sets fromCoolCpuGuide; the next two tiles pass
        // optimization_click 7 and 4, with 0 as the default so a missing extra fails.
        assertEquals(3, shadow.getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(Analytics.fromCoolCpuGuide);
        options.findViewById(R.id.layoutСleaner).performClick();
        assertEquals(7, shadow.getNextStartedActivity().getIntExtra("optimization_click", 0));
        options.findViewById(R.id.layoutSpace).performClick();
        assertEquals(4, shadow.getNextStartedActivity().getIntExtra("optimization_click", 0));
        options.findViewById(R.id.layoutNotification).performClick();
        assertEquals(NotificationPermission.class.getName(), nextClassName(options));
        // btnMain returns to MainActivity and finishes the options screen.
        options.findViewById(R.id.btnMain).performClick();
        assertEquals(MainActivity.class.getName(), nextClassName(options));
        assertTrue(options.isFinishing());
    }

    @Test
    public void overlayDialogOnTheFirstVisitThenEveryFourth() {
        // Six separate builds share the app's preferences, so the visit count carries over; the
        // dialog may show on visits 1 and 5 only.
        for (int visit = 1; visit <= 6; visit++) {
            EnergyOptionsDetailedResultActivity options = Robolectric.buildActivity(EnergyOptionsDetailedResultActivity.class).setup().get();
            idle();
            // The dialog counts as shown when the first fragment in the support fragment manager
            // is an OverlayPermissionDialog.
            boolean shown = !options.getSupportFragmentManager().getFragments().isEmpty()
                    && options.getSupportFragmentManager().getFragments().get(0) instanceof OverlayPermissionDialog;
            assertEquals("visit " + visit, visit == 1 || visit == 5, shown);
        }
        // After the six visits overlay_count reads 2, the same as the number of visits that showed
        // the dialog.
        assertEquals(2, new AppPreferences(app).getLong("overlay_count"));
    }
}
