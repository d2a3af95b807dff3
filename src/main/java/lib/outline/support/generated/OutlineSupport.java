/*
 * Stateless static helpers; the private constructor keeps the class from being instantiated.
 */
package lib.outline.support.generated;

import java.util.Locale;

/**
 * Small helpers of BatteryTempReceiver: the locale check and the arithmetic of the Celsius to
 * Fahrenheit conversion.
 */
public final class OutlineSupport {

    private OutlineSupport() {
    }

    /** True when the default locale is exactly this one, e.g. "en_US". */
    public static boolean isLocale(String locale) {
        // Compares the text of Locale.toString(), so a default locale that carries a variant or
        // script suffix does not match a plain language_country string.
        return Locale.getDefault().toString().equals(locale);
    }

    /** value * mul / div + add, e.g. Celsius to Fahrenheit with 9, 5, 32. */
    public static float mulDivAdd(int value, int mul, int div, int add) {
        // The cast makes the product and the division floating point, so 37 with 9, 5 and 32 gives
        // 333 / 5 + 32 = 98.6, where integer maths would give 98.
        return (float) value * mul / div + add;
    }
}
