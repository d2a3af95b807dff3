package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request. */
public final class AdRequest {

    /** No ad was found to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
