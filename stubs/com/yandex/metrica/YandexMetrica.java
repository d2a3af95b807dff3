package com.yandex.metrica;

import android.util.Log;

import java.util.Map;

/** Stand-in for Yandex Metrica: keeps each report as a log line, sends nothing. */
public final class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    public static void reportEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void reportEvent(String name, Map<String, Object> attributes) {
        Log.i(TAG, "event " + name + " " + attributes);
    }

    public static void reportUnhandledException(Throwable error) {
        Log.w(TAG, "exception", error);
    }
}
