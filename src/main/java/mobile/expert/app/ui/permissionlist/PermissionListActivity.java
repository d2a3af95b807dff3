/*
 * Drives five permission rows from three parallel arrays indexed by row number. onCreate binds
 * each row's click to openSettings with its index. onResume rebuilds each row's text from
 * isGranted, so coming back from a settings screen shows the new state. The same index also picks
 * the case in isGranted, which ties all four together.
 */
package mobile.expert.app.ui.permissionlist;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import app.util.PermissionHelper;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * Lists the special permissions the app checks, each with its state; a tap on a row opens that
 * permission's system settings screen. States are read again on every resume.
 */
public class PermissionListActivity extends AppCompatActivity {

    /**
     * The three arrays must keep the same length and order. Index 2, for example, is the overlay
     * row in rows, labels and actions alike, and the overlay case in isGranted.
     */
    private final int[] rows = {R.id.permission_usage, R.id.permission_write_settings,
            R.id.permission_overlay, R.id.permission_dnd, R.id.permission_notifications};
    private final int[] labels = {R.string.permission_usage, R.string.permission_write_settings,
            R.string.permission_overlay, R.string.permission_dnd, R.string.permission_notifications};
    private final String[] actions = {Settings.ACTION_USAGE_ACCESS_SETTINGS,
            Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        for (int i = 0; i < rows.length; i++) {
            // A final copy of i for the lambda to capture, since a Java lambda can't capture the
            // loop variable that keeps changing.
            final int row = i;
            findViewById(rows[i]).setOnClickListener(v -> openSettings(row));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, because the user may grant or revoke a
        // permission on the settings screen opened from a row.
        for (int i = 0; i < rows.length; i++) {
            // For example, with overlay allowed, row 2 is formatted by permission_row from the
            // overlay label and the granted string.
            int state = isGranted(i) ? R.string.permission_granted : R.string.permission_not_granted;
            ((TextView) findViewById(rows[i])).setText(
                    getString(R.string.permission_row, getString(labels[i]), getString(state)));
        }
    }

    /**
     * The cases follow the arrays' order: 0 usage access, 1 write settings, 2 overlay, 3
     * do-not-disturb, and any other index the notification listener.
     */
    private boolean isGranted(int row) {
        switch (row) {
            case 0:
                return MainActivity.hasUsageStatsPermission(this);
            case 1:
                return Settings.System.canWrite(this);
            case 2:
                return Settings.canDrawOverlays(this);
            case 3:
                return ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
            default:
                // Any index past 3 counts as granted when this package is among the enabled
                // notification-listener packages.
                return NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
        }
    }

    private void openSettings(int row) {
        Intent intent = new Intent(actions[row]);
        // Write settings and overlay open this app's own page.
        if (row == 1 || row == 2) {
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        PermissionHelper.stopBackgroundTask();
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the settings screen may be missing on some devices
        }
    }
}
