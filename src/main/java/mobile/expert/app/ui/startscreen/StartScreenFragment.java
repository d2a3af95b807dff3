/*
 * Drives the home screen through the fragment lifecycle: onViewCreated binds every tile, badge and
 * progress view and builds the preferences, CTA provider, StoredNotifications, CleanManager and
 * DeviceStats. It also registers the fragment as the click listener and the CTA host. onStart,
 * onResume and onStop use scanManager, ctaView and ctaProvider, so they depend on onViewCreated
 * having run first. The scan reports into JunkScanListener, which keeps the latest size in
 * junkSize and posts StartScreenCleanUpdater, while StartScreenStatsUpdater is handed the whole
 * fragment and its public fields.
 */
package mobile.expert.app.ui.startscreen;

import common.core.util.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.navigation.Navigation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import app.AppPreferences;
import j.a.a.model.boost.BoostSession;
import app.notification.ui.StoredNotifications;
import app.ui.base.BaseLayoutFragment;
import app.ui.startscreen.updates.StartScreenCleanUpdater;
import app.ui.startscreen.updates.StartScreenStatsUpdater;
import app.util.CleanManager;
import app.util.DeviceStats;
import app.util.PermissionHelper;
import app.util.StartCtaProvider;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mobile.expert.app.R;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsScan;
import mobile.expert.app.ui.notification.NotificationList;
import mobile.expert.app.ui.notification.NotificationManagerActivity;
import mobile.expert.app.ui.notification.NotificationPermission;
import mobile.expert.app.ui.settings.SettingsActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;
import mobile.expert.app.views.CTAView;

/**
 * This is the home screen. Tiles route through onClick, a CTA is shown, a subscription created in
 * onResume drives StartScreenStatsUpdater, and a clean scan runs from onStart only when storage
 * access is granted.
 */
public class StartScreenFragment extends BaseLayoutFragment implements View.OnClickListener, CTAView.CtaHost {
    /**
     * Built in onViewCreated around scanItems and scanListener; onStart starts it and onStop
     * cancels it.
     */
    public CleanManager scanManager;
    public DeviceStats deviceStats;
    /**
     * Of these badges, only cleanerBadge is changed in this class, by onStart according to storage
     * access.
     */
    public TextView cleanerBadge, coolBadge, boostBadge, batteryBadge;
    public ProgressBar ramProgress, romProgress;
    public TextView ramText, romText;
    /**
     * Created with its own AppPreferences instance rather than sharing prefs.
     */
    public StoredNotifications storedNotifications;

    public TextView notificationBadge;
    public CTAView ctaView;
    public StartCtaProvider ctaProvider;
    /**
     * Read by onClick for the notification_switch setting, which counts as on when it was never
     * stored.
     */
    public AppPreferences prefs;
    public LinearLayout cleanerLayout;
    public LinearLayout coolLayout;
    public LinearLayout boostLayout;
    public LinearLayout batteryLayout;
    public LinearLayout energyLayout;
    public LinearLayout appsLayout;
    public LinearLayout settingsLayout;
    public LinearLayout notificationLayout;
    public LinearLayout ramLayout;
    public LinearLayout romLayout;
    public LinearLayout notificationButtonLayout;
    public LinearLayout appsButtonLayout;
    /**
     * This starts already disposed and is replaced in every onResume. onStop disposes whatever
     * value it holds at that point.
     */
    public Disposable subscription = Disposables.disposed();
    /**
     * Holds the last size JunkScanListener reported; nothing here resets it, so it starts at 0 and
     * carries over between scans.
     */
    public long junkSize = 0;

