/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry). The real
 * loadTweet asks the Twitter REST API (statuses/show) for the tweet; that API can't be had here,
 * so this one asks the backend stand-in for the same JSON at <AppConfig.baseUrl>tweets/<id> (the
 * setting is read at call time). The request runs on a background thread and the callback is
 * called on the main thread, as in the real kit.
 */
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvofen.library.config.AppConfig;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TweetUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadTweet(final long tweetId, final Callback<Tweet> cb) {
        final String url = AppConfig.baseUrl + "tweets/" + tweetId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Tweet tweet = null;
                TwitterException error = null;
                try {
                    tweet = new Gson().fromJson(get(url), Tweet.class);
                    if (tweet == null) {
                        error = new TwitterException("Empty answer for tweet " + tweetId);
                    }
                } catch (Exception e) {
                    error = new TwitterException("Failed to load tweet " + tweetId + ": " + e.getMessage(), e);
                }
                final Tweet loaded = tweet;
                final TwitterException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            cb.success(new Result<Tweet>(loaded));
                        } else {
                            cb.failure(failure);
                        }
                    }
                });
            }
        }, "TweetUtils.loadTweet").start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new TwitterException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
