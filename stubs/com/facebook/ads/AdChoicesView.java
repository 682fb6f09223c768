// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads), not rebuilt here: there is
// no ad server, so every load ends, on the main looper, in onError(ad, AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    private final NativeAd nativeAd;
    private final boolean expandable;

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        this.nativeAd = nativeAd;
        this.expandable = expandable;
    }
}
