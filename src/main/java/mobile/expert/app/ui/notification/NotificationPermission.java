/*
 * Gates the notification cleaner on notification-listener access. The start button's listener
 * shows the dialog, and onAllow opens the system listener settings with request code 1. On return,
 * onActivityResult checks access again with isListenerEnabled and ignores the result code. Both
 * dialog callbacks for cancel and close are empty, so the user stays on this screen and can try
 * again.
 */
package mobile.expert.app.ui.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;
import app.notification.ui.ShowPermissionDialogListener;
import app.ui.permission.PermissionDialog;
import app.util.PermissionHelper;
import mobile.expert.app.R;

/**
 * Asks for notification access: the button shows the PermissionDialog, Allow opens the
 * notification-listener settings, and with access granted the user goes on to the cleaner.
 */
public class NotificationPermission extends AppCompatActivity implements PermissionDialog.PermissionDialogListener {

    /**
     * True when NLService is among the enabled notification listeners.
     */
    public static boolean isListenerEnabled(Context context) {
        // The secure setting is a colon-separated list of flattened component names, and it is
        // null when no listener has ever been enabled.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // Matched as a substring: this service's flattened component name must appear somewhere in
        // that list.
        return listeners != null && listeners.contains(new ComponentName(context, NLService.class).flattenToString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);
        findViewById(R.id.btnStart).setOnClickListener(new ShowPermissionDialogListener(this));
    }

    @Override
    public void onAllow(int type) {
        PermissionHelper.stopBackgroundTask();
        // Request code 1 is the one onActivityResult looks for.
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With access granted the user goes on as from every entry: to the list, or to the app
        // choice while collecting is off. Without it this screen stays.
        if (requestCode == 1 && isListenerEnabled(this)) {
            // Uses the same default as NLService: on unless the switch was turned off.
            boolean collecting = new AppPreferences(this).prefs.getBoolean("notification_switch", true);
            startActivity(new Intent(this, collecting ? NotificationList.class : NotificationManagerActivity.class));
            finish();
        }
    }

    @Override
    public void onPermissionCancel() {
    }

    @Override
    public void onClose() {
    }
}
