/*
 * Stateless, so INSTANCE is the one shared object; accept hands each Throwable straight to the
 * metrics library's unhandled-exception report.
 */
package app.main.core;

import com.yandex.metrica.YandexMetrica;

import io.reactivex.functions.Consumer;

/**
 * RxJava's global error handler (AFApplication): an error no subscriber could take is reported,
 * not thrown.
 */
public final class UnhandledErrorReporter implements Consumer<Throwable> {
    public static final UnhandledErrorReporter INSTANCE = new UnhandledErrorReporter();

    @Override
    public void accept(Throwable error) {
        YandexMetrica.reportUnhandledException(error);
    }
}
