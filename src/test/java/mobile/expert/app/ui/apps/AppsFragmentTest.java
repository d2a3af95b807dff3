/*
 * Drives the app manager tab inside a Robolectric MainActivity and checks what it lists, shows,
 * sorts and uninstalls. setUp installs five non-system packages and one system package, and makes
 * Rx io work run on the calling thread. Each test then calls open(), which launches MainActivity
 * with type 4 and takes the tab's AppsFragment. Rows are read after row() forces a layout. Usage
 * stats reach the shadow UsageStatsManager through usage(), either before open() or before a pause
 * and resume. Sort orders are chosen through pick(), and assertions read the fragment's
 * adapter.items, apps and pendingRequests directly.
 */
package mobile.expert.app.ui.apps;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.startMain;
import static mobile.expert.app.Phone.tab;
import static mobile.expert.app.Phone.text;
import static mobile.expert.app.Phone.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import j.a.a.model.boost.AppUsageInfo;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/** The app manager tab, opened as MainActivity's "type" 4 opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); tests that reload the screen pause and resume the activity through this
     * controller.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity hosting the tab; it is used to read the intents it starts and to feed results
     * back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // the phone's shared storage, which the start screen reads
        ShadowEnvironment.addExternalDir("external");
        // Work scheduled on Schedulers.io() runs at once on the calling thread, so the list is
        // filled before open() returns; tearDown resets the plugins so this handler does not carry
        // over into other test classes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Usage access starts ungranted, so the default screen shows the grant button; tests that
        // need stats raise it to MODE_ALLOWED.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        install("org.user.alpha", "Alpha", 0);
        install("org.user.beta", "Beta", 0);
        install("org.user.gamma", "Gamma", 0);
        // Chrome and Demo are installed as ordinary apps, yet the first test expects them, like
        // the system app Core, to stay off the list.
        install("com.android.chrome", "Chrome", 0);
        install("com.example.demo", "Demo", 0);
        install("org.system.core", "Core", ApplicationInfo.FLAG_SYSTEM);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private AppsFragment open() {
        controller = startMain(new Intent(app, MainActivity.class).putExtra("type", 4));
        main = controller.get();
        return (AppsFragment) tab(main);
    }

    private View row(AppsFragment f, int position) {
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
        // A RecyclerView creates no child views until it is measured and laid out; an exact
        // 1080x1920 box is tall enough here for the three rows, so getChildAt(position) matches
        // the adapter position while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static List<String> packages(List<AppUsageInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppUsageInfo info : apps) {
            // The items' category field is what every assertion compares with package names, so
            // the helper yields package names in list order.
            names.add(info.category);
        }
        return names;
    }

    @Test
    public void listsUserAppsOnlyAndAsksForUsageAccess() {
        AppsFragment f = open();
        // Only the three org.user packages remain, in this order, which later tests rely on when
        // they index rows 0 to 2.
        assertEquals(Arrays.asList("org.user.alpha", "org.user.beta", "org.user.gamma"), packages(f.adapter.items));
        View first = row(f, 0);
        assertEquals("Alpha", text(first, R.id.packageName));
        // Without usage access the size shows the no_info text and the bottom row with usage
        // details is hidden.
        assertEquals(app.getString(R.string.no_info), text(first, R.id.packageSize));
        assertEquals(View.GONE, first.findViewById(R.id.bottomLayout).getVisibility());

        View grant = f.requireView().findViewById(R.id.grant_permission);
        assertEquals(View.VISIBLE, grant.getVisibility());
        grant.performClick();
        // The grant button opens the system usage access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private void usage(int interval, String pkg, long first, long lastUsed, long time) {
        long now = System.currentTimeMillis();
        // first and lastUsed are ages before now, not timestamps; the bucket always ends one
        // second ago, and time is the total foreground time in milliseconds.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - first)
                        .setLastTimeStamp(now - 1000).setLastTimeUsed(now - lastUsed).setTotalTimeInForeground(time).build());
    }

    @Test
    public void usageAccessShowsLastLaunchAndTimeInApp() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // the recent days, not the year's whole bucket
        usage(UsageStatsManager.INTERVAL_YEARLY, "org.user.beta", 200 * 86400000L, 3600000, 90000000);
        // The daily bucket's 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, the expected
        // "1:02:05"; the yearly bucket's 90000000 ms must not be what the row shows.
        usage(UsageStatsManager.INTERVAL_DAILY, "org.user.beta", 86400000, 3600000, 3725000);
        AppsFragment f = open();
        assertEquals(View.GONE, f.requireView().findViewById(R.id.grant_permission).getVisibility());
        View beta = row(f, 1);
        assertEquals(View.VISIBLE, beta.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("1:02:05", text(beta, R.id.totalUsage));
        assertEquals(f.adapter.items.get(1).formatLastUsedDate(), text(beta, R.id.packageDate));
        // With access granted, Beta's size reads 0 MB; Alpha has no stats, so its time still shows
        // no_info.
        assertEquals("0 MB", text(beta, R.id.packageSize));
        assertEquals(app.getString(R.string.no_info), text(row(f, 0), R.id.totalUsage));
    }

    @Test
    public void aReloadRedrawsTheRowsWhoseUsageChanged() {
        AppsFragment f = open();
        List<Integer> changed = new ArrayList<>();
        // The two-argument onItemRangeChanged also receives payload notifications, because
        // RecyclerView's payload overload forwards to it by default; only each range's start is
        // recorded.
        f.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start);
            }
        });
        usageAccess(AppOpsManager.MODE_ALLOWED);
        usage(UsageStatsManager.INTERVAL_DAILY, "org.user.beta", 86400000, 3600000, 3725000);
        // Pausing and resuming reloads the data; after idling, only Beta at row 1 must have been
        // reported as changed, not the whole list.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList(1), changed);
    }

    private void pick(AppsFragment f, int radio) {
        f.requireView().findViewById(R.id.sortType).performClick();
        assertEquals(View.VISIBLE, f.requireView().findViewById(R.id.sortPick).getVisibility());
        f.requireView().findViewById(radio).performClick();
        // The picker closes only after a delay once a choice is made, so the main looper is
        // advanced 600 ms before the picker is expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, f.requireView().findViewById(R.id.sortPick).getVisibility());
    }

    @Test
    public void sortPickerSortsByEachOrderAndRelabels() {
        AppsFragment f = open();
        // Rows are alpha, beta and gamma; the columns are appSize, lastUsed and timeInApp. Each
        // pick sorts descending on its column. lastUsed 3000, 2000, 1000 gives beta, gamma, alpha.
        // timeInApp 3000, 2000, 1000 gives gamma, alpha, beta. Size 3000000, 2000000, 1000000
        // gives alpha, gamma, beta.
        long[][] values = {{3000000, 1000, 2000}, {1000000, 3000, 1000}, {2000000, 2000, 3000}};
        for (int i = 0; i < 3; i++) {
            AppUsageInfo info = f.apps.get(i);
            info.appSize = values[i][0];
            info.lastUsed = values[i][1];
            info.timeInApp = values[i][2];
        }
        pick(f, R.id.lastLaunch);
        assertEquals(Arrays.asList("org.user.beta", "org.user.gamma", "org.user.alpha"), packages(f.adapter.items));
        assertEquals(app.getString(R.string.last_launch), text(f.requireView(), R.id.sortType));
        pick(f, R.id.timeInApp);
        assertEquals(Arrays.asList("org.user.gamma", "org.user.alpha", "org.user.beta"), packages(f.adapter.items));
        assertEquals(app.getString(R.string.time_used), text(f.requireView(), R.id.sortType));
        pick(f, R.id.app_size);
        assertEquals(Arrays.asList("org.user.alpha", "org.user.gamma", "org.user.beta"), packages(f.adapter.items));
        assertEquals(app.getString(R.string.app_size), text(f.requireView(), R.id.sortType));

        // The arrow image opens the picker as well, and a click on layout1 closes it at once, with
        // no looper time needed.
        f.requireView().findViewById(R.id.sortTypeImage).performClick();
        f.requireView().findViewById(R.id.layout1).performClick();
        assertEquals(View.GONE, f.requireView().findViewById(R.id.sortPick).getVisibility());
    }

    @Test
    public void checkedAppsGoToTheUninstallerAndResultsUpdateTheList() {
        AppsFragment f = open();
        // A click on the row container ticks the row's checkbox just as a direct click does; the
        // checked state shows up in each item's visible field.
        row(f, 0).findViewById(R.id.container).performClick();
        row(f, 1).findViewById(R.id.packageCheckBox).performClick();
        assertTrue(((CheckBox) row(f, 0).findViewById(R.id.packageCheckBox)).isChecked());
        assertEquals(Arrays.asList(true, true, false),
                Arrays.asList(f.apps.get(0).visible, f.apps.get(1).visible, f.apps.get(2).visible));

        f.requireView().findViewById(R.id.btn_apps_optimiz).performClick();
        Intent beta = shadowOf(main).getNextStartedActivity(); // the latest comes first
        Intent alpha = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, alpha.getAction());
        assertEquals("package:org.user.alpha", alpha.getDataString());
        assertTrue(alpha.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        assertEquals("package:org.user.beta", beta.getDataString());
        // Request codes are numbered from 1 in list order and map back to the package each
        // uninstall was started for.
        assertEquals("org.user.alpha", f.pendingRequests.get(1));
        assertEquals("org.user.beta", f.pendingRequests.get(2));

        // OK drops that app; a cancel keeps the other one and sorts the list again.
        shadowOf(main).receiveResult(alpha, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("org.user.beta", "org.user.gamma"), packages(f.apps));
        // After alpha is removed, apps is [beta, gamma], so index 1 here is gamma; giving it
        // 5000000 bytes makes the re-sort that follows beta's cancel put gamma first.
        f.apps.get(1).appSize = 5000000;
        shadowOf(main).receiveResult(beta, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("org.user.gamma", "org.user.beta"), packages(f.adapter.items));
        // Back on the screen the list is read again, without the removed app.
        shadowOf(app.getPackageManager()).deletePackage("org.user.alpha");
        controller.pause().resume();
        idle();
        // The reload rebuilds the items from the package manager, which drops the hand-set size,
        // so the order returns to beta, gamma.
        assertEquals(Arrays.asList("org.user.beta", "org.user.gamma"), packages(f.adapter.items));
    }

    @Test
    public void deleteWithNothingCheckedShowsTheError() {
        AppsFragment f = open();
        f.requireView().findViewById(R.id.btn_apps_optimiz).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.apps_delete_error), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // No uninstall intent is started when nothing is checked; only the error dialog appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolbarArrowGoesBackToMain() {
        open();
        main.menuButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes MainActivity start on a fresh task instead of stacking on
        // the current one.
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
