package app.util;

import android.util.Log;

/**
 * Error consumer that logs only the Throwable's message under the TaskClean tag, without the stack
 * trace.
 */
public final class CleanErrorLogger implements f.a.m.b_2 {
    public static final CleanErrorLogger INSTANCE = new CleanErrorLogger();

    @Override
    public final void c(Object obj) {
        Throwable t = (Throwable)obj;
        Log.d("TaskClean", "startClean: error: " + t.getMessage());
    }
}
