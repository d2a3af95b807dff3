/*
 * Drives an animated strip of installed-app icons. getInstalledNonSystemApps collects the label,
 * icon and package name of each installed app that is neither this app nor a system or updated
 * system app. startSlideshow refreshes the app list on an I/O thread while a one-second ticker on
 * the main thread hands each tick to a ThumbnailFlyOutConsumer bound to the given layout and text
 * view. slideIcon slides one icon sideways, and stopSlideshow ends the ticker.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import j.a.a.model.boost.IconLabel;

public class AnimatedAppPanel {
    public Context context;
    public LinearLayout.LayoutParams iconLayoutParams;
    public ArrayList<IconLabel> apps = new ArrayList<>();
    /**
     * Starts already disposed, so calling stopSlideshow before startSlideshow is harmless;
     * disposing a disposed Disposable does nothing.
     */
    public Disposable slideDisposable = Disposables.disposed();
    public int iconSize;
    public int slideDirection = 1;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public ImageView thirdIcon;
    public ImageView fourthIcon;
    public ImageView fifthIcon;
    public ImageView sixthIcon;

    public AnimatedAppPanel(Context context) {
        this.context = context;
    }

    public static List<IconLabel> getInstalledNonSystemApps(Context context) {
        ArrayList<IconLabel> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        for (ApplicationInfo appInfo : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            boolean isNotSelf = !appInfo.packageName.equals(context.getPackageName());
            // Either flag excludes the app, so a preinstalled app that has received an update is
            // filtered out along with one still at its factory version.
            boolean isNotSystem = (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
            if (isNotSelf && isNotSystem) {
                CharSequence label = pm.getApplicationLabel(appInfo);
                Drawable icon = pm.getApplicationIcon(appInfo);
                appList.add(new IconLabel(icon, label.toString(), appInfo.packageName));
            }
        }
        return appList;
    }

    public void startSlideshow(RelativeLayout view, TextView textView) {
        // The refresh runs on an I/O thread and its observer ignores both outcomes. Its
        // subscription is not stored, so stopSlideshow does not cancel it.
        Completable refreshSource = Completable.fromAction(new AppListRefreshAction(this));
        Scheduler ioScheduler = Schedulers.io();
        refreshSource.subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableCompletableObserver() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onComplete() {
            }
        });

        // Ticks once a second to drive the icon animation
        this.slideDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThumbnailFlyOutConsumer(this, view, textView));
    }

    public final void slideIcon(ImageView icon, int offset) {
        // With a single value the animator runs from the current translationX to offset in
        // pixels. For example, 1 moves the icon to one pixel from its laid-out position.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(icon, "translationX", offset);
        // 500 ms, half of the one-second tick period set up in startSlideshow.
        slideAnim.setDuration(500L);
        slideAnim.start();
    }

    public void stopSlideshow() {
        // Cancels only the ticker subscription; a later startSlideshow stores a new one in
        // slideDisposable.
        if (this.slideDisposable != null) this.slideDisposable.dispose();
    }
}
