/*
 * Reports analytics events first to Yandex Metrica and then to Firebase Analytics, but Firebase
 * only when the application provides an instance. Any exception during reporting is caught and
 * sent to Metrica as an unhandled exception.
 */
package mobile.expert.app.events;

import android.os.Bundle;

import com.yandex.metrica.YandexMetrica;

import java.util.Map;

import mobile.expert.app.AFApplication;

public class EventUtils {


    /**
     * Firebase receives an empty bundle, since this overload carries no parameters.
     */
    public static void event(String event) {
        try {
            YandexMetrica.reportEvent(event);
            if (AFApplication.getInstance().getFirebaseAnalytics() != null) {
                Bundle bundle = new Bundle();
                AFApplication.getInstance().getFirebaseAnalytics().logEvent(event, bundle);
            }

        } catch (Exception e) {
            YandexMetrica.reportUnhandledException(e);
        }
    }

    public static void event(String event, Map<String, Object> attributes) {
        try {
            YandexMetrica.reportEvent(event, attributes);
            Bundle bundle = new Bundle();
            // Attributes are flattened to strings for the Firebase bundle. Null values are
            // skipped, and other values go through String.valueOf, so 3 becomes "3" and true
            // becomes "true".
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue() instanceof String) {
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            if (AFApplication.getInstance().getFirebaseAnalytics() != null) {
                AFApplication.getInstance().getFirebaseAnalytics().logEvent(event, bundle);
            }
        } catch (Exception e) {
            YandexMetrica.reportUnhandledException(e);
        }
    }

}
