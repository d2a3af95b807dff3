/*
 * Receives the RxJava timer's Long ticks and calls MainActivity.updateMenuIndicators on each; the
 * tick value itself does not change what runs.
 */
package app.shared.core;

import io.reactivex.functions.Consumer;
import mobile.expert.app.MainActivity;

/**
 * Each tick of MainActivity's 5-second timer refreshes the bottom bar's problem dots.
 */
public final class PeriodicUpdateConsumer implements Consumer<Long> {
    public final MainActivity activity;

    public PeriodicUpdateConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long tick) {
        activity.updateMenuIndicators();
    }
}
