/*
 * Drives the splash screen through Robolectric on a first and a later launch, then follows it into
 * the main screen. launch builds the splash from an intent, requires that the battery temperature
 * service was among the services it started, and returns the intent the splash used to open the
 * main screen. open then builds MainActivity from that intent and lets queued main-thread work
 * run. The later-launch test writes the first-launch values itself, so the splash sees a launch
 * that is not the first.
 */
package mobile.expert.app.ui.splash;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppPreferences;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempService;
import mobile.expert.app.ui.startscreen.StartScreenFragment;

/** The app's start: launcher → splash → main screen with the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash with the intent and returns the intent it opens the main screen with. */
    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        boolean serviceStarted = false;
        // Drains every started service, because the battery service need not come first; a service
        // intent without a component is skipped rather than dereferenced.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            serviceStarted |= service.getComponent() != null
                    && service.getComponent().getClassName().equals(BatteryTempService.class.getName());
        }
        assertTrue(serviceStarted);
        // Only the next started activity is read, so it has to be the one the splash opened for
        // the main screen.
        return shadowOf(splash).getNextStartedActivity();
    }

    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    @Test
    public void launcherOpensStartScreenAndMarksFirstLaunch() {
        Intent main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The mask keeps other flags out of the comparison while requiring both, so the main
        // screen starts a fresh task in place of the splash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        SharedPreferences prefs = new AppPreferences(app).preferences;
        // On a first launch both the flag and a start time above zero are recorded.
        assertTrue(prefs.getBoolean("BOOLEAN_IS_NOT_FIRST_LAUNCH", false));
        assertTrue(prefs.getLong("first_launch_time", 0) > 0);

        MainActivity activity = open(main);
        // The plain launcher intent carries no type, so the main screen stays on its start
        // destination with the start tab resumed.
        assertEquals(R.id.navigation_start_screen, activity.navController.getCurrentDestination().getId());
        StartScreenFragment start = (StartScreenFragment) tab(activity);
        assertTrue(start.isResumed());
    }

    @Test
    public void laterLaunchKeepsFirstLaunchTimeAndForwardsType() {
        // A known time, 1234, makes any overwrite of the first-launch time show up as a different
        // value.
        new AppPreferences(app).editor.putBoolean("BOOLEAN_IS_NOT_FIRST_LAUNCH", true)
                .putLong("first_launch_time", 1234L).commit();
        // a trash push (21) opens the cleaning screen (6)
        Intent push = new Intent(app, SplashActivity.class).putExtra("type", 21);

        Intent main = launch(push);

        assertEquals(1234L, new AppPreferences(app).getLong("first_launch_time"));
        assertEquals(6, main.getIntExtra("type", 0));
        assertEquals(R.id.navigation_cleaning, open(main).navController.getCurrentDestination().getId());
    }
}
