package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

import app.util.apps.ResultCallback;

/**
 * Hands the loaded app list, cut to the launchable apps, on to the callback.
 */
public class AppFilterTask implements ResultCallback {
    public final AppFilter filter;
    public final Context context;
    public final AppFilter.FilterCallback callback;

    public AppFilterTask(AppFilter filter, Context context, AppFilter.FilterCallback callback) {
        this.filter = filter;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(List<ApplicationInfo> apps) {
        callback.onAppsLoaded(filter.filterLaunchable(context, apps));
    }
}
