package com.zipoapps.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the premium/ads SDK's banner view: an empty view, no ad loads. */
public class PhShimmerBannerAdView extends View {

    public PhShimmerBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
