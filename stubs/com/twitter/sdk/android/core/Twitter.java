/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): the kit's entry
 * point. The real initialize reads the consumer key and secret from the app's resources and sets
 * up the Twitter API client; the stand-in has no Twitter API to talk to (TweetUtils asks the
 * backend stand-in instead), so there is nothing to set up.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    public static void initialize(Context context) {
    }
}
