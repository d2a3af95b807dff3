/*
 * Shows a subscription offer screen with the premium price, and on a button press starts a
 * subscription purchase through the checkout library. The price comes from the application's SKU
 * cache. The checkout object is created and started in onCreate, gets billing results through
 * onActivityResult and is stopped in onDestroy. A purchase that comes back in the PURCHASED state
 * stores the VIP flag, returns RESULT_OK to the caller and closes the screen.
 */
package mobile.expert.app.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import mobile.expert.app.AFApplication;
import mobile.expert.app.R;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.models.billing.ApplicationBilling;
import mobile.expert.app.models.billing.SkuCache;
import mobile.expert.app.models.billing.SkuUtils;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public class PremiumActivity extends AppCompatActivity {

    /**
     * Null when the application has no billing object. Every use checks for null, so the screen
     * still opens but the buy button then does nothing.
     */
    @CheckForNull
    ActivityCheckout checkout;
    /**
     * These initializers run when the activity is constructed, so the application instance and its
     * billing object must already exist by then.
     */
    private final ApplicationBilling applicationBilling = AFApplication.getInstance().getApplicationBilling();
    private final SkuCache skuCache = applicationBilling.getSkuCache();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_premium);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageButton bClose = findViewById(R.id.bClose);
        bClose.setOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final ViewGroup mainView = findViewById(R.id.view);
        if (applicationBilling.getBilling() != null) {
            checkout = Checkout.forActivity(this, applicationBilling.getBilling());
            // Started before the purchase flow is created and before any whenReady call, because
            // both rely on a running checkout.
            checkout.start();
            checkout.createPurchaseFlow(new RequestListener<Purchase>() {
                @Override
                public void onSuccess(@Nonnull Purchase result) {
                    // Only the PURCHASED state unlocks premium; any other state leaves the screen
                    // open with no message.
                    if (result.state == Purchase.State.PURCHASED) {
                        SettingsUtils.writeVip(true);
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onError(int response, @Nonnull Exception e) {
                    // The snackbar is anchored to the root view found above, and its text carries
                    // the exception message.
                    Snackbar.make(mainView, "Error " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            });
        }
        // Uses the same product id as the purchase request below. The lookup reads only the cache,
        // so it returns null when the details were never loaded.
        Sku sku = skuCache.getSku("default_premium");
        TextView txtPrice = findViewById(R.id.txtPrice);
        TextView txtPeriod = findViewById(R.id.txtPeriod);
        if (sku != null) {
            txtPrice.setText(SkuUtils.getPrice(sku.detailedPrice.amount, sku.detailedPrice.currency));
        } else {
            // Without SKU details the period label is hidden and the price shows "Error". The buy
            // button stays wired, so a purchase can still be tried.
            txtPeriod.setVisibility(View.GONE);
            txtPrice.setText("Error");
            Toast.makeText(getApplicationContext(), getString(R.string.error_buy_activity), Toast.LENGTH_SHORT).show();
        }
        ConstraintLayout bBuyPremium = findViewById(R.id.bBuyPremium);
        bBuyPremium.setOnClickListener(v -> {
            if (checkout != null) {
                // Defers the request until the checkout is connected to the billing service, so a
                // fast tap after opening is queued, not lost.
                checkout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(@Nonnull BillingRequests requests) {
                        // Requests the "subs" product type with no developer payload. The result
                        // goes to the listener registered by createPurchaseFlow in onCreate.
                        requests.purchase("subs", "default_premium", null, checkout.getPurchaseFlow());
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (checkout != null) {
            // The billing result comes back as an activity result, so it must be forwarded here or
            // the purchase listener never fires.
            checkout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (checkout != null) {
            // Stopped before super.onDestroy so the checkout lets go of this activity while it
            // still exists.
            checkout.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public static Intent newIntent(final Context context) {
        return new Intent(context, PremiumActivity.class);
    }
}
