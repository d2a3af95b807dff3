/*
 * Counts the latch down once for every removal callback, whether or not the removal succeeded; the
 * cleaner argument is not kept.
 */
package app.util;

import java.util.concurrent.CountDownLatch;

public class LatchWaiter extends pm.observer.PackageDataObserver {
    public final CountDownLatch latch;

    public LatchWaiter(CacheCleanTask cacheCleaner, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        latch.countDown();
    }
}
