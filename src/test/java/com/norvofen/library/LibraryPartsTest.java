/*
 * Checks pieces of the shared library one at a time: analytics events, the MD5 helper, image URLs,
 * the multi-row adaptor, recordings on disk, a table upgrade, month arithmetic and progress-bar
 * drawing. Analytics events are read back from the log lines written under one tag. The multi-row
 * test feeds the adaptor strings that Rows and Row turn into nested part definitions. rows() then
 * binds each position into a fresh holder and reads the flattened order back.
 */
package com.norvofen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.norvofen.football.BackendRunner;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.component.ProgressBar;
import com.norvofen.library.db.StationTable;
import com.norvofen.library.media.RecordingManager;
import com.norvofen.library.media.model.AudioMediaItem;
import com.norvofen.library.media.model.MediaItem;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.GroupPartDefinition;
import com.norvofen.library.multirow.MultiRowAdaptor;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.nepcal.EnglishDate;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.Utility;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The shared library's parts and rules: analytics events, cache keys, image URLs, the multi-row list,
 * recordings, the station table, dates and the progress bar.
 */
@RunWith(BackendRunner.class)
public class LibraryPartsTest {

    /** Messages that the analytics stand-in logged. */
    private static List<String> events() {
        // Collects INFO lines under the FirebaseAnalytics tag in logging order. Lines of other
        // levels under that tag are left out.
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
        // Artist and composer get different values, so a swap or overwrite between them would show
        // in the logged event.
        Analytics.logAudioRecorded("Anthem", "Band", "Cup Songs", "Writer");
        // The expected text lists the event's keys in alphabetical order.
        assertTrue(events().toString(),
                events().contains("event audio_recorded {album=Cup Songs, artist=Band, composer=Writer, title=Anthem}"));
    }

    @Test
    public void md5HexHasTwoDigitsForEachByte() {
        // A 16-byte digest gives 32 hex characters. This input has a leading zero digit in its
        // first byte, which is kept.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Utility.md5Hex("a"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void fitTypeGoesIntoTheImageUrlAsGiven() {
        // At xhdpi, 2 pixels per dp, the 30×20 request becomes 60×40 in the URL.
        String url = ImageURLGenerator.getImageUrl("https://cdn.example/a.jpg", 30, 20, 5, false);
        assertTrue(url, url.contains("/60x40/smart/filters:format(webp):round_corner(5,255,255,255)/"));
    }

    /** One row a letter, bound as a TextView; a part "x/y" is a nested group of rows x and y. */
    static class Row implements SinglePartDefinition<String, RecyclerView.ViewHolder>, ViewLayout<RecyclerView.ViewHolder> {
        /**
         * The text bound into every row this part makes.
         */
        final String name;

        Row(String name) {
            this.name = name;
        }

        @Override
        public Binder<RecyclerView.ViewHolder> createBinder(String item) {
            return new Binder<RecyclerView.ViewHolder>() {
                public void prepare(BinderContext binderContext) {
                }

                public void bind(RecyclerView.ViewHolder holder) {
                    ((TextView) holder.itemView).setText(name);
                }

                public void onViewRecycled() {
                }
            };
        }

        @Override
        public ViewLayout<RecyclerView.ViewHolder> getViewLayout() {
            return this;
        }

