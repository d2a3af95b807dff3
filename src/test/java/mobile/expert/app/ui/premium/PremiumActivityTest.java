/*
 * Opens PremiumActivity under Robolectric and checks the price area with and without a SKU in the
 * billing cache, then the purchase path through Checkout and the close button. Billing state is
 * reached through AFApplication's shared instance, so a SKU added to the cache is seen by screens
 * opened after it.
 */
package mobile.expert.app.ui.premium;

import static mobile.expert.app.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.Sku;

import mobile.expert.app.AFApplication;
import mobile.expert.app.R;
import mobile.expert.app.models.SettingsUtils;

/** The premium screen: price, purchase through Checkout, close. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private PremiumActivity open() {
        return Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @Test
    public void showsTheCachedPrice() {
        // The screen reads its price for default_premium from this cache rather than asking the
        // store.
        AFApplication.getInstance().getApplicationBilling().getSkuCache().add(new Sku("subs", "default_premium",
                "$1.99", new Sku.Price(1990000, "USD"), "Premium", "", "", null, "P1M", "", "", 0));

        PremiumActivity activity = open();

        // The expected text differs from the Sku's "$1.99" string, so the screen formats the price
        // itself instead of copying it.
        assertEquals("1,99 $", ((TextView) activity.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtPeriod).getVisibility());
    }

    @Test
    public void withoutCachedPriceShowsErrorAndToast() {
        PremiumActivity activity = open();

        // With nothing cached, the price slot falls back to "Error" and the period line is removed
        // from the layout.
        assertEquals("Error", ((TextView) activity.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtPeriod).getVisibility());
        assertEquals(activity.getString(R.string.error_buy_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyStartsCheckoutPurchaseAndUserStaysUnpaid() throws InterruptedException {
        PremiumActivity activity = open();

        activity.findViewById(R.id.bBuyPremium).performClick();
        // Checkout works on its own thread: it finds no billing service, so the purchase fails
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }

        TextView error = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(error.getText().toString().startsWith("Error "));
        // A failed purchase must leave the user unpaid and the screen still open.
        assertFalse(SettingsUtils.isVip());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeGoesBack() {
        PremiumActivity activity = open();

        activity.findViewById(R.id.bClose).performClick();

        assertTrue(activity.isFinishing());
    }
}
