/*
 * Drives the brightness run and its result screen under Robolectric, checking what each screen
 * shows and which activity it opens next. Each test builds its activities through Robolectric
 * controllers, advances the main looper with Phone.idle, and reads the started intents back from
 * the activity shadows. The first test chains the two screens by feeding the intent that
 * BrightnessActivity started into a fresh DashboardOptimizationActivity, so the result screen sees
 * exactly the extras the run produced. Payment and write-settings access are set before the
 * activity is built, because setup() runs create, start and resume at once.
 */
package mobile.expert.app.ui.dashboard;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.models.billing.BillingRulesTest;
import mobile.expert.app.ui.rocket.RocketActivity;

/** The battery screens from another version: brightness run, then its result. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessScreensTest {

    /**
     * The Robolectric application, used as the context for intents and to read system settings
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runWritesBrightnessThenShowsTheModeResult() throws InterruptedException {
        // Called before the activity is built, so the INVISIBLE check on adViewTrash below is made
        // with this paid state in effect.
        BillingRulesTest.payAfterStartupLoad();
        // Write-settings access is granted first, so the run is allowed to change the system
        // brightness that is read back after it.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Type 1 is expected to give the dashboard_on_mid title and the "Ultra mode is on" result,
        // and 120 is the exact brightness expected in Settings.System afterwards.
        Intent start = new Intent(app, BrightnessActivity.class).putExtra("type", 1).putExtra("brightness", 120);
        BrightnessActivity activity = Robolectric.buildActivity(BrightnessActivity.class, start).setup().get();

        assertEquals(activity.getString(R.string.dashboard_on_mid),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adViewTrash).getVisibility());
        // The second test shows nothing is opened after idle(5) but the result is after a further
        // idle(6), so 11 in one step is past that point.
        idle(11);

        // -1 is the fallback if the setting is absent, so a run that never wrote fails here rather
        // than matching some default.
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardOptimizationActivity.class.getName(), result.getComponent().getClassName());

        // Built from the very intent the run started, so its extras decide the completed text
        // checked next.
        DashboardOptimizationActivity screen = Robolectric.buildActivity(DashboardOptimizationActivity.class, result).setup().get();
        assertEquals("Ultra mode is on", ((TextView) screen.findViewById(R.id.txtCompleted)).getText().toString());
        // txtBoost starts RocketActivity for a result, which is why the for-result queue is read
        // and not getNextStartedActivity.
        screen.findViewById(R.id.txtBoost).performClick();
        assertEquals(RocketActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unpaidRunWithNoAdOpensTheResultWhenTheTimeIsUp() {
        // No extras and no payment call, yet the run still has to open the result on its own
        // timer.
        BrightnessActivity activity = Robolectric.buildActivity(BrightnessActivity.class).setup().get();
        // Splitting the 11 into 5 and 6 pins that nothing opens early: the first check must see no
        // start, the second must see the result.
        idle(5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(6);
        assertEquals(DashboardOptimizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingMidRunRunsAgainFromTheStartAndReturningFromTheResultDoesNot() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        ActivityController<BrightnessActivity> controller = Robolectric.buildActivity(BrightnessActivity.class).setup();
        BrightnessActivity activity = controller.get();
        idle(5);
        // Stopping 5 into the 11 must cancel the pending hand-off, so even after idle(6) more
        // nothing is started while the screen is stopped.
        controller.pause().stop();
        idle(6);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // On return the message is the first list item again, showing the run began anew; it
        // therefore needs a full idle(11), not the remaining 6.
        controller.restart().resume();
        assertEquals(activity.getString(R.string.dashboard_list_item_1),
                ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        idle(11);
        assertEquals(DashboardOptimizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only one result launch may be queued; a second start would surface here.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Coming back after the run has completed must not run it again, so a further idle(11)
        // starts nothing.
        controller.pause().stop().restart().resume();
        idle(11);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultWithoutWriteAccessAsksForItAndBackOpensBattery() {
        // No write-settings grant is made here, so the result screen is expected to show its ad
        // and offer the permission notification.
        Intent start = new Intent(app, DashboardOptimizationActivity.class).putExtra("battery_mode", "Normal mode");
        DashboardOptimizationActivity screen = Robolectric.buildActivity(DashboardOptimizationActivity.class, start).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        screen.findViewById(R.id.permissionNotification).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The settings intent names this app through a package: URI, so the system page opens for
        // this package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back leaves for MainActivity with optimization_click 2; since 0 is the default read
        // here, a missing extra would fail.
        screen.onBackPressed();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("optimization_click", 0));
    }
}
