package e.f.d.u;

/** Stand-in for the premium/ads SDK's configuration keys; each key's {@code a} is its name. */
public final class b_2 {

    public static final Param c = new Param("main_sku");
    public static final Param d = new Param("onetime_offer");
    public static final Param e_4 = new Param("onetime_offer_strikethrough");
    public static final Param f_4 = new Param("banner_ad_unit_id");
    public static final Param g = new Param("interstitial_ad_unit_id");
    public static final Param h_4 = new Param("native_ad_unit_id");
    public static final Param i = new Param("rewarded_ad_unit_id");
    public static final Param j = new Param("exit_banner_ad_unit_id");
    public static final Param k = new Param("exit_native_ad_unit_id");
    public static final Param o_3 = new Param("rate_us_mode");
    public static final Param q = new Param("terms_url");
    public static final Param r_2 = new Param("privacy_url");
    public static final Param u_2 = new Param("show_rate_on_exit");
    public static final Param v = new Param("happy_moment_capping_seconds");
    public static final Param w = new Param("happy_moment_capping_type");
    public static final Param y = new Param("interstitial_capping_seconds");
    public static final Param z = new Param("interstitial_capping_type");

    /** One configuration key. */
    public static final class Param {
        public final String a;

        Param(String name) {
            a = name;
        }
    }

    /** CappingType: what an ad capping interval counts in. */
    public enum a {
        SESSION
    }
}
