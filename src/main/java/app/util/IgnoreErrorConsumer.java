package app.util;

/**
 * Error consumer that takes the Throwable and does nothing with it, so the error ends quietly.
 */
public final class IgnoreErrorConsumer implements f.a.m.b_2 {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void c(Object obj) {
        Throwable t = (Throwable)obj;
    }
}
