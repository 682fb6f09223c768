/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): a failed
 * Twitter Kit request.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
