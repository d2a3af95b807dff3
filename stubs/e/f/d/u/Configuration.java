package e.f.d.u;

import java.util.Map;

import e.f.d.x.c.g_2;

/** Stand-in for the premium/ads SDK's reader of the configured values. */
public final class Configuration {

    private final Map<String, String> values;

    public Configuration(Map<String, String> values) {
        this.values = values;
    }

    /** A boolean value; unset reads as false. */
    public Boolean g(b_2.Param key) {
        return Boolean.valueOf(values.get(key.a));
    }

    /** The rate mode. */
    public g_2.b_2 f(b_2.Param key) {
        return g_2.b_2.valueOf(values.get(key.a));
    }
}
