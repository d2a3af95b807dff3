package app.util;

/** Swallows errors from the application data scan. */
public final class SilentErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    /**
     * One shared instance serves every subscription that uses this consumer.
     */
    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
