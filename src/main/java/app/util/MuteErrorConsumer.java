package app.util;

/** Swallows errors from the application cache scan. */
public final class MuteErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    /**
     * One shared instance serves every subscription that uses this consumer.
     */
    public static final MuteErrorConsumer INSTANCE = new MuteErrorConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
