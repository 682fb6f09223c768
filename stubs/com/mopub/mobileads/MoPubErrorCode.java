// Stand-in for the MoPub SDK (com.mopub.mobileads), not rebuilt here: why a banner failed. With no
// ad server here, every banner fails with NO_FILL.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
