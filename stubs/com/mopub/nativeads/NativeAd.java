// Stand-in for the MoPub SDK native ads (com.mopub.nativeads), not rebuilt here: a loaded native
// ad, which MoPubNative hands to onNativeLoad. With no ad server here none is ever made, so there
// is nothing to bind to or release from a view.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    NativeAd() {
    }

    public void prepare(View view) {
    }

    public void clear(View view) {
    }

    public void renderAdView(View view) {
    }

    public void destroy() {
    }
}
