package app.util;

import java.util.concurrent.CountDownLatch;

public class LatchWaiter extends b.a.a.a.a_2 {
    public final CountDownLatch latch;

    /**
     * The cacheCleaner argument is not stored; only the latch is kept.
     */
    public LatchWaiter(CacheCleanTask cacheCleaner, CountDownLatch latch) {
        this.latch = latch;
    }
}
