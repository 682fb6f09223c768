// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request and its
// builder. ERROR_CODE_NO_FILL is what every load reports here.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the SDK's AdRequest, this stub keeps its keywords and test devices only for toString and
 * has no getters such as getKeywords.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> keywords;
    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        this.keywords = Collections.unmodifiableSet(new HashSet<String>(builder.keywords));
        this.testDevices = Collections.unmodifiableSet(new HashSet<String>(builder.testDevices));
    }

    @Override
    public String toString() {
        return "AdRequest{keywords=" + keywords + ", testDevices=" + testDevices + "}";
    }

    public static final class Builder {
        private final Set<String> keywords = new HashSet<String>();
        private final Set<String> testDevices = new HashSet<String>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