    @Override
    public void onClick(View v) {
        // llApps and llBtnApps lead to the same destination, and so do llNotification and
        // llBtnNotification. llRom reaches cleaning without logging an event.
        switch (v.getId()) {
            case R.id.llApps:
                Analytics.logEvent("home_appsmngr");
                Navigation.findNavController(v).navigate(R.id.navigation_apps,null,null);
                break;
            case R.id.llSettings:
                // Settings, cool, boost, energy, notification and RAM taps call requestUsageStats
                // before moving on; apps, cleaner, battery and ROM taps do not.
                PermissionHelper.requestUsageStats(getActivity());

                Analytics.logEvent("home_settings");
                startActivity(new Intent(getContext(),SettingsActivity.class));
                break;
            case R.id.llCleaner:

                    Analytics.logEvent("home_clean");
                    Navigation.findNavController(v).navigate(R.id.navigation_cleaning,null,null);

                break;
            case R.id.llCool:
                PermissionHelper.requestUsageStats(getActivity());

                Analytics.logEvent("home_cool");
                startActivity(new Intent(requireContext(), TemperatureScanningActivity.class));
                break;
            case R.id.llBoost:
                PermissionHelper.requestUsageStats(getActivity());

                Analytics.logEvent("home_boost");
                startActivity(new Intent(requireContext(), OptimizationScanningActivity.class));
                break;
            case R.id.llBattery:


                    // Logs two events for one tap before navigating to the battery destination.
                    Analytics.logEvent("home_energysaving");
                    Analytics.logEvent("home_energyoptions_go ");
                    Navigation.findNavController(v).navigate(R.id.navigation_battery,null,null);

                break;
            case R.id.llEnergy:
                PermissionHelper.requestUsageStats(getActivity());

                Analytics.logEvent("home_energysaver_go");
                startActivity(new Intent(getContext(), EnergyOptionsScan.class));
                break;
            case R.id.llNotification:
            case R.id.llBtnNotification:
                Analytics.logEvent("home_notifications");
                PermissionHelper.requestUsageStats(getActivity());

                // There are three outcomes: a disabled listener opens NotificationPermission; an
                // enabled listener with notification_switch false opens
                // NotificationManagerActivity; an enabled listener with the switch true or never
                // stored opens NotificationList. For example, a fresh install with the listener
                // granted has no stored switch, reads true and lands on NotificationList.
                if (!NotificationPermission.isListenerEnabled(getContext())){
                    startActivity(new Intent(getContext(), NotificationPermission.class));
                }else if (!prefs.sharedPreferences.getBoolean("notification_switch", true)&&NotificationPermission.isListenerEnabled(getContext())){
                    startActivity(new Intent(getContext(), NotificationManagerActivity.class));
                } else if (prefs.sharedPreferences.getBoolean("notification_switch", true)&&NotificationPermission.isListenerEnabled(getContext())){
                    startActivity(new Intent(getContext(), NotificationList.class));
                }

                break;
            case R.id.llBtnApps:
                Analytics.logEvent("home_appsmngr");
                Navigation.findNavController(v).navigate(R.id.navigation_apps,null,null);
                break;
            case R.id.llRom:
                Navigation.findNavController(v).navigate(R.id.navigation_cleaning,null,null);
                break;
            case R.id.llRam:

                PermissionHelper.requestUsageStats(getActivity());
                // Opens the same scanning screen as llBoost but logs no event.
                startActivity(new Intent(requireContext(), OptimizationScanningActivity.class));

                break;
        }
    }

    /**
     * The one list handed to CleanManager; the field is final, so every CleanManager that
     * onViewCreated builds gets this same list.
     */
    public final ArrayList<BoostSession> scanItems = new ArrayList<>();
    /**
     * One listener instance, also shared by every CleanManager that onViewCreated builds.
     */
    public final CleanManager.CleanListener scanListener = new JunkScanListener();

    /** The scan's listener; StartScreenCleanUpdater reaches the fragment through it. */
    public final class JunkScanListener implements CleanManager.CleanListener {
        public final StartScreenFragment fragment = StartScreenFragment.this;

        @Override
        public void onStart() {
            // Posts the updater to the main thread whichever thread CleanManager calls from;
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the scan starts.
            requireActivity().runOnUiThread(new StartScreenCleanUpdater(this));
        }

        @Override
        public void onSizeChanged(long size) {
            // Only stores the value, with no thread switch and no UI update; each call replaces
            // the previous size.
            junkSize = size;
        }

