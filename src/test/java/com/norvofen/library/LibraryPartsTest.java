package com.norvofen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import com.norvofen.football.BackendRunner;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.Utility;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The shared library's rules that the screens rest on: analytics events, cache keys, image URLs. */
@RunWith(BackendRunner.class)
public class LibraryPartsTest {

    /** Messages that the analytics stand-in logged. */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.type == Log.INFO) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void audioRecordedEventKeepsArtistAndComposerApart() {
        Analytics.logAudioRecorded("Anthem", "Band", "Cup Songs", "Writer");
        assertTrue(events().toString(),
                events().contains("event audio_recorded {album=Cup Songs, artist=Band, composer=Writer, title=Anthem}"));
    }

    @Test
    public void md5HexHasTwoDigitsForEachByte() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Utility.md5Hex("a"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void fitTypeGoesIntoTheImageUrlAsGiven() {
        String url = ImageURLGenerator.getImageUrl("https://cdn.example/a.jpg", 30, 20, 5, false);
        assertTrue(url, url.contains("/60x40/smart/filters:format(webp):round_corner(5,255,255,255)/"));
    }
}
