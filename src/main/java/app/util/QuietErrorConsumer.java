package app.util;

/** Swallows errors from the big video scan. */
public final class QuietErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    public static final QuietErrorConsumer INSTANCE = new QuietErrorConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
