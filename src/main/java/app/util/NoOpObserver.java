/*
 * A completable observer that ignores both completion and errors; its panel argument is not
 * stored.
 */
package app.util;

public class NoOpObserver extends io.reactivex.observers.DisposableCompletableObserver {
    public NoOpObserver(AnimatedAppPanel animatedAppPanel) {
    }
    @Override
    public void onComplete() {
    }
    @Override
    public void onError(Throwable th) {
    }
}
