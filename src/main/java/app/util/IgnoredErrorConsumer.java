package app.util;

/** Swallows errors from the old APK scan. */
public final class IgnoredErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    /**
     * One shared instance serves every subscription that uses this consumer.
     */
    public static final IgnoredErrorConsumer INSTANCE = new IgnoredErrorConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
