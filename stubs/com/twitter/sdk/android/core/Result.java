/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): the outcome of
 * a successful request. The real class also carries the retrofit response, left out here.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
