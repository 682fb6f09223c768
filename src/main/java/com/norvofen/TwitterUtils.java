package com.norvofen;

import com.norvofen.library.HamroApplicationBase;
import com.twitter.sdk.android.core.Twitter;

/**
 * Sets up Twitter Kit with the application context before tweets are loaded.
 */
public class TwitterUtils {

    public static void initialize() {
        Twitter.initialize(HamroApplicationBase.getInstance());
    }
}
