/*
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, not served by any
 * registry): the base activity that hosts a YouTubePlayerView. Here a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
