// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads), not rebuilt here: there is
// no ad server, so every load ends, on the main looper, in onError(ad, AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        Log.i("AdView", "loadAd " + placementId + " height " + adSize.getHeight() + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the error is delivered, so one set after loadAd()
                // still hears it.
                if (!destroyed && adListener != null) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
