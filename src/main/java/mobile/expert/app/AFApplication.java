/*
 * Sets up the process when the application starts: it installs an RxJava error handler, creates
 * the preferences, billing, analytics and settings objects, and builds, checks and creates the
 * PremiumHelper configuration and singleton. It also receives every activity's lifecycle
 * callbacks. It counts started activities so it knows when the app enters or leaves the
 * foreground. It logs a screen-hide analytics event for the activity that was visible last. It
 * also counts destroyed splash screens in the preferences. The static instance, analytics and
 * current-activity fields give other code access to this state.
 */
package mobile.expert.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.main.core.UnhandledErrorReporter;
import app.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import e.f.d.u.b_2;
import e.f.d.x.c.g_2;

import io.reactivex.plugins.RxJavaPlugins;

import common.core.util.Analytics;

import java.lang.ref.WeakReference;
import java.util.List;

import mobile.expert.app.models.billing.ApplicationBilling;
import mobile.expert.app.ui.boost.OptimizationAnimationActivity;
import mobile.expert.app.ui.boost.OptimizationScanningActivity;
import mobile.expert.app.ui.cleaning.CleaningAnimationActivity;
import mobile.expert.app.ui.cleaning.CleaningScanFragment;
import mobile.expert.app.ui.dashboard.DashboardBrightnessActivity;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.ui.dashboard.DashboardSmartBrightnessActivity;
import mobile.expert.app.ui.splash.SplashActivity;
import mobile.expert.app.ui.temperature.TemperatureScanningActivity;
import mobile.expert.app.models.events.base.SettingsEvent;
import mobile.expert.app.utils.LifecycleEventSender;

