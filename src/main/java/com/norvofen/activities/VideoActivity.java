/*
 * Plays one YouTube video, named by the "videoId" extra, in a YouTubePlayerView, and at the same
 * time loads its title, channel, thumbnail and description from the YouTube Data API to fill a
 * now-playing panel. loadVideoDetails runs the request on an AsyncTask: fetchDetails calls
 * fetchJson off the main thread, and applyDetails updates the views back on it. The player arrives
 * through onInitializationSuccess and is kept in youTubePlayer for orientation changes and
 * onSaveInstanceState. A share button sends the video's watch URL as plain text.
 */
package com.norvofen.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norvofen.football.R;
import com.norvofen.library.sync.DownloadUtil;
import com.norvofen.library.util.CustomPicasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    /**
     * Where the YouTube Data API is: a setting, read at call time, so that a run can point it at
     * this machine.
     */
    public static String dataApiUrl = "https://www.googleapis.com/youtube/v3/";

    /**
     * Read from the intent in onCreate and used by the player, the details request and the share
     * button.
     */
    private String videoId;
    private TextView videoNameView, uploaderView, descriptionView;
    private YouTubePlayerView youTubeView;
    private ImageView thumbnail;
    private RelativeLayout nowPlayingLayout;
    private Button shareButton;
    /**
     * Null until onInitializationSuccess, so every use checks for null.
     */
    private YouTubePlayer youTubePlayer;
    private ProgressBar progressBar;
    private LinearLayout descriptionArea;

    private AdView adView = null;
    private boolean adsEnabled = false;

    /**
     * Shares the given URL through the system chooser as plain text with a fixed lead-in and
     * hashtag.
     */
    private void shareVideo(String video) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                "Viewing right now:  " + video
                        + " via #norvofen");
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }


    private void loadVideoDetails(String videoId) {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // only the first and last touch views.
        AsyncTask<String, Void, String[]> loader = new AsyncTask<String, Void, String[]>() {
            @Override
            protected void onPreExecute() {
                nowPlayingLayout.setVisibility(View.GONE);
                descriptionArea.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String[] doInBackground(String... ids) {
                return fetchDetails(ids);
            }

            @Override
            protected void onPostExecute(String[] result) {
                applyDetails(result);
            }

            // result is [title, channel name, default thumbnail URL, description], or null on any
            // failure; null shows a toast and leaves the panels hidden, and the spinner hides
            // either way.
            protected void applyDetails(String[] result) {
                if (result != null) {
                    videoNameView.setText(result[0]);
                    uploaderView.setText(result[1]);
                    CustomPicasso.INSTANCE.getPicasso(getApplicationContext())
                            .load(result[2])
                            .into(thumbnail);
                    descriptionView.setText(result[3]);

                    nowPlayingLayout.setVisibility(View.VISIBLE);
                    descriptionArea.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to load video description!", Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);

            }

            protected String[] fetchDetails(String... videoId) {
                String youtubeId = videoId[0];
                String[] details = null;

                // The request is built from dataApiUrl at call time; for id "abc" it gives the
                // base followed by videos?key=…&part=snippet&id=abc&maxResults=50.
                Uri baseUri = Uri.parse(dataApiUrl);
                Uri.Builder builder = baseUri.buildUpon();
                builder.appendPath("videos")
                        .appendQueryParameter(
                                "key",
                                "YOUR_YOUTUBE_API_KEY")
                        .appendQueryParameter("part", "snippet")
                        .appendQueryParameter("id", youtubeId)
                        .appendQueryParameter("maxResults", "50");
                String url = builder.build().toString();
                JSONObject json = fetchJson(url);
                try {
                    // fetchJson never returns null; a download or parse failure arrives as an
                    // "error" entry and leaves details null.
                    if (json.has("error")) {
                        Log.e("YoutubeAPI:getPlaylist", json.getString("error"));
                    } else {
                        JSONArray items = json.getJSONArray("items");
                        // Only the first item is read; an empty "items" array throws
                        // JSONException, which is caught below, so details stays null.
                        JSONObject snippet = items.getJSONObject(0).getJSONObject("snippet");
                        details = new String[4];
                        details[0] = snippet.getString("title");
                        details[1] = snippet.getString("channelTitle");
                        details[2] = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
                        details[3] = snippet.getString("description");
                        // An empty description is replaced by fixed text so the description view
                        // is never blank.
                        if (details[3].equals("")) {
                            details[3] = "No Description Available";
                        }
                    }
                } catch (JSONException e) {
                }
                return details;
            }
        };
        loader.execute(videoId);
    }

    private JSONObject fetchJson(String url) {
        // Starts from an empty object so a failure still returns a non-null JSONObject, with the
        // exception's message stored under "error". If even that put fails, the empty object is
        // returned and fetchDetails fails on the missing "items" key.
        JSONObject json = new JSONObject();
        try {
            String content = DownloadUtil.downloadUrl(url).getContent();
            json = new JSONObject(content);
        } catch (Exception e) {
            try {
                json.put("error", e.getLocalizedMessage());
            } catch (JSONException e1) {
                // we have failed kind of quite a lot, give up
            }
        }
        return json;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // recoverable error: show the library's error dialog
            errorReason.getErrorDialog(this, 0).show();
        } else {
            // Non-recoverable failures only show a toast naming the reason; the player stays
            // uninitialized and youTubePlayer stays null.
            Toast.makeText(this, "YouTubePlayer.onInitializationFailure(): " + errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        youTubePlayer = player;

        // A restored player keeps its own video and position, so the video is cued only on first
        // initialization.
        if (!wasRestored) {
            youTubePlayer.cueVideo(videoId);
        }
        // cueVideo loads without playing, so play is called to start playback at once.
        if (!player.isPlaying()) {
            player.play();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape turns fullscreen on and portrait turns it off; other orientation values change
        // nothing, and nothing happens before the player exists.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && youTubePlayer != null) {
            youTubePlayer.setFullscreen(true);
        }

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);
        setTheme(R.style.CustomActionBarTheme);

        setContentView(R.layout.video_activity);
        youTubeView = findViewById(R.id.youtube_view);
        thumbnail = findViewById(R.id.nowPlayingThumb);
        videoNameView = findViewById(R.id.nowPlayingVideoName);
        uploaderView = findViewById(R.id.nowPlayingVideoUploader);
        descriptionView = findViewById(R.id.descriptionText);
        nowPlayingLayout = findViewById(R.id.nowPlaying);
        descriptionArea = findViewById(R.id.descriptionArea);
        progressBar = findViewById(com.norvofen.library.R.id.progressBar);
        shareButton = findViewById(R.id.shareButton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until a non-empty video id is known; it then shares the
                // watch URL built from that id.
                if (!TextUtils.isEmpty(videoId)) {
                    String videoUrl = "http://www.youtube.com/watch?v=" + videoId ;
                    shareVideo(videoUrl);
                }
            }
        });

        setTitle("");

        // The same id drives both the player and the details request started below.
        Bundle extras = this.getIntent().getExtras();
        videoId = extras.getString("videoId");

        youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
                this);

        loadVideoDetails(videoId);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Playback is paused when state is saved, so it does not go on while the activity is being
        // stopped.
        if (youTubePlayer != null) {
            if (youTubePlayer.isPlaying()) {
                youTubePlayer.pause();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
