/*
 * Stateless, shared through INSTANCE: invoke casts its argument and returns the packageName field;
 * another type throws ClassCastException, null throws NullPointerException.
 */
package app.monitor;

import kotlin.jvm.functions.Function1;
import j.a.a.model.boost.NotificationInfo;

/**
 * Maps a NotificationInfo to its package name; the argument must be a NotificationInfo.
 */
public final class NotificationPackageNameMapper implements Function1 {
    public static final NotificationPackageNameMapper INSTANCE = new NotificationPackageNameMapper();

    @Override
    public final Object invoke(Object obj) {
        return ((NotificationInfo) obj).packageName;
    }
}
