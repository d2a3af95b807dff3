/*
 * Runs against the real app start-up, where an asynchronous Checkout load finds no purchases under
 * Robolectric and clears VIP. A test that needs VIP set must first wait for that clearing, or its
 * flag would be overwritten.
 */
package mobile.expert.app.models.billing;

import static mobile.expert.app.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.solovyev.android.checkout.Sku;

import mobile.expert.app.models.SettingsUtils;

/** The rules the premium screens rest on: the VIP flag and the price cache. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    @Test
    public void priceCacheSurvivesSaveAndLoad() {
        // Precondition: nothing is cached for this SKU when the test starts.
        assertNull(SkuCache.load().getSku("default_premium"));
        SkuCache cache = SkuCache.load();
        // The amount is in micro units: 4500000 stands for 4.50 EUR.
        cache.add(new Sku("subs", "default_premium", "4,50 €", new Sku.Price(4500000, "EUR"),
                "Premium", "", "", null, "P1M", "", "", 0));
        cache.save();

        // A fresh load reads back what save wrote, not the instance held above.
        Sku loaded = SkuCache.load().getSku("default_premium");

        assertEquals(4500000, loaded.detailedPrice.amount);
        assertEquals("EUR", loaded.detailedPrice.currency);
    }

    @Test
    public void startupLoadFindsNoPurchasesAndClearsVip() throws InterruptedException {
        SettingsUtils.writeVip(true);

        awaitStartupLoad();

        assertFalse(SettingsUtils.isVip());
    }

    /** Waits (VIP set) until the app's start-up Checkout load, which finds no purchases here, has cleared VIP. */
    private static void awaitStartupLoad() throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds; the loop ends as soon as VIP clears, and
        // on timeout it simply returns, leaving the failure to the callers' assertions.
        for (int i = 0; i < 100 && SettingsUtils.isVip(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Makes the user paid once the start-up load is over (tests of the paid branches). */
    public static void payAfterStartupLoad() throws InterruptedException {
        SettingsUtils.writeVip(true);
        awaitStartupLoad();
        // Proves that the load has finished before VIP is set again, so the flag written next
        // stays.
        assertFalse(SettingsUtils.isVip());
        SettingsUtils.writeVip(true);
    }
}
