/*
 * Stand-in for Twitter Kit for Android (tweet-ui 3.x, not served by any registry): the embedded
 * tweet. The real view is a styled card with avatar, media and actions; this one is a vertical
 * LinearLayout with the author ("Name @screen_name") above the tweet's text.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView authorView = new TextView(context);
        authorView.setTypeface(Typeface.DEFAULT_BOLD);
        if (tweet.user != null) {
            authorView.setText(tweet.user.name + " @" + tweet.user.screenName);
        }
        addView(authorView);

        TextView textView = new TextView(context);
        textView.setText(tweet.text);
        addView(textView);
    }
}
