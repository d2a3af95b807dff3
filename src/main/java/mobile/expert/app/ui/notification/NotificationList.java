/*
 * Displays the notifications NLService stored, read through StoredNotifications. loadNotifications
 * is the single refresh path: it refills the notifications list in place, attaches the adapter
 * again and toggles the empty state. onCreate calls it once, and storeReceiver calls it on every
 * ACTION_NOTIFICATION_LIST_INFO broadcast while the activity exists. Button behaviour lives in
 * separate listener classes that are handed this activity. returnToMainMenu restarts MainActivity
 * as a fresh task.
 */
package mobile.expert.app.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.AppPreferences;
import app.notification.ui.CleaningClearListener;
import app.notification.ui.CleaningGoMainListener;
import app.notification.ui.NotificationListAdapter;
import app.notification.ui.NotificationListBackListener;
import app.notification.ui.OpenManagerListener;
import app.notification.ui.StoredNotifications;
import j.a.a.model.boost.NotificationInfo;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * The collected notifications, newest first. A row opens its app, Clear removes them all, the
 * settings button opens NotificationManagerActivity. Reloads when NLService stores a new one.
 */
public class NotificationList extends AppCompatActivity {

    public AppPreferences prefsHelper;
    public StoredNotifications notificationRepository;
    /**
     * This one list object lasts for the activity's whole life. The adapter is built on it, so the
     * list has to change in place and never be replaced by a new one.
     */
    public List<NotificationInfo> notifications = new ArrayList<>();
    public RecyclerView notificationsRecyclerView;
    public NotificationListAdapter notificationsAdapter;
    public View emptyView;
    public View clearButton;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it works for the activity's whole
     * life, not only while the screen is visible.
     */
    public final BroadcastReceiver storeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        prefsHelper = new AppPreferences(this);
        notificationRepository = new StoredNotifications(prefsHelper);
        notificationsRecyclerView = findViewById(R.id.notificationsRecyclerView);
        notificationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created over the still-empty list and only attached inside
        // loadNotifications.
        notificationsAdapter = new NotificationListAdapter(this, notifications);
        emptyView = findViewById(R.id.emptyView);
        clearButton = findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new CleaningClearListener(this));
        findViewById(R.id.btnGoMain).setOnClickListener(new CleaningGoMainListener(this));
        findViewById(R.id.back).setOnClickListener(new NotificationListBackListener(this));
        findViewById(R.id.settings).setOnClickListener(new OpenManagerListener(this));
        // loadNotifications uses the recycler view, adapter, empty view and clear button set up
        // above, so it has to come after them.
        loadNotifications();

        IntentFilter filter = new IntentFilter("ACTION_NOTIFICATION_LIST_INFO");
        // The exported flag exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(storeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(storeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; a receiver left registered would keep the
        // destroyed activity alive.
        unregisterReceiver(storeReceiver);
        super.onDestroy();
    }

    public void loadNotifications() {
        // Clearing and then adding keeps the adapter's list object. An empty store leaves the list
        // empty, which brings up the empty state.
        notifications.clear();
        notifications.addAll(notificationRepository.getNotifications());
        // Setting the adapter again, rather than notifying it, makes the recycler view rebind
        // every row.
        notificationsRecyclerView.setAdapter(notificationsAdapter);
        updateEmptyState();
    }

    /**
     * Shows the list with its Clear button, or the empty state when nothing is stored.
     */
    public void updateEmptyState() {
        // With zero stored items only the empty view shows. With one or more, the list and Clear
        // show and the empty view is hidden.
        boolean empty = notifications.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        notificationsRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void returnToMainMenu() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from
        // MainActivity can't return to this list or to the screens before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
