/*
 * Builds fixed service lists without scanning the classpath: each method returns an iterator over
 * one directly constructed implementation, and any failure during construction becomes a
 * ServiceConfigurationError.
 */
package unnamed;

import i.a.a0;
import i.a.i2.m_2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class CoroutineServiceLoader {

    public static Iterator<a0> loadExceptionPreHandlers() {
        try {
            return Arrays.asList(new a0[]{
                    new AndroidExceptionPreHandler(),
            }).iterator();
        } catch (Throwable e) {
            // Any Throwable, including errors, is wrapped with its message and cause kept.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator<m_2> loadDispatcherFactories() {
        try {
            // The backing list is fixed-size, so this iterator cannot remove elements.
            return Arrays.asList(new m_2[]{
                    new AndroidDispatcherFactory(),
            }).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