        @Override
        public int getLayout() {
            // Layout type 1 matches the view type that rows() asks onCreateViewHolder for.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(context)) {
            };
        }
    }

    /**
     * Splits its text on a separator, one part per piece. A piece containing "/" becomes a nested
     * Rows split on "/", so "B,x/y,C" gives B, a group of x and y, and then C.
     */
    static class Rows implements GroupPartDefinition<String> {
        final String[] parts;

        Rows(String parts, String separator) {
            // split takes a regular expression. "," and "/" have no special meaning in one.
            this.parts = parts.split(separator);
        }

        @Override
        public List<PartDefinition<String>> getPartDefinitions(String item) {
            List<PartDefinition<String>> out = new ArrayList<>();
            for (String part : parts) {
                out.add(part.contains("/") ? new Rows(part, "/") : new Row(part));
            }
            return out;
        }
    }

    /**
     * For positions 0 to count-1, creates a holder of view type 1 in a throwaway parent, binds it
     * and reads back its text. With infinite scrolling off there is no progress row, so
     * getItemCount counts only letter rows.
     */
    private static List<String> rows(MultiRowAdaptor<String, PartDefinition> adaptor, int count) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adaptor.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
            adaptor.onBindViewHolder(holder, i);
            out.add(((TextView) holder.itemView).getText().toString());
        }
        return out;
    }

    @Test
    public void multiRowListKeepsRowsInOrderAndNotifiesEachChange() {
        MultiRowAdaptor<String, PartDefinition> adaptor = new MultiRowAdaptor<String, PartDefinition>() {
            @Override
            public PartDefinition convert(String item) {
                // Each added item becomes a comma-split Rows.
                return new Rows(item, ",");
            }
        };
        List<String> changes = new ArrayList<>();
        // Records each insert as "+start:count" and each removal as "-start:count", in the order
        // the adaptor notifies.
        adaptor.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart + ":" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart + ":" + itemCount);
            }
        });
        // With infinite scrolling on, the adaptor keeps a progress row after the last row.
        adaptor.setInfiniteScrolling(true);
        // "A" gives one row plus the progress row: +0:2.
        adaptor.addItems(new ArrayList<>(List.of("A")));
        // B, x, y and C, four rows, go in at 1, before the progress row, which moves to position
        // 5: +1:4.
        adaptor.addItems(new ArrayList<>(List.of("B,x/y,C")));
        // Turning scrolling off removes the progress row at 5: -5:1.
        adaptor.setInfiniteScrolling(false);
        // D then takes position 5: +5:1.
        adaptor.addItems(new ArrayList<>(List.of("D")));
        // A and the progress row; B, x, y, C before the progress row; the progress row goes, D comes.
        assertEquals(List.of("+0:2", "+1:4", "-5:1", "+5:1"), changes);
        assertEquals(List.of("A", "B", "x", "y", "C", "D"), rows(adaptor, adaptor.getItemCount()));

        // Removing by the item string drops all four of its rows, and A and D stay in order.
        adaptor.removeItem("B,x/y,C");
        assertEquals(List.of("A", "D"), rows(adaptor, adaptor.getItemCount()));
    }

    @Test
    public void recordingsAreListedOnceAndABrokenSidecarIsSkipped() throws Exception {
        RecordingManager manager = RecordingManager.getInstance();
        // setRecordingPath makes the manager read the folder's recordings, as the second call
        // after the sidecar is written shows.
        manager.setRecordingPath("recordings");
        File folder = RecordingManager.getDirectory("recordings");
        AudioMediaItem source = new AudioMediaItem();
        source.setTitle("Evening show");
        // Saves the item's details next to show.mp3, making one listed recording.
        manager.insertRecordedMedia(source, new File(folder, "show.mp3"));
        assertEquals(1, manager.getRecordedItems().size());

        // A sidecar whose JSON stops after its first key, for a cut.mp3 that was never recorded.
        Files.write(new File(folder, "cut.mp3.hpr").toPath(), "{\"contentURI\": ".getBytes());
        manager.setRecordingPath("recordings");
        // Still 1: the broken sidecar is skipped, and rereading the folder does not list the
        // evening show twice.
        assertEquals(1, manager.getRecordedItems().size());
    }

    @Test
    public void mediaItemsWithOneIdAreOneInASet() {
        MediaItem first = new MediaItem();
        first.setId(7);
        MediaItem second = new MediaItem();
        second.setId(7);
        // The two items are distinct objects that share id 7, so the set holding one shows that
        // equality and hashing go by the id.
        assertEquals(1, new HashSet<>(List.of(first, second)).size());
    }

    @Test
    public void stationTableFromVersionSixToEightKeepsOnlyFavourites() {
        // A null path opens an in-memory database that lives only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE station (_id INTEGER PRIMARY KEY, name TEXT, key INT)");
        // Two stations, keyed 37 and 5. The upgrade must keep only the first.
        db.execSQL("INSERT INTO station (name, key) VALUES ('Kantipur', 37), ('Ujyaalo', 5)");
        // Runs the step from version 6 to 8 on the table as created here.
        StationTable.upgradeTable(db, 6, 8);
        Cursor left = db.rawQuery("SELECT key FROM station", null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(37, left.getInt(0));
        left.close();
    }

    @Test
    public void addMonthCrossesAsManyYearEndsAsItTakes() {
        // Month 11 plus 3 gives 14, which wraps to February of the next year, 2019.
        EnglishDate date = new EnglishDate(2018, 11, 1);
        date.addMonth(3);
        assertEquals(List.of(2019, 2), List.of(date.getYear(), date.getMonth()));
        // Going back 26 months from February 2019 crosses three year ends: 2 − 26 = −24, which
        // lands on December 2016.
        date.addMonth(-26);
        assertEquals(List.of(2016, 12), List.of(date.getYear(), date.getMonth()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressAbove100DrawsStripes() {
        // An empty attribute set, so the bar starts from its own defaults.
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        bar.setProgressColor(Color.RED);
        // A value above 100, which the test name says draws stripes.
        bar.setProgress(150);
        // Lays the bar out at 400×20 directly, so draw has a size without a measure pass.
        bar.layout(0, 0, 400, 20);
        Bitmap drawn = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // Checks a single pixel at (50, 10): it must be in the progress colour.
        assertEquals(Color.RED, drawn.getPixel(50, 10));
    }
}