        /**
         * Completion and stage callbacks are ignored, so the listener passes on only junkSize and
         * the updater posted at start.
         */
        @Override
        public void onComplete() {

        }

        @Override
        public void onStageDone(String stage) {

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_start_screen;
    }

    /**
     * Starts true; onPause and onStop clear it, and onResume sets it again after the polling
     * subscription and the CTA are in place.
     */
    public boolean isActive = true;

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // interval(0, 5, SECONDS) emits at once and then every five seconds, so stats refresh as
        // soon as the screen resumes; observeOn delivers each tick to StartScreenStatsUpdater on
        // the main thread. The new Disposable replaces the field, and onStop later disposes it.
        subscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StartScreenStatsUpdater(this));
        // Recomputed on every resume so the CTA reflects any change since onViewCreated first set
        // it.
        ctaView.setCtaValue(ctaProvider.getCtaView());
        isActive = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The badge is shown and a scan started only with storage access. Any running scan is
        // cancelled in onStop.
        if (Analytics.hasStorageAccess(getContext())) {
            cleanerBadge.setVisibility(View.VISIBLE);
            scanManager.startScan();
        } else {
            cleanerBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        // Disposing stops the five-second polling; cancelAll runs even when onStart started no
        // scan because storage access was missing.
        subscription.dispose();
        scanManager.cancelAll();
        isActive = false;
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Analytics.logEvent("start_screen");
        // Every view must be bound before the listeners below are set and before onStart and
        // onResume use cleanerBadge and ctaView.
        ctaView = view.findViewById(R.id.start_screen_cta);
        notificationLayout = view.findViewById(R.id.llNotification);
        appsLayout = view.findViewById(R.id.llApps);
        settingsLayout = view.findViewById(R.id.llSettings);
        cleanerLayout = view.findViewById(R.id.llCleaner);
        coolLayout = view.findViewById(R.id.llCool);
        boostLayout = view.findViewById(R.id.llBoost);
        batteryLayout = view.findViewById(R.id.llBattery);
        energyLayout = view.findViewById(R.id.llEnergy);
        notificationButtonLayout = view.findViewById(R.id.llBtnNotification);
        appsButtonLayout = view.findViewById(R.id.llBtnApps);
        cleanerBadge = view.findViewById(R.id.txtBadgeCleaner);
        coolBadge = view.findViewById(R.id.txtBadgeCool);
        boostBadge = view.findViewById(R.id.txtBadgeBoost);
        batteryBadge = view.findViewById(R.id.txtBadgeBattery);
        notificationBadge = view.findViewById(R.id.txtBadgeNotification);
        ramProgress = view.findViewById(R.id.pgRam);
        romProgress = view.findViewById(R.id.pgRom);
        ramText = view.findViewById(R.id.txtRam);
        romText = view.findViewById(R.id.txtRom);
        ramLayout = view.findViewById(R.id.llRam);
        romLayout = view.findViewById(R.id.llRom);

        // The provider must exist before setCtaValue; the fragment itself is registered as the
        // host for the CTA button.
        ctaProvider = new StartCtaProvider(requireContext());
        ctaView.setCtaValue(ctaProvider.getCtaView());
        ctaView.setOnCTAButtonClick(this);

        prefs = new AppPreferences(getContext());

        storedNotifications = new StoredNotifications(new AppPreferences(requireContext()));
        // Field initialisers run before any lifecycle method, so scanItems and scanListener
        // already exist when the manager is built here.
        scanManager = new CleanManager(scanItems, scanListener, requireContext());
        deviceStats = new DeviceStats(getContext());

        // Each of these twelve views routes to onClick, which has a case for every one of their
        // ids.
        notificationLayout.setOnClickListener(this);
        appsLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        cleanerLayout.setOnClickListener(this);
        coolLayout.setOnClickListener(this);
        boostLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        energyLayout.setOnClickListener(this);
        ramLayout.setOnClickListener(this);
        romLayout.setOnClickListener(this);
        notificationButtonLayout.setOnClickListener(this);
        appsButtonLayout.setOnClickListener(this);

    }
}
