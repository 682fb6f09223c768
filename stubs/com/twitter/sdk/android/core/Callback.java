/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): the callback of
 * an asynchronous Twitter Kit request. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
