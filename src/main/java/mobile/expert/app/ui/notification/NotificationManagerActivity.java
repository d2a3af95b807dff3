/*
 * Edits which apps NLService collects from. onCreate shows the saved switch state, then loads
 * installed apps off the main thread. InstalledAppsLoader runs on the io scheduler, and
 * NotificationManagerLoadObserver receives the completion on the main thread. enabledApps is both
 * the list the adapter shows and the one saveAndExit writes. The switch and back-arrow listeners
 * are separate classes that are handed this activity.
 */
package mobile.expert.app.ui.notification;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import app.AppPreferences;
import app.notification.ui.AppListAdapter;
import app.notification.ui.InstalledAppsLoader;
import app.notification.ui.ManagerBackListener;
import app.notification.ui.ManagerSwitchListener;
import app.notification.ui.NotificationManagerLoadObserver;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import j.a.a.model.boost.SelectableApp;
import mobile.expert.app.R;

/**
 * The notification cleaner's settings: the collecting switch ("notification_switch") and the
 * user apps whose notifications are collected, saved to "notification_disable".
 */
public class NotificationManagerActivity extends AppCompatActivity {

    public AppPreferences prefsHelper;
    public SwitchCompat collectSwitch;
    /**
     * The adapter holds this exact list object, so rows only appear if this object is filled;
     * assigning a new list to the field would leave the adapter showing the old one.
     */
    public List<SelectableApp> enabledApps = new ArrayList<>();
    public List<SelectableApp> allApps = new ArrayList<>();
    public RecyclerView appsRecyclerView;
    public AppListAdapter appsAdapter;
    /** Set once the app list has loaded, so only a whole list is saved. */
    public boolean hasChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        prefsHelper = new AppPreferences(this);
        collectSwitch = findViewById(R.id.collectSwitch);
        // Defaults to on when never set, the same default NLService and NotificationPermission
        // read.
        collectSwitch.setChecked(prefsHelper.prefs.getBoolean("notification_switch", true));
        collectSwitch.setOnClickListener(new ManagerSwitchListener(this));
        findViewById(R.id.back).setOnClickListener(new ManagerBackListener(this));
        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appsAdapter = new AppListAdapter(this, enabledApps);

        // fromAction runs the loader's work on an io thread. observeOn brings the completion back
        // to the main thread, where views may be touched.
        Completable.fromAction(new InstalledAppsLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationManagerLoadObserver(this));
    }

    /**
     * Saves the selection (label, package, selected only) and goes to the collected list.
     */
    public void saveAndExit() {
        // Leaving before the load finishes writes nothing, so the selection saved earlier stays as
        // it was.
        if (hasChanges) {
            // NLService reads this string back as a list of SelectableApp and matches on
            // packageName and selected.
            prefsHelper.editor.putString("notification_disable",
                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(enabledApps));
            prefsHelper.editor.commit();
        }
        // Always goes to the collected list, whether or not anything was saved, and finishing
        // means Back from the list doesn't return here.
        startActivity(new Intent(this, NotificationList.class));
        finish();
    }
}
