/*
 * Covers RocketActivity's timed run and RocketOptimizationActivity's result screen, for an unpaid
 * user and for one made VIP through BillingRulesTest.payAfterStartupLoad. The run is advanced in
 * two idle steps, which proves nothing is started early and the result screen is started after the
 * time is up. The result screen's text, accessibility prompt, premium banner and back navigation
 * depend on whether BsAccessibilityService is enabled in secure settings.
 */
package mobile.expert.app.ui.rocket;

import static mobile.expert.app.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.models.billing.BillingRulesTest;
import mobile.expert.app.services.BsAccessibilityService;
import mobile.expert.app.ui.premium.PremiumActivity;

/** The boost screens from another version: timed run, then the result with its links. */
@RunWith(RobolectricTestRunner.class)
public class RocketScreensTest {

    @Test
    public void unpaidRunGetsNoAdAndGoesOnToTheResultWhenTheTimeIsUp() {
        RocketActivity activity = Robolectric.buildActivity(RocketActivity.class).setup().get();
        idle(5);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewTrash).getVisibility());
        // After the first step the run is still going, so no activity has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second step passes the end of the run, and the result screen is the next activity
        // started.
        idle(6);
        assertEquals(RocketOptimizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipRunShowsLogoAndOpensTheResultAfterTenSeconds() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        RocketActivity activity = Robolectric.buildActivity(RocketActivity.class).setup().get();

        // A VIP run makes the ad area INVISIBLE and shows the logo in its place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adViewTrash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());
        idle(5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(6);

        // The message switches to text_done when the run ends, alongside starting the result
        // screen.
        assertEquals(activity.getString(R.string.text_done),
                ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(RocketOptimizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultWithoutAccessibilityAsksForIt() {
        RocketOptimizationActivity activity = Robolectric.buildActivity(RocketOptimizationActivity.class).setup().get();

        assertEquals(activity.getString(R.string.optimization_completed_partially),
                ((TextView) activity.findViewById(R.id.txtCompleted)).getText().toString());
        // Without the service enabled, this row sends the user to the system accessibility
        // settings.
        activity.findViewById(R.id.permissionNotification).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.cvBanner).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back does not just finish: it starts MainActivity with optimization_click 1.
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("optimization_click", 0));
    }

    @Test
    public void resultWithAccessibilityOnIsCompleteAndVipHidesTheBanner() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The screen needs both the global accessibility switch and the service's own entry.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The value is a colon-separated list of package/class entries; putting the app's service
        // second checks that the whole list is scanned, not only the first entry.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/other.Service:mobile.expert.app/" + BsAccessibilityService.class.getName());

        RocketOptimizationActivity activity = Robolectric.buildActivity(RocketOptimizationActivity.class).setup().get();

        assertEquals(activity.getString(R.string.optimization_completed),
                ((TextView) activity.findViewById(R.id.txtCompleted)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.permissionNotification).getVisibility());
        // Paid users get neither the ad banner nor the permission prompt.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
