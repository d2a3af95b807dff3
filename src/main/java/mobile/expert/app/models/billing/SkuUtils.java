/*
 * Formats a price given in micros as a two-decimal amount with a comma as separator, followed by
 * the currency symbol, all upper-cased.
 */
package mobile.expert.app.models.billing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class SkuUtils {

    public static String getPrice(long priceAmountMicros, String priceCurrencyCode) {
        BigDecimal price = new BigDecimal(priceAmountMicros);
        // Example: 1990000 micros becomes 1.99, which is then formatted as "1,99" plus a space and
        // the symbol, with any dots or commas removed from the symbol.
        price = price.divide(new BigDecimal("1000000"), 8, RoundingMode.HALF_UP);

        price = price.setScale(2, RoundingMode.HALF_UP);
        Currency currency = Currency.getInstance(priceCurrencyCode);

        String currencySymbol = currency.getSymbol();

        currencySymbol = currencySymbol.replace(",", "");
        currencySymbol = currencySymbol.replace(".", "");

        return (price.toPlainString() + " " + currencySymbol).replace(".", ",").toUpperCase();
    }

}
