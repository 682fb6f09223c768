// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the base of native
// ads. The SDK makes these; no ad server is here, so none is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
