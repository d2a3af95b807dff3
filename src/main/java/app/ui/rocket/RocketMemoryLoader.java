/*
 * Reads system memory for the rocket fragment and returns a pair. The raw MemoryInfo comes first
 * and the available share as a percent second, the order RocketMemoryUpdater casts back. The input
 * is ignored. For example, 1 GB free of 4 GB gives 25.0.
 */
package app.ui.rocket;

import android.app.ActivityManager;
import android.util.Pair;

import io.reactivex.functions.Function;

import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketMemoryLoader implements Function<Object, Object> {
    public final RocketFragment fragment;
    public RocketMemoryLoader(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final Object apply(final Object o) {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        fragment.activityManager.getMemoryInfo(memoryInfo);
        final double availablePercent = (double) memoryInfo.availMem / memoryInfo.totalMem * 100.0;
        return new Pair<>(memoryInfo, availablePercent);
    }
}
