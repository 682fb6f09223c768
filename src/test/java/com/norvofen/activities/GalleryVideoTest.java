/*
 * Robolectric tests for the image gallery and the video player, driven by intents built here or
 * captured from the news detail screen. gallery() builds and sets up a GalleryViewerActivity and
 * settles; caption() and shownImage() then read the visible caption and the URL behind the pager
 * page on screen. playerLog() gathers what the player view logged under its tag, so the video
 * assertions compare the ordered list of player calls. The last test reuses NewsDetailTest's
 * helpers to open item 1004 and follows its image and video rows into these two screens.
 */
package com.norvofen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.norvofen.football.BackendRunner;
import com.norvofen.football.Host;
import com.norvofen.football.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The image gallery and the video player. */
@RunWith(BackendRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class GalleryVideoTest {
    /**
     * Three entries. The screen shows the "b" value as the caption (entry 1 shows "Two"), and the
     * third entry has no "b", which the first test uses to see the caption area hidden.
     */
    private static final String IMAGES = "[{\"a\":\"https://cdn.example/1.jpg\",\"b\":\"One\"},"
            + "{\"a\":\"https://cdn.example/2.jpg\",\"b\":\"Two\"},{\"a\":\"https://cdn.example/3.jpg\"}]";

    /**
     * Every gallery in these tests starts through here, so the screen is fully set up and settled
     * before anything is read.
     */
    private static GalleryViewerActivity gallery(Intent intent) throws Exception {
        GalleryViewerActivity activity = Robolectric.buildActivity(GalleryViewerActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static String caption(GalleryViewerActivity activity) {
        TextView caption = activity.findViewById(R.id.caption);
        // Returns null when the caption view is hidden, even if it still holds text, so the tests
        // can tell a hidden caption from a shown one.
        return caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : null;
    }

    /** The image URL of the gallery page on screen. */
    private static String shownImage(GalleryViewerActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages built as children too; only the page on screen
            // has its left edge at the pager's horizontal scroll, since each neighbour sits one
            // page width away.
            if (page.getLeft() == pager.getScrollX()) {
                return ViewCompat.getTransitionName(page.findViewById(R.id.image)).substring("photo_".length());
            }
        }
        // Reached only when no child lines up with the scroll, for example when the pager has no
        // pages.
        throw new AssertionError("no page on screen");
    }

    private static List<String> playerLog() {
        List<String> log = new ArrayList<>();
        // Messages come back in logging order, so the tests compare the list's string form, e.g.
        // "[cued video Hb2kQ9wZt5e, play Hb2kQ9wZt5e -> playing=true]".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayerView")) {
            log.add(item.msg);
        }
        return log;
    }

    @Test
    public void galleryOpensAtThePositionWithTitleAndCaptionAndPagesOn() throws Exception {
        GalleryViewerActivity activity = gallery(new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putExtra("images", IMAGES).putExtra("position", 1).putExtra("site", "dailypitch.example"));
        // The position extra is zero-based: 1 picks the second of three images, so the title reads
        // "2/3" followed by the site.
        assertEquals("2/3 - dailypitch.example", activity.getTitle());
        assertEquals("Two", caption(activity));
        assertEquals("https://cdn.example/2.jpg", shownImage(activity));
        // There is no callToAction extra, so the button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.callToAction).getVisibility());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        Host.settle();
        assertEquals("3/3 - dailypitch.example", activity.getTitle());
        assertEquals("https://cdn.example/3.jpg", shownImage(activity));
        // No caption and no call to action: the caption area goes.
        assertEquals(null, caption(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.captionContainer).getVisibility());

        // A title wins over the site; a call to action opens its deep link.
        activity = gallery(new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putExtra("images", IMAGES).putExtra("site", "dailypitch.example").putExtra("title", "Final")
                .putExtra("callToAction", "See the match").putExtra("deeplink", "freekick://matches/64"));
        // This intent has no position extra, so the gallery opens at the first image; the title
        // extra takes the site's place after the counter.
        assertEquals("1/3 - Final", activity.getTitle());
        TextView button = activity.findViewById(R.id.callToAction);
        assertEquals("See the match", button.getText().toString());
        // Clicking starts an activity whose data is the deeplink extra, read back from the
        // shadow's queue of started intents.
        button.performClick();
        assertEquals("freekick://matches/64", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void galleryWithoutImagesCloses() throws Exception {
        // With no images extra at all, the activity finishes during its own setup.
        assertTrue(gallery(new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)).isFinishing());
    }

    @Test
    public void videoCuesTheIdAndSharesTheWatchUrl() throws Exception {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("videoId", "Hb2kQ9wZt5e")).setup();
        // Waits until some toast has been shown, here the details-failure toast, settling at most
        // 41 times.
        NewsDetailTest.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        VideoActivity activity = controller.get();
        assertEquals("[cued video Hb2kQ9wZt5e, play Hb2kQ9wZt5e -> playing=true]", playerLog().toString());
        // The details request goes to the Data API's setting (this machine), which has no such
        // video: the error path.
        assertEquals("Failed to load video description!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.nowPlaying).getVisibility());

        activity.findViewById(R.id.shareButton).performClick();
        // The share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Viewing right now:  http://www.youtube.com/watch?v=Hb2kQ9wZt5e via #norvofen",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Pausing and stopping after the rotation adds the player's pause to the log.
        controller.pause().stop().saveInstanceState(new Bundle());
        List<String> log = playerLog();
        // The first two log entries are the cue and play checked above; after them come the
        // landscape change as fullscreen=true and then the pause.
        assertEquals("[fullscreen=true, pause Hb2kQ9wZt5e]", log.subList(2, log.size()).toString());
    }

    @Test
    public void imageAndVideoInNewsOpenTheGalleryAndThePlayer() throws Exception {
        NewsDetailActivity news = NewsDetailTest.open(0, 1004);
        RecyclerView list = NewsDetailTest.page(news);
        // The row is found by its kind and caption text, so the test does not depend on where the
        // image sits in the list.
        NewsDetailTest.row(list, NewsDetailTest.find(list, "ImageComponent:Queues")).findViewById(R.id.image_picture).performClick();
        // The intent the news screen started opens the gallery directly. "2/2" shows the tapped
        // image was the second of the item's two images, and the site extra carries the item's
        // source.
        GalleryViewerActivity activity = gallery(shadowOf(news).getNextStartedActivity());
        assertEquals("2/2 - " + NewsDetailTest.item(1004).getSource(), activity.getTitle());
        assertEquals("Queues at the fan zone", caption(activity));
        assertEquals("https://cdn.example/news/img_1004_b.jpg", shownImage(activity));

        NewsDetailTest.row(list, NewsDetailTest.find(list, "VideoComponent:")).findViewById(R.id.video_thumbnail).performClick();
        Intent video = shadowOf(news).getNextStartedActivity();
        // The thumbnail passes the bare video id, the same one the earlier test cues.
        assertEquals("Hb2kQ9wZt5e", video.getStringExtra("videoId"));
        Robolectric.buildActivity(VideoActivity.class, video).setup();
        Host.settle();
        assertEquals("cued video Hb2kQ9wZt5e", playerLog().get(0));
    }
}
