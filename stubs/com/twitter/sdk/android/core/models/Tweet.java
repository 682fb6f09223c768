/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): a tweet as the
 * Twitter REST API returns it, read with Gson. Only the fields TweetView shows, under the API's
 * JSON names.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    @SerializedName("id")
    public long id;

    @SerializedName("id_str")
    public String idStr;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName(value = "text", alternate = {"full_text"})
    public String text;

    @SerializedName("user")
    public User user;
}
