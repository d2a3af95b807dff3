package app.util;

/** Swallows errors from the big video scan. */
public final class QuietErrorConsumer implements f.a.m.b_2 {
    public static final QuietErrorConsumer INSTANCE = new QuietErrorConsumer();

    @Override
    public final void c(Object obj) {
        Throwable th = (Throwable) obj;
    }
}
