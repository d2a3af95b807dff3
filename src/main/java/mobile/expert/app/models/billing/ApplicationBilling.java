/*
 * Sets up in-app billing through the Checkout library. Once the inventory loads, it refreshes the
 * cached subscription SKUs and the stored VIP flag. The constructor only restores the SKU cache,
 * and getBilling returns null until initialize has been called with a context.
 */
package mobile.expert.app.models.billing;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import mobile.expert.app.models.SettingsUtils;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class ApplicationBilling {

    @CheckForNull
    private Billing billing;
    @CheckForNull
    private Checkout checkout;
    /**
     * Only this one subscription product is queried, and only purchases of it change the VIP flag.
     */
    private final List<String> subProductsIds = Collections.singletonList("default_premium");
    private final String public_key = "YOUR_BASE64_PUBLIC_KEY";

    private final SkuCache skuCache;

    public ApplicationBilling() {
        skuCache = SkuCache.load();
    }

    public void initialize(Context context) {
        billing = new Billing(context, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {
                return public_key;
            }
        });
        checkout = Checkout.forApplication(billing);
        checkout.start();
        // The load is asynchronous and its callback runs later. Right after initialize returns,
        // the VIP flag may still hold its previous value.
        checkout.makeInventory().load(
                Inventory.Request.create().loadAllPurchases().
                        loadSkus(ProductTypes.SUBSCRIPTION, subProductsIds),
                products -> {
                    Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);
                    Log.i("123", "product " + product.getSkus().toString());
                    for (Sku sku : product.getSkus()) {
                        Log.i("123", "sku - " + sku.id.product);
                       skuCache.add(sku);
                    }
                    // When the cache is empty the save is skipped, which leaves the stored value
                    // untouched.
                    if (!skuCache.isEmpty()) {
                        skuCache.save();
                    }

                    Log.i("123", "purchases " + product.getPurchases().size());
                    // With no purchases, VIP is cleared. Otherwise VIP follows the state of each
                    // default_premium purchase, so when several exist, the last one in the list
                    // wins.
                    if (product.getPurchases().size() == 0) {
                        SettingsUtils.writeVip(false);
                    } else {
                        for (Purchase purchase : product.getPurchases()) {
                            if (purchase.sku.equals("default_premium")) {
                                SettingsUtils.writeVip(purchase.state == Purchase.State.PURCHASED);
                            }
                        }
                    }
                }
        );

    }

    public SkuCache getSkuCache() {
        return skuCache;
    }

    @CheckForNull
    public Billing getBilling() {
        return billing;
    }


}
