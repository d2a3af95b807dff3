package app.cleaning.listener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import j.a.a.model.boost.BoostSession;

/**
 * Holds the session to clean, a callback and a fixed pool of five threads. Each constructor call
 * creates its own pool.
 */
public class CleanTask {
    public static final String TAG = "b0";
    public final ExecutorService executor;
    public final BoostSession cleanItem;
    public final Callback callback;

    public CleanTask( BoostSession cleanItem,  Callback callback) {
        this.cleanItem = cleanItem;
        this.callback = callback;
        this.executor = Executors.newFixedThreadPool(5);
    }

    public interface Callback{
        /** Bytes of one entry about to be deleted. */
        void onSizeCleaned(long size);

        /** The task has ended: true, or false after an error. */
        void onCleanCompleted(boolean isCompleted);
    }
}
