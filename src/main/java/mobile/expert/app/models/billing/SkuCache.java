/*
 * Keeps subscription SKUs keyed by their code, in a map that round-trips through Gson as JSON
 * stored under the SKU_CACHE preference.
 */
package mobile.expert.app.models.billing;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import javax.annotation.CheckForNull;

import mobile.expert.app.models.SettingsUtils;

import org.solovyev.android.checkout.Sku;

public class SkuCache {

    private HashMap<String, Sku> skuList = new HashMap<>();

    /**
     * Any failure, including a parse error, yields an empty cache. A missing stored string makes
     * Gson return null, and that is also replaced with an empty map.
     */
    public static SkuCache load() {
        try {
            SkuCache skuCache = new SkuCache();
            String json = SettingsUtils.getString(SettingsUtils.Key.SKU_CACHE);
            Type type = new TypeToken<HashMap<String, Sku>>() {
            }.getType();
            skuCache.skuList = new Gson().fromJson(json, type);
            if (skuCache.skuList == null) {
                skuCache.skuList = new HashMap<>();
            }
            return skuCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SkuCache();
    }

    public void save() {
        String json = new Gson().toJson(skuList);
        SettingsUtils.put(SettingsUtils.Key.SKU_CACHE, json);
    }

    public boolean isEmpty() {
        return skuList.isEmpty();
    }

    public void add(Sku sku) {
        // A SKU whose code is already present replaces the earlier entry, so repeated loads do not
        // grow the map.
        skuList.put(sku.id.code, sku);
    }

    @CheckForNull
    public Sku getSku(String code) {
        return skuList.get(code);
    }

    public void clear() {
        skuList.clear();
    }
}
