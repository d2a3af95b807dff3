package app.main.core;

import com.yandex.metrica.YandexMetrica;

import io.reactivex.functions.Consumer;

/**
 * RxJava's global error handler (AFApplication): an error no subscriber could take is reported,
 * not thrown.
 */
public final class AnalyticsProvider implements Consumer<Throwable> {
    public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();

    @Override
    public void accept(Throwable error) {
        YandexMetrica.reportUnhandledException(error);
    }
}
