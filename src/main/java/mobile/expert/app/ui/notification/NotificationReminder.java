/*
 * A two-button detour screen whose behaviour lives entirely in ReminderGoListener and
 * ReminderCloseListener. Each is handed this activity, and the activity itself only inflates the
 * layout and wires them.
 */
package mobile.expert.app.ui.notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.notification.ui.ReminderCloseListener;
import app.notification.ui.ReminderGoListener;
import mobile.expert.app.R;

/**
 * Offers the notification cleaner before a flow's result: go opens NotificationPermission, close
 * goes on to the result screen the "class_name" extra names.
 */
public class NotificationReminder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_reminder);
        findViewById(R.id.btnGo).setOnClickListener(new ReminderGoListener(this));
        findViewById(R.id.btnClose).setOnClickListener(new ReminderCloseListener(this));
    }
}
