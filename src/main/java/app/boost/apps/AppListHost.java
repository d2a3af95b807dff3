/*
 * Holds the Context and ResultCallback for its InstalledAppsCallable; every load starts a separate
 * query, and each query calls the callback exactly once.
 */
package app.boost.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.apps.ResultCallback;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the installed apps off the main thread (InstalledAppsCallable) and hands the list to the
 * callback on the main thread; a failed query gives an empty list.
 */
public final class AppListHost {
    public final Context context;
    public final ResultCallback callback;

    public AppListHost(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void load() {
        // subscribeOn puts the callable on an io() thread; observeOn moves both outcomes to the
        // main thread, so callback always runs there. The unchecked cast takes the callable's
        // result as a list of ApplicationInfo.
        Single.fromCallable(new InstalledAppsCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> callback.onResult((List<ApplicationInfo>) apps),
                        error -> callback.onResult(new ArrayList<>()));
    }
}
