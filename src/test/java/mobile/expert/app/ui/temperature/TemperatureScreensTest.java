/*
 * Robolectric tests for the temperature flow across three activities. TemperatureAnalyzeActivity
 * runs a timed analysis, then starts TemperatureOptimizationActivity with a "temperature" text and
 * a TemperaturePackage. The optimization screen lists installed apps and sends a row either to
 * uninstall or to app details, depending on usage access. TemperatureActivity flies each installed
 * icon out and then finishes with RESULT_OK. The helpers install fake packages into the shadow
 * PackageManager and force a RecyclerView layout so rows bind, while time is advanced with
 * Phone.idle or in 10 ms main-looper steps.
 */
package mobile.expert.app.ui.temperature;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import mobile.expert.app.R;
import mobile.expert.app.models.billing.BillingRulesTest;
import mobile.expert.app.ui.temperature.models.AppSettingsDeleter;
import mobile.expert.app.ui.temperature.models.AppSettingsOpener;
import mobile.expert.app.ui.temperature.models.TemperaturePackage;

/** The cooling screens from another version: analysis, app list, icon fly-out. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each name gets an ApplicationInfo carrying the same package name, so lookups by package
     * resolve. Each also gets a blue ColorDrawable icon, so icon loading returns a drawable rather
     * than failing for a fake package.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.name = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(name, new ColorDrawable(Color.BLUE));
        }
    }

    private TemperatureOptimizationActivity openResult() {
        // Four packages are installed, but the result tests expect a count of 3, so one of the
        // four is left out of the count.
        install("org.one.app", "org.two.app", "org.three.app", "com.android.chrome");
        return Robolectric.buildActivity(TemperatureOptimizationActivity.class).setup().get();
    }

    /**
     * Measuring and laying out at 1000x4000 makes the RecyclerView bind its view holders, which
     * findViewHolderForAdapterPosition needs. The returned number is the adapter's item count, not
     * the number of bound children.
     */
    private int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.listApps);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void analysisReadsBatteryTemperatureAndOpensTheResult() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        // The sticky broadcast's EXTRA_TEMPERATURE is in tenths of a degree, so 312 is 31.2 °C.
        // The expected 87 matches whole-number steps (312/10 = 31, 31*9/5 = 55, 55+32 = 87),
        // whereas exact conversion would give 88.16. The expected text has two spaces before F and
        // must match exactly.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        TemperatureAnalyzeActivity activity = Robolectric.buildActivity(TemperatureAnalyzeActivity.class).setup().get();
        // Right after setup the analysis is still running: the logo is visible and nothing has
        // been started yet.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Advances past the ten-second analysis, after which the result screen must have been
        // started.
        idle(11);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemperatureOptimizationActivity.class.getName(), result.getComponent().getClassName());
        // 31 °C from the battery, shown in Fahrenheit for en_US
        assertEquals("87  F", result.getStringExtra("temperature"));
    }

    @Test
    public void analysisClosedBeforeTenSecondsOpensNoResult() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        ActivityController<TemperatureAnalyzeActivity> controller = Robolectric.buildActivity(TemperatureAnalyzeActivity.class).setup();
        // The activity is destroyed well before the ten seconds pass, so the pending start of the
        // result screen must not fire afterwards.
        controller.pause().stop().destroy();
        idle(11);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void analysisListsAnAppWithTwoUsageEntriesOnce() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        install("org.one.app");
        long now = System.currentTimeMillis();
        // Two entries for one package, made distinct by a 1 ms difference in first timestamp; the
        // result must still name the package only once.
        for (int i = 0; i < 2; i++) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName("org.one.app").setFirstTimeStamp(now - 60_000 + i)
                            .setLastTimeStamp(now - 1_000).setLastTimeUsed(now - 30_000).build());
        }
        // The trampoline scheduler runs the io work on the calling thread, so the usage scan has
        // finished before the timer fires. The finally block resets RxJavaPlugins because the
        // handler is global and would otherwise stay set for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            TemperatureAnalyzeActivity activity = Robolectric.buildActivity(TemperatureAnalyzeActivity.class).setup().get();
            idle(11);
            TemperaturePackage result = shadowOf(activity).getNextStartedActivity().getParcelableExtra("temperature_package");
            assertEquals(List.of("org.one.app"), result.getPackages());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void resultListsUserAppsAndUninstallsFromARow() {
        // With usage access refused, the permission banner leads to the usage access settings, and
        // the count uses the count_app_installed text.
        usageAccess(AppOpsManager.MODE_IGNORED);
        TemperatureOptimizationActivity activity = openResult();
        activity.findViewById(R.id.permissionNotification).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertEquals(activity.getString(R.string.count_app_installed, "3"),
                ((TextView) activity.findViewById(R.id.txtCountApps)).getText().toString());
        // Only two rows show until Show more is pressed, then all three counted apps show.
        assertEquals(2, rows(activity));
        activity.findViewById(R.id.btnShowMore).performClick();
        assertEquals(3, rows(activity));

        RecyclerView list = activity.findViewById(R.id.listApps);
        // Without usage access, a row's button starts an uninstall for a result instead of opening
        // app details.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bCloseApp).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        // The package stays installed in the shadow PackageManager. So the drop from 3 to 2, and
        // the list going from 3 rows to 2, comes from handling RESULT_OK, not from a rescan.
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);

        assertEquals(AppSettingsDeleter.REQUEST_FROM_APP_DELETE, uninstall.requestCode);
        assertEquals(activity.getString(R.string.count_app_installed, "2"),
                ((TextView) activity.findViewById(R.id.txtCountApps)).getText().toString());
        assertEquals(2, rows(activity));
    }

    @Test
    public void withUsageAccessARowOpensAppDetailsAndAStoppedAppLeavesTheCount() {
        // With usage access granted, the same row button opens the app details screen, and the
        // count uses the count_app_process text.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        TemperatureOptimizationActivity activity = openResult();
        RecyclerView list = activity.findViewById(R.id.listApps);
        rows(activity);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bCloseApp).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals(AppSettingsOpener.REQUEST_FROM_APP_SETTINGS, details.requestCode);
        // The details intent carries a package: URI, whose scheme-specific part is the package
        // name.
        String opened = details.intent.getData().getSchemeSpecificPart();
        // The package is removed before a RESULT_CANCELED result is delivered. The count can
        // therefore only drop because the package is no longer installed, not because of the
        // result code.
        shadowOf(app.getPackageManager()).deletePackage(opened);
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_CANCELED, null);

        assertEquals(activity.getString(R.string.count_app_process, "2"),
                ((TextView) activity.findViewById(R.id.txtCountApps)).getText().toString());
    }

    @Test
    public void flyOutPlaysEachIconThenFinishes() {
        install("org.one.app", "org.two.app");
        // "gone.app" is never installed, so only two icons can be built; the assertion on
        // icons.size() checks that it is skipped.
        Intent start = new Intent(app, TemperatureActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList("org.one.app", "org.two.app", "gone.app")));
        TemperatureActivity activity = Robolectric.buildActivity(TemperatureActivity.class, start).setup().get();

        assertEquals(2, activity.icons.size());
        // Enough time for both icons to play, after which the timer text reads 100% and the screen
        // finishes with RESULT_OK.
        idle(3);

        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Runs the clock in frame-sized steps, so paused frames play as on a phone. */
    private static void play(long millis) {
        // The loop steps in 10 ms increments until it reaches or passes millis, so play(3000) runs
        // 300 steps, and a value that is not a multiple of 10 is rounded up to the next step.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void flyOutResumedMidwayStillPlaysEveryIcon() {
        install("org.one.app", "org.two.app", "org.three.app");
        Intent start = new Intent(app, TemperatureActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList("org.one.app", "org.two.app", "org.three.app")));
        // frames follow the clock, so the screen is left and resumed while the first icon plays
        ShadowChoreographer.setPaused(true);
        ActivityController<TemperatureActivity> controller = Robolectric.buildActivity(TemperatureActivity.class, start).setup();
        // Pause and resume happen before any time passes, which is while the first icon is
        // playing.
        controller.pause().resume();

        // three icons of 1.2 s each
        play(3000);
        assertFalse(controller.get().isFinishing());
        play(1000);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void flyOutWithNoIconFinishesAtOnce() {
        Intent start = new Intent(app, TemperatureActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList("gone.app")));
        // With no installed icon, the screen is already finishing with RESULT_OK when setup
        // returns, with no time advanced.
        TemperatureActivity activity = Robolectric.buildActivity(TemperatureActivity.class, start).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
