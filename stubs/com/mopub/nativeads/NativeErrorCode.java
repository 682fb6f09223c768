// Stand-in for the MoPub SDK native ads (com.mopub.nativeads), not rebuilt here: why a native ad
// request failed. With no ad server here, every request fails with NETWORK_NO_FILL.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL("No ads found.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
