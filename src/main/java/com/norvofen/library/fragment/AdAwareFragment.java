/*
 * Loads a banner into an AdView handed in by a subclass, then ties that view to the fragment
 * lifecycle by pausing, resuming and destroying it. loadAds must run first, because only it stores
 * the view that the lifecycle overrides act on.
 */
package com.norvofen.library.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdAwareFragment extends Fragment {

    private AdView mAdView = null;
    boolean showAds = true;

    /**
     * Returns true when ads are switched off or the request was sent. Returns false when the view
     * is null, when the device runs below Gingerbread (the view is then hidden), or when building
     * the request throws.
     */
    protected boolean loadAds(AdView adView) {
        boolean success = true;
        if (showAds) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mAdView = adView;
                    if (mAdView != null) {
                        // The listed device ids are registered as test devices, so those devices
                        // receive test ads.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("114F30ADF6F0DD3ED086573A415745E0")
                                .addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478")
                                .build();
                        mAdView.loadAd(adRequest);
                        return success;
                    }
                } else if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            success = false;
        }
        return success;
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
