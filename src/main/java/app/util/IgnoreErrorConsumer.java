/*
 * Consumer that accepts any value and does nothing with it, shared through a single INSTANCE.
 */
package app.util;

public final class IgnoreErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
