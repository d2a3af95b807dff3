package app.monitor;

import h.o.b.l_2;
import j.a.a.model.boost.NotificationInfo;

/**
 * Maps a NotificationInfo to its package name; the argument must be a NotificationInfo.
 */
public final class ContextExtractor implements l_2 {
    public static final ContextExtractor INSTANCE = new ContextExtractor();

    @Override
    public final Object invoke(Object obj) {
        return ((NotificationInfo) obj).packageName;
    }
}
