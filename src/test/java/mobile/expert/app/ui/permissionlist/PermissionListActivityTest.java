/*
 * Clicks the quick-toggle screen's settings button inside a real MainActivity and checks that it
 * starts PermissionListActivity. It then builds that activity from the captured intent. The
 * usage-access row is checked against the app-op set through usageAccess. Every row is clicked in
 * turn to confirm which system settings action it starts.
 */
package mobile.expert.app.ui.permissionlist;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.started;
import static mobile.expert.app.Phone.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.ui.buttons.ButtonsFragment;

/** The quick-toggle screen's settings button and the special permissions list it opens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the phone's shared storage, which the start screen reads
        ShadowEnvironment.addExternalDir("external");
        // MODE_DEFAULT makes the usage row read "not granted" on first display; the test flips it
        // later.
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    @Test
    public void settingsButtonOpensTheListWhichOpensEachSettingsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment buttons = new ButtonsFragment();
        // commitNow attaches the fragment synchronously, so requireView below already returns the
        // inflated layout.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, buttons).commitNow();
        idle();
        started(main); // drop what the start itself opened
        buttons.requireView().findViewById(R.id.btn_setting).performClick();
        // getNextStartedActivity consumes the queue, so this is the intent the click produced, not
        // one left over from startup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionListActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent keeps whatever extras the button attached, as a real
        // launch would.
        ActivityController<PermissionListActivity> controller = Robolectric.buildActivity(PermissionListActivity.class, intent).setup();
        PermissionListActivity list = controller.get();
        TextView usage = list.findViewById(R.id.permission_usage);
        assertEquals("Usage access: not granted", usage.getText().toString());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The row shows the state read at resume time, so a pause and resume is needed before the
        // new MODE_ALLOWED value appears.
        controller.pause().resume();
        assertEquals("Usage access: granted", usage.getText().toString());

        usage.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        list.findViewById(R.id.permission_write_settings).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        // The write-settings screen is opened for this app only, so its data is a package: URI
        // built from the app's own package name.
        assertEquals("package:" + app.getPackageName(), write.getDataString());
        list.findViewById(R.id.permission_overlay).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(list).getNextStartedActivity().getAction());
        list.findViewById(R.id.permission_dnd).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        list.findViewById(R.id.permission_notifications).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }
}
