/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): the author of a
 * tweet, under the Twitter REST API's JSON names.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;
}
