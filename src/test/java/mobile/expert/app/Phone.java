/*
 * Static helpers that set up Robolectric's simulated phone before a test and read back what the
 * app did. The setup methods write into shadow services of the current test Application: the
 * package manager, app-ops and the activity manager. They must run before the code under test
 * queries those services. The reading methods drain the shadow's queue of started-activity
 * intents, which is consumed in order, so started, next and nextClassName on the same activity
 * each remove intents the others would have seen. The looper helpers run main-thread work that
 * Robolectric's paused looper would otherwise leave pending.
 */
package mobile.expert.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone state and screen helpers the tests share: installed apps, app-ops, memory, the battery
 * broadcast, the main looper, the screens started and the texts shown.
 */
public final class Phone {

    /**
     * No instances; every member is static.
     */
    private Phone() {
    }

    /**
     * Fetched on each call, so no helper keeps the application of an earlier test.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the package with the label (none if null) and the flags. */
    public static void install(String pkg, String label, int flags) {
        // Both PackageInfo and its ApplicationInfo carry the package name; a null label leaves
        // nonLocalizedLabel unset.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Gives the package a launcher activity, pkg + ".Main". */
    public static void launchable(String pkg) {
        // For example, launchable("org.user.keep") registers org.user.keep.Main with a
        // MAIN/LAUNCHER filter, so queries for launcher activities find the package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered first so that the filter has a component to attach to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Robolectric grants every app-op by default; the phone here may have usage access or not. */
    public static void usageAccess(int mode) {
        // The mode is an AppOpsManager mode such as MODE_ALLOWED or MODE_IGNORED.
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, mode);
    }

    public static void writeSettings(int mode) {
        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, mode);
    }

    public static void allFilesAccess(int mode) {
        appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, mode);
    }

    private static void appOp(String op, int mode) {
        // The mode is set for this process's uid and the app's own package, so it affects the app
        // under test and not other installed packages.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), app().getPackageName(), mode);
    }

    /**
     * Both values are in bytes; for example, memory(4L << 30, 3L << 29) gives 4 GiB total and 1.5
     * GiB available.
     */
    public static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** The battery broadcast: the level in percent, the temperature in tenths of a degree. */
    public static Intent batteryChanged(int level, int tenths) {
        // This only builds the intent; the caller must send it, sticky, for receivers to see it.
        // For example, batteryChanged(64, 331) means 64% and 33.1 degrees.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths);
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long seconds) {
        // Advances the main looper's clock and runs delayed tasks that fall due meanwhile:
        // idle(60) fires a one-minute postDelayed, and idle(0) runs only tasks that are already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets background threads (AsyncTask, Rx, Lottie) finish and the main looper run. */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, because the background threads run in
        // real time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // Checked before each round, so a condition that never turns true fails the test
            // instead of hanging it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves looper time by 100 ms so that delayed main-thread tasks progress,
            // then sleeps 10 ms of real time so that other threads get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the main screen with the intent and drops the activities its start opened. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        // setup() drives create, start, resume and visible; the idle that follows runs the work
        // those callbacks posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        // Drains the started-activity queue, so later next or started calls see only the intents
        // caused by the test's own actions.
        started(controller.get());
        return controller;
    }

    /** The fragment the main screen's navigation shows. */
    public static Fragment tab(MainActivity main) {
        // Two levels: the nav host fragment by its id, then the primary navigation fragment of its
        // child manager, which is the destination currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static int destination(MainActivity main) {
        // Reads MainActivity's navController field directly.
        return main.navController.getCurrentDestination().getId();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The last activity the activity started (null if none); the ones before it are dropped. */
    public static Intent started(Activity activity) {
        Intent last = null;
        // Pops intents until the queue returns null, so it is empty afterwards; if A then B were
        // started, this returns B and both are gone.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The class of the next activity the activity started, or null. */
    public static Class<?> next(Activity activity) {
        // Pops a single intent; a second call returns the one started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    public static String nextClassName(Activity activity) {
        // Requires that an intent with an explicit component was started, since nothing here
        // checks for null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static Class<?> classOf(Intent intent) {
        try {
            // Loads the class by its name; a ClassNotFoundException becomes an AssertionError so
            // it reports as a test failure.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent assertStarted(Class<?> screen, Intent intent) {
        // Compares class names, so the intent must carry an explicit component; the intent is
        // returned for further checks.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void assertMainCleared(Intent intent) {
        assertStarted(MainActivity.class, intent);
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking ignores other flags but needs both of these: flags with NEW_TASK alone mask to
        // NEW_TASK and fail the check.
        assertEquals(clear, intent.getFlags() & clear);
    }
}
