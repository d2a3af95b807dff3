package com.zipoapps.premiumhelper.configuration.appconfig;

import java.util.HashMap;
import java.util.Map;

import e.f.d.u.b_2;

/** Stand-in for the premium/ads SDK's configuration; the stand-in keeps only the configured values. */
public final class PremiumHelperConfiguration {

    public final Map<String, String> configMap;

    public PremiumHelperConfiguration(Class<?> mainActivityClass, Object j, Object k, Object c, int[] startLikeProLayouts,
            Object e, Object f, int[] relaunchLayouts, int[] relaunchOneTimeLayouts, Object a, boolean useTestAds,
            boolean skipLayoutChecks, Map<String, String> values) {
        configMap = values;
    }

    /** Builder: the configured values by key name, the screens' layouts and classes. */
    public static final class a {
        public final Map<String, String> b = new HashMap<>();
        public int[] d;
        public int[] g;
        public int[] h_4;
        public Class<?> i;
        public Object j;
        public Object k;
        public Object c;
        public Object e_4;
        public Object f;
        public Object a_4;
        public boolean l;
        public boolean m;

        public a(boolean debug) {
        }

        public void a(b_2.Param key, Object value) {
            b.put(key.a, String.valueOf(value));
        }
    }
}
