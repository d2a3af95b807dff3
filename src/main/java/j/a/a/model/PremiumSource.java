/*
 * Declares the two values VIP and SKU_CACHE, with no other data or behavior.
 */
package j.a.a.model;

public enum PremiumSource {
    VIP,
    SKU_CACHE;
}
