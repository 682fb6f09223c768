/*
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, not served by any
 * registry). The real view binds to the YouTube app's player service and renders the video; here
 * there is no such service, so the view is an empty frame: initialize hands the listener, on the
 * main looper, a player that records what it is asked to do (the cued video, playing or paused,
 * full screen or not) and renders nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final String TAG = "YouTubePlayerView";

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new RecordingPlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private static class RecordingPlayer implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean fullscreen;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            Log.i(TAG, "cued video " + videoId);
        }

        @Override
        public void play() {
            // Nothing to play until a video is cued.
            playing = videoId != null;
            Log.i(TAG, "play " + videoId + " -> playing=" + playing);
        }

        @Override
        public void pause() {
            playing = false;
            Log.i(TAG, "pause " + videoId);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            Log.i(TAG, "fullscreen=" + fullscreen);
        }
    }
}
