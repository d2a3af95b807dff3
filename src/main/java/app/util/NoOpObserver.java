package app.util;

/**
 * The panel argument is ignored, and both callbacks do nothing.
 */
public class NoOpObserver extends f.a.o.a {
    public NoOpObserver(AnimatedAppPanel animatedAppPanel) {
    }
    @Override
    public void onComplete() {
    }
    @Override
    public void b(Throwable th) {
    }
}
