/*
 * Logs each received error's message at debug level under the TaskClean tag; the value must be a
 * Throwable or the cast fails.
 */
package app.util;

import android.util.Log;

public final class CleanErrorLogger implements io.reactivex.functions.Consumer<Object> {
    public static final CleanErrorLogger INSTANCE = new CleanErrorLogger();

    @Override
    public final void accept(Object obj) {
        Throwable t = (Throwable)obj;
        Log.d("TaskClean", "startClean: error: " + t.getMessage());
    }
}
