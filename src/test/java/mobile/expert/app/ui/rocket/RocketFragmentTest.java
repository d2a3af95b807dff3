/*
 * Exercises the boost tab inside MainActivity on a simulated phone whose RAM, storage, battery and
 * notification count are set before each test. openTab clicks the bottom-bar item, looks the
 * fragment up and waits until its RAM text has been filled in. The fragment does not fill that
 * text at once. BatteryTempReceiver's fields and Analytics.fromOptimizeGuide are static and shared
 * across tests, so the @After method puts them back.
 */
package mobile.expert.app.ui.rocket;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.memory;
import static mobile.expert.app.Phone.nextClassName;
import static mobile.expert.app.Phone.tab;
import static mobile.expert.app.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.AppPreferences;
import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;

/** The boost tab, reached through the bottom bar, on a phone with 4 GB RAM (1 GB free) and 80% storage used. */
@RunWith(RobolectricTestRunner.class)
public class RocketFragmentTest {
    static final long GB = 1024L * 1024 * 1024;
    final Context context = RuntimeEnvironment.getApplication();
    MainActivity main;

    @Before
    public void phone() {
        // 4 GB total with 1 GB free gives 3 GB used, the 75% RAM figure the tab shows.
        memory(4 * GB, GB);
        // 1000 blocks with 200 free leaves 800 used, the 80% storage figure.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 200, 200);
        BatteryTempReceiver.batteryLevel = 15;
        BatteryTempReceiver.batteryTemperature = 27;
        // The sticky broadcast reports level 15 of scale 100 and temperature in tenths of a
        // degree, 270 being 27 °C to match batteryTemperature.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra("temperature", 270));
        // The tab shows this stored value as its notification count.
        new AppPreferences(context).editor.putLong("notification_list_info_total_size", 5).commit();
    }

    @After
    public void reset() {
        BatteryTempReceiver.batteryLevel = 100;
        BatteryTempReceiver.batteryTemperature = 0;
        Analytics.fromOptimizeGuide = false;
    }

    RocketFragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_rocket).performClick();
        idle();
        RocketFragment rocket = (RocketFragment) tab(main);
        // Reading the RAM text before it is set would compare against an empty string, so the
        // helper returns only once it has content.
        waitUntil(() -> rocket.rocketText.getText().length() > 0);
        return rocket;
    }

    @Test
    public void tabShowsThePhoneStateAndItsButtonsLeadOn() {
        RocketFragment rocket = openTab();
        // rocketText and leftText1 both show RAM use; leftText33 shows storage use.
        assertEquals("75%", rocket.rocketText.getText().toString());
        assertEquals("75%", rocket.leftText1.getText().toString());
        assertEquals("80%", rocket.leftText33.getText().toString());
        // 75% falls in the yellow band that gearColourFollowsTheRamLevel pins down as 51 to 79.
        assertEquals(context.getColor(R.color.color_yellow_circle), rocket.rocketText.getCurrentTextColor());
        assertEquals("15%", rocket.batteryLevelText.getText().toString());
        assertEquals(15, rocket.batteryProgress.getProgress());
        assertEquals(50, rocket.tempProgress.getProgress());
        assertEquals("5", rocket.notificationText.getText().toString());
        // The junk size stays hidden because storage access is not granted in this test.
        assertEquals(View.GONE, rocket.totalSizeText.getVisibility());

        rocket.optimizeButton.performClick();
        assertEquals(OptimizationScanningActivity.class.getName(), nextClassName(main));
        // Pressing optimize also stores a positive rocket_menu_notification value.
        assertTrue(new AppPreferences(context).getLong("rocket_menu_notification") > 0);
        rocket.cleanerCircleContainer.performClick();
        Intent junk = shadowOf(main).getNextStartedActivity();
        assertEquals(7, junk.getIntExtra("optimization_click", 0));
        rocket.tempInfoButton.performClick();
        assertEquals(TemperatureScanningActivity.class.getName(), nextClassName(main));
        rocket.notificationInfoButton.performClick();
        assertEquals(NotificationPermission.class.getName(), nextClassName(main));
        rocket.batteryInfoButton.performClick();
        idle();
        // The battery button changes content inside main rather than starting an activity, so
        // after idling the check looks for button_high in main's views.
        assertNotNull(main.findViewById(R.id.button_high));
    }

    @Test
    public void justBoostedShowsRamFifteenPercentLowerInGreen() {
        // A current timestamp under "artificially" marks the phone as just boosted.
        new AppPreferences(context).editor.putString("artificially", String.valueOf(System.currentTimeMillis())).commit();
        RocketFragment rocket = openTab();
        // 3 GB used, less 15%: 2.55 GB of 4 GB
        assertEquals("63%", rocket.rocketText.getText().toString());
        assertEquals(context.getColor(R.color.color_green_circle), rocket.rocketText.getCurrentTextColor());
    }

    @Test
    public void guideFlagOpensTheBoostScanOnce() {
        Analytics.fromOptimizeGuide = true;
        openTab();
        assertEquals(OptimizationScanningActivity.class.getName(), nextClassName(main));
        // The flag is cleared once used, so the scan opens only once.
        assertFalse(Analytics.fromOptimizeGuide);
    }

    @Test
    public void junkCircleShowsTheScanWhenStorageAccessIsGranted() {
        // Persisted read and write access to the Android/data tree is what lets the tab show the
        // junk size and run its scan.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data");
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        RocketFragment rocket = openTab();
        assertEquals(View.VISIBLE, rocket.totalSizeText.getVisibility());
        ProgressBar junk = rocket.junkCleanProgress;
        waitUntil(() -> junk.getProgress() > 0);
        assertEquals(10, junk.getProgress());
        assertTrue(((TextView) rocket.totalSizeText).getText().toString().endsWith("B"));
    }

    @Test
    public void gearColourFollowsTheRamLevel() {
        RocketFragment rocket = openTab();
        // Each pair is a RAM percentage and its expected colour, placed on both edges of each
        // band: 50 green, 51 and 79 yellow, 80 red.
        int[][] cases = {{50, R.color.color_green_circle}, {51, R.color.color_yellow_circle},
                {79, R.color.color_yellow_circle}, {80, R.color.color_red_circle}};
        for (int[] c : cases) {
            rocket.updateGearAnimation(c[0], false);
            assertEquals("at " + c[0], context.getColor(c[1]), rocket.rocketText.getCurrentTextColor());
        }
        // With the second argument true, even 95% shows green, overriding the bands.
        rocket.updateGearAnimation(95, true);
        assertEquals(context.getColor(R.color.color_green_circle), rocket.rocketText.getCurrentTextColor());
    }
}
