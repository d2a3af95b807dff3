package app.util;

import android.content.Context;

import app.util.apps.ResultCallback;

/**
 * Stores the filter, context and callback and declares no methods of its own.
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
}
