/*
 * Creates UninstallService so that its receiver registers, installs two launchable user apps, and
 * sends package-removal broadcasts, taking ShadowDialog's latest dialog as the popup. The receiver
 * keeps the installed apps in default shared preferences under appsPackageList. The first
 * broadcast only seeds that list, so the leftovers text appears only from a later removal, for a
 * package that was in the list and is gone from the package manager. Overlay permission, and
 * whether one of the app's activities is open, decide whether a popup shows at all.
 */
package mobile.expert.app.services;

import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.install;
import static mobile.expert.app.Phone.launchable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import mobile.expert.app.R;
import mobile.expert.app.ui.reminder.RemindActivity;
import mobile.expert.app.ui.splash.SplashActivity;

/** The uninstall popup: UninstallService's receiver after an app is removed. */
@RunWith(RobolectricTestRunner.class)
public class UninstallServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted for every test; the second test turns it off itself.
        ShadowSettings.setCanDrawOverlays(true);
        install("org.user.keep", "Keep", 0);
        launchable("org.user.keep");
        install("org.user.gone", "Gone", 0);
        launchable("org.user.gone");
        // create() alone registers the receiver; the controller is not kept.
        Robolectric.buildService(UninstallService.class).create();
    }

    /** Sends the removal as Android does and returns the popup shown. */
    private Dialog removed(String pkg) {
        // The data URI has the form package:<name>; idle delivers the broadcast on the main
        // looper.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + pkg)));
        idle();
        // This is the latest dialog of the whole test, so a broadcast that shows none returns the
        // earlier one, which is what the assertSame checks rely on.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void removedAppGetsThePopupWithItsLeftoversAndCleanOpensCleaning() throws IOException {
        // The first broadcast only records the installed apps.
        Dialog first = removed("org.other.app");
        assertEquals(app.getString(R.string.popup_clean_description_1), text(first));
        first.findViewById(R.id.imgClose).performClick();
        assertFalse(first.isShowing());

        // The leftovers sit under external storage in Android/data/<package>/cache; the 2048 bytes
        // written are shown as "2.0 KB", in units of 1024 bytes.
        File leftovers = new File(Environment.getExternalStorageDirectory(), "Android/data/org.user.gone/cache");
        leftovers.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(leftovers, "data.bin"))) {
            out.write(new byte[2048]);
        }
        // The package is deleted from the package manager before the broadcast, as the system
        // does.
        shadowOf(app.getPackageManager()).deletePackage("org.user.gone");
        Dialog popup = removed("org.user.gone");
        assertEquals("Gone was removed and left 2.0 KB of files behind. Clean them up.", text(popup));
        // The saved list now holds only the remaining launchable app.
        assertEquals(Collections.singleton("org.user.keep"), PreferenceManager.getDefaultSharedPreferences(app)
                .getStringSet("appsPackageList", null));

        popup.findViewById(R.id.btnClean).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Clean opens the splash screen with type 6, the same type as the notification's clean
        // button.
        assertEquals(6, splash.getIntExtra("type", 0));
        assertFalse(popup.isShowing());

        // Nothing else removed: the plain text, and Close dismisses.
        Dialog again = removed("org.other.app");
        assertEquals(app.getString(R.string.popup_clean_description_1), text(again));
        again.findViewById(R.id.btnClose).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void noPopupWithoutOverlayPermissionOrWhileTheAppIsOpen() {
        // Whatever dialog came before, possibly null; getting the same one back shows that no new
        // popup was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowSettings.setCanDrawOverlays(false);
        assertSame(before, removed("org.user.gone"));
        ShadowSettings.setCanDrawOverlays(true);
        // An open RemindActivity counts as the app being open and suppresses the popup.
        Robolectric.buildActivity(RemindActivity.class).setup();
        assertSame(before, removed("org.user.gone"));
    }
}