public class AFApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. For example, A starts (0→1,
     * foreground), B starts (2), A stops (1), then B stops (0, background, and B's hide event is
     * logged).
     */
    public int startedActivityCount = 0;
    public boolean inForeground = false;
    /**
     * A weak reference, so the application does not keep a stopped activity alive. It holds the
     * most recently started activity and is cleared only when that same activity stops.
     */
    public static WeakReference<Activity> currentActivity;
    public AppPreferences prefs;
    public final LifecycleEventSender lifecycleEventSender = new LifecycleEventSender();

    @Override public void onCreate() {
        super.onCreate();
        // Installed first, so RxJava errors that cannot be delivered during the rest of startup
        // still reach the reporter.
        RxJavaPlugins.setErrorHandler(UnhandledErrorReporter.INSTANCE);
        prefs = new AppPreferences(this);
        registerActivityLifecycleCallbacks(this);
        SettingsUtils.init(this);
        // Loads the Checkout purchases; reads the SKU cache, so it comes after the preferences.
        applicationBilling = new ApplicationBilling();
        applicationBilling.initialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // getInstance() returns null until this assignment, including while billing and analytics
        // are being set up above.
        instance = this;
        settingsEvent = new SettingsEvent(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleEventSender);
        // The app always shows its light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The exit banner reuses the banner unit id, and the exit native ad reuses the native unit
        // id.
        AdManagerConfiguration adConfiguration = new AdManagerConfiguration.Builder()
                .bannerAd(getString(R.string.ads_banner_id))
                .interstitialAd(getString(R.string.ads_interstitial_id))
                .rewardedAd(getString(R.string.ads_rewarded_id))
                .nativeAd(getString(R.string.ads_native_id))
                .exitBannerAd(getString(R.string.ads_banner_id))
                .exitNativeAd(getString(R.string.ads_native_id))
                .build();

        // Configure and validate PremiumHelper before initializing it
        PremiumHelperConfiguration.a phBuilder = new PremiumHelperConfiguration.a(false);
        // Settings go into the builder's string map b, keyed by each b_2 constant's a value.
        phBuilder.b.put(b_2.o_3.a, g_2.b_2.VALIDATE_INTENT.name());
        phBuilder.d = new int[]{R.layout.activity_start_like_pro_x_to_close};
        phBuilder.g = new int[]{R.layout.activity_relaunch};
        phBuilder.h_4 = new int[]{R.layout.activity_relaunch_one_time};
        phBuilder.i = MainActivity.class;
        String banner = adConfiguration.getBanner();
        // Nullable ad ids are stored as "" so the map holds no null for these keys. The validation
        // below treats "" the same as missing.
        phBuilder.b.put(b_2.f_4.a, banner == null ? "" : banner);
        phBuilder.b.put(b_2.g.a, adConfiguration.getInterstitial());
        String nativeAd = adConfiguration.getNative();
        phBuilder.b.put(b_2.h_4.a, nativeAd == null ? "" : nativeAd);
        String rewarded = adConfiguration.getRewarded();
        phBuilder.b.put(b_2.i.a, rewarded == null ? "" : rewarded);
        String exitBanner = adConfiguration.getExit_banner();
        phBuilder.b.put(b_2.j.a, exitBanner == null ? "" : exitBanner);
        String exitNative = adConfiguration.getExit_native();
        phBuilder.b.put(b_2.k.a, exitNative == null ? "" : exitNative);
        phBuilder.l = false;
        b_2.a sessionType = b_2.a.SESSION;
        phBuilder.a(b_2.y, 20L);
        phBuilder.a(b_2.z, sessionType);
        phBuilder.a(b_2.v, 120L);
        phBuilder.a(b_2.w, sessionType);
        phBuilder.b.put(b_2.c.a, getString(R.string.default_sku));
        phBuilder.b.put(b_2.q.a, getString(R.string.terms_and_conditions_url));
        phBuilder.b.put(b_2.r_2.a, getString(R.string.privacy_policy_url));
        // Stores the text "true", because the map holds only strings.
        phBuilder.b.put(b_2.u_2.a, String.valueOf(true));

        // Each check throws IllegalArgumentException, which aborts onCreate and so the app launch.
        // With the values set above, i is MainActivity.class and each of d, g and h_4 holds one
        // layout, so these four checks pass.
        if (phBuilder.i == null) {
            throw new IllegalArgumentException("PremiumHelper: Please configure mainActivityClass.");
        }
        if (!phBuilder.m && phBuilder.d.length == 0) {
            throw new IllegalArgumentException("PremiumHelper: Please configure layout for StartLikePro activity.");
        }
        if (!phBuilder.m && phBuilder.g.length == 0) {
            throw new IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchPremium activity.");
        }
        if (!phBuilder.m && phBuilder.h_4.length == 0) {
            throw new IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchOneTime activity.");
        }
        // If the default_sku string resource is empty, startup fails here.
        String primarySku = phBuilder.b.get(b_2.c.a);
        if (primarySku == null || primarySku.length() == 0) {
            throw new IllegalArgumentException("PremiumHelper: Please configure default name for main offer SKU.");
        }
        // Nothing above puts a value under the d or e_4 keys, so both are null and the next three
        // checks pass. Setting d to "abc" without e_4 would throw at the second check, and setting
        // either to "" would throw at the first.
        String oneTimeSku = phBuilder.b.get(b_2.d.a);
        String strikethroughSku = phBuilder.b.get(b_2.e_4.a);
        if ((oneTimeSku != null && oneTimeSku.length() == 0)
                || (strikethroughSku != null && strikethroughSku.length() == 0)) {
            throw new IllegalArgumentException("PremiumHelper: ONE_TIME and ONETIME_OFFER_STRIKETHROUGH cannot be empty");
        }
        if (oneTimeSku != null && oneTimeSku.length() > 0
                && (strikethroughSku == null || strikethroughSku.length() == 0)) {
            throw new IllegalArgumentException("PremiumHelper: You must configure both ONE_TIME and ONETIME_OFFER_STRIKETHROUGH sku to show one-time relaunch view.");
        }
        if (!phBuilder.m && oneTimeSku != null && phBuilder.h_4.length == 0) {
            throw new IllegalArgumentException("PremiumHelper: You must configure relaunchOneTimeActivityLayout to show one-time relaunch view.");
        }
        // Passes as long as at least one of the banner id and the interstitial id is non-empty.
        String bannerId = phBuilder.b.get(b_2.f_4.a);
        String interstitialId = phBuilder.b.get(b_2.g.a);
        if ((bannerId == null || bannerId.length() == 0)
                && (interstitialId == null || interstitialId.length() == 0)) {
            throw new IllegalArgumentException("Please provide ads configuration.");
        }
        String termsUrl = phBuilder.b.get(b_2.q.a);
        if (termsUrl == null || termsUrl.length() == 0) {
            throw new IllegalArgumentException("PremiumHelper: You must configure Terms and Conditions url");
        }
        String privacyUrl = phBuilder.b.get(b_2.r_2.a);
        if (privacyUrl == null || privacyUrl.length() == 0) {
            throw new IllegalArgumentException("PremiumHelper: You must configure Privacy url");
        }
        // Fields this method never sets are passed on with whatever values the builder's
        // constructor gave them.
        PremiumHelperConfiguration phConfig = new PremiumHelperConfiguration(phBuilder.i, phBuilder.j, phBuilder.k,
                phBuilder.c, phBuilder.d, phBuilder.e_4, phBuilder.f, phBuilder.g, phBuilder.h_4, phBuilder.a_4,
                phBuilder.l, phBuilder.m, phBuilder.b);

        // Create the PremiumHelper singleton once
        e.f.d.g_2.a premiumHelperCompanion = e.f.d.g_2.a_4;
        // Double-checked creation. The outer test skips the lock once the instance exists, and the
        // inner test under the lock stops a second instance from being made.
        if (e.f.d.g_2.c_4 == null) {
            synchronized (premiumHelperCompanion) {
                if (e.f.d.g_2.c_4 == null) {
                    e.f.d.g_2.b(e.f.d.g_2.c_4 = new e.f.d.g_2(this, phConfig, null));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every activity creation, including a re-creation after a configuration change.
        Analytics.logEvent("Banner_Bottom");
    }

    /**
     * Static and volatile, assigned once in onCreate. getFirebaseAnalytics() returns this shared
     * value, not per-instance state.
     */
    public static volatile FirebaseAnalytics firebaseAnalytics ;
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);

        // The count is tested before it is incremented, so the 0→1 transition is what marks entry
        // to the foreground.
        if (startedActivityCount == 0) {
            inForeground = true;
            onForegroundStart();
        }
        startedActivityCount++;
    }

    @Override public void onActivityResumed(Activity activity) {

    }

    @Override public void onActivityPaused(Activity activity) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof SplashActivity){
            // Read, add one, write back with commit(). Every destroyed SplashActivity is counted,
            // including one destroyed by a configuration change.
            int splashShowCount = prefs.preferences.getInt("INT_SPLASH_SCREEN_SHOW_COUNT", 0) + 1;
            prefs.editor.putInt("INT_SPLASH_SCREEN_SHOW_COUNT", splashShowCount);
            prefs.editor.commit();
        }
    }

    // Hook for when the app comes to the foreground
    public final void onForegroundStart() {
    }

    @Override public void onActivityStopped(Activity activity) {
        // When moving from A to B, B's onActivityStarted runs before A's onActivityStopped.
        // Comparing against the stopping activity therefore keeps B as current rather than
        // clearing it.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }

        startedActivityCount--;
        // Hide events are logged only when the last started activity stops, and the event is
        // chosen by the type of that activity.
        if (startedActivityCount == 0) {
            inForeground = false;
            if (activity instanceof OptimizationScanningActivity) {
                Analytics.logEvent("ram_scan_screen_hide");
            } else if (activity instanceof OptimizationAnimationActivity) {
                Analytics.logEvent("ram_clean_screen_hide");
            } else if (activity instanceof CleaningAnimationActivity) {
                Analytics.logEvent("junk_clean_screen_hide");
            } else if (activity instanceof TemperatureScanningActivity) {
                Analytics.logEvent("cool_screen_hide");
            } else if (activity instanceof DashboardBrightnessActivity) {
                Analytics.logEvent("battery_screen_hide");
            } else if (activity instanceof DashboardSmartBrightnessActivity) {
                Analytics.logEvent("smart_screen_hide");
            } else if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;

                // Looks up the navigation host, then takes its first child fragment as the screen
                // on display. If there is no host or no child, the result is null and no event is
                // logged.
                Fragment currentFragment = main.getSupportFragmentManager()
                        .findFragmentById(R.id.nav_host_fragment);
                if (currentFragment != null) {
                    List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
                    currentFragment = fragments.isEmpty() ? null : fragments.get(0);
                }

                if (currentFragment instanceof CleaningScanFragment) {
                    CleaningScanFragment cleaningFrag = (CleaningScanFragment) currentFragment;
                    // scanPending decides which junk screen was on display: the scan screen or the
                    // result list.
                    if (cleaningFrag.scanPending) {
                        Analytics.logEvent("junk_scan_screen_hide");
                    } else {
                        Analytics.logEvent("junk_list_screen_hide");
                    }
                }
            }

        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public static AFApplication instance;

    public static AFApplication getInstance() {
        return instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Created in onCreate, so the getter returns null before that point.
     */
    private ApplicationBilling applicationBilling;

    public ApplicationBilling getApplicationBilling() {
        return applicationBilling;
    }

    private SettingsEvent settingsEvent;

    public SettingsEvent getSettingsEvent() {
        return settingsEvent;
    }
}
