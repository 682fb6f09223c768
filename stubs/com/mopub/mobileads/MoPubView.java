// Stand-in for the MoPub SDK (com.mopub.mobileads), not rebuilt here: a banner view. There is no
// ad server, so every load ends, on the main looper, in onBannerFailed(view, NO_FILL).
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Unlike the MoPub SDK, this stub never calls onBannerLoaded, onBannerClicked, onBannerExpanded or
 * onBannerCollapsed.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener bannerAdListener;
    private boolean autorefreshEnabled = true;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * The flag is only stored here; in MoPub, autorefresh reloads the banner on a timer.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        this.autorefreshEnabled = enabled;
    }

    public void loadAd() {
        Log.i("MoPubView", "loadAd " + adUnitId + ": " + MoPubErrorCode.NO_FILL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && bannerAdListener != null) {
                    bannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        bannerAdListener = null;
    }

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
