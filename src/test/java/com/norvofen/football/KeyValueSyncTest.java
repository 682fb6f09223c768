/*
 * Tests the key-value sync path end to end: KeyValueUtil.requestKeyUpdate asks the local backend
 * that BackendRunner serves, Host.settle runs the resulting services, and results are read back
 * from the store, from the broadcasts the app sent, from the key-value adaptors or from the bus.
 * sync clears recorded broadcasts first, so each call's broadcasts are counted alone. Further
 * tests cover failure reports, the disk cache and what happens when it cannot be made,
 * KeyValueLoader on a value it cannot parse, and the score update alarm.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.norvofen.football.entity.MatchSummaryResponse;
import com.norvofen.library.BusProvider;
import com.norvofen.library.sync.CacheBasedKeyValueAdaptor;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.KeyValueLoader;
import com.norvofen.library.sync.KeyValueUpdateService;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.update.UpdateConstants;
import com.squareup.otto.Subscribe;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(BackendRunner.class)
public class KeyValueSyncTest {
    /**
     * Comma-joined, the key list format that requestKeyUpdate takes.
     */
    private static final String KEYS = FootBallDataStore.MATCH_SUMMARY + "," + FootBallDataStore.GROUP_STANDING_KEY;
    private final Application app = RuntimeEnvironment.getApplication();
    private final FootBallDataStoreImpl store = FootBallDataStoreImpl.getInstance();

    private List<Intent> broadcasts(String action) {
        // Filters the broadcasts Robolectric recorded since the last clear, keeping their send
        // order.
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private void sync(String endPoint, String keys, boolean diskCache) throws Exception {
        // Without this, broadcasts from an earlier sync in the same test would be counted again.
        shadowOf(app).clearBroadcastIntents();
        KeyValueUtil.requestKeyUpdate(app, endPoint, keys, true, diskCache);
        Host.settle();
    }

    @Test
    public void syncFillsTheStoreAndRefreshesTheScreens() throws Exception {
        sync(FootBallUtil.BACKEND_URL, KEYS, false);

        // Match 50 as the backend reports it: finished, both knockout slots filled, Portugal's 4
        // in the shootout.
        Match knockout = store.getMatchById(50);
        assertEquals("OV", knockout.getMatchStatus());
        assertEquals(4, knockout.getTeam1().getId());
        assertEquals(5, knockout.getTeam2().getId());
        assertEquals(4, knockout.getTeam2PenaltyScore());
        assertEquals("IP", store.getMatchById(51).getMatchStatus());
        assertEquals(4, store.getGroupById(1).getTeamStandings().get(0).getTeam().getId());
        // Team 4 leads group A with 9 points after the sync.
        assertEquals(9, store.getGroupById(1).getTeamStandings().get(0).getPts());
        // Two update broadcasts, matching the two keys synced.
        assertEquals(2, broadcasts(UpdateConstants.UPDATE_ACTION).size());
    }

    @Test
    public void secondSyncAndUnknownKeyChangeNothing() throws Exception {
        sync(FootBallUtil.BACKEND_URL, KEYS, false);
        // Remembered to show that an unchanged value is not written again.
        long lastUpdated = new KeyValueAdaptor(app).get(FootBallDataStore.MATCH_SUMMARY).getLastUpdated();

        // no_such_key is not known to the store; the request still succeeds for it.
        sync(FootBallUtil.BACKEND_URL, KEYS + ",no_such_key", false);
        int done = 0;
        for (Intent intent : broadcasts(KeyValueUpdateService.KEY_VALUE_UPDATE)) {
            if (KeyValueUpdateService.UPDATE_SUCESSFUL.equals(intent.getStringExtra(KeyValueUpdateService.EVENT))) {
                assertFalse(intent.getBooleanExtra(KeyValueUpdateService.UPDATE_DATA_CHANGED, true));
                done++;
            }
        }
        // Three successful events, one for each requested key, each saying the data did not
        // change.
        assertEquals(3, done);
        assertTrue(broadcasts(UpdateConstants.UPDATE_ACTION).isEmpty());
        assertEquals(lastUpdated, new KeyValueAdaptor(app).get(FootBallDataStore.MATCH_SUMMARY).getLastUpdated());
    }

    @Test
    public void failedRequestsReportTheError() throws Exception {
        // Port 1 is closed, so the first request fails to connect; the second reaches the server,
        // which refuses the malformed key.
        for (String endPoint : new String[]{"http://127.0.0.1:1/wc2018", FootBallUtil.BACKEND_URL}) {
            // A closed port, then a request the server refuses (a key that breaks the key pairs).
            sync(endPoint, "bad::key", false);
            // The second KEY_VALUE_UPDATE broadcast of the call carries the failure.
            Intent failed = broadcasts(KeyValueUpdateService.KEY_VALUE_UPDATE).get(1);
            assertEquals(KeyValueUpdateService.UPDATE_FAILED, failed.getStringExtra(KeyValueUpdateService.EVENT));
            // The same message is reported for both kinds of failure.
            assertEquals("Could not update - please check your internet connection", failed.getStringExtra(KeyValueUpdateService.UPDATE_ERROR_MSG));
        }
    }

    @Test
    public void diskCacheStoreKeepsSyncedValues() throws Exception {
        sync(FootBallUtil.BACKEND_URL, FootBallDataStore.MATCH_SUMMARY, true);
        // With diskCache on, the stored value equals the backend's JSON file byte for byte.
        String stored = new String(Files.readAllBytes(Paths.get("stubs/backend/data/keyvalue/match_summary_2018.json")),
                StandardCharsets.UTF_8);
        assertEquals(stored, new CacheBasedKeyValueAdaptor(app).getValue(FootBallDataStore.MATCH_SUMMARY));
    }

    @Test
    public void withoutItsDiskCacheTheStoreKeepsValuesInTheProvider() throws Exception {
        // A plain file named kv in the cache folder takes the path the cache's folder needs; true
        // confirms nothing was there before.
        assertTrue(new File(app.getCacheDir(), "kv").createNewFile()); // a file where the cache's folder goes
        CacheBasedKeyValueAdaptor adaptor = new CacheBasedKeyValueAdaptor(app);
        adaptor.put("k", "v", 5);
        assertEquals("v", adaptor.getValue("k"));
        // The value went to the provider store, so a plain KeyValueAdaptor sees it too.
        assertEquals("v", new KeyValueAdaptor(app).getValue("k"));
    }

    /** Receives what a KeyValueLoader posts on the bus. */
    public static class LoaderResults {
        /**
         * Filled by the bus on the posting thread and read after settle, once the loader is done.
         */
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void onEmpty(KeyValueLoader.EmptyValue empty) {
            posted.add(empty);
        }

        @Subscribe
        public void onSummary(MatchSummaryResponse summary) {
            posted.add(summary);
        }
    }

    @Test
    public void loaderPostsEmptyValueForAValueItCannotParse() throws Exception {
        // A truncated JSON value that MatchSummaryResponse cannot be parsed from.
        new KeyValueAdaptor(app).put(FootBallDataStore.MATCH_SUMMARY, "{\"summaries\": 12");
        LoaderResults results = new LoaderResults();
        // Registered only around the load and removed again, so later tests do not get these
        // posts.
        BusProvider.getBus().register(results);
        new KeyValueLoader<>(app, MatchSummaryResponse.class).execute(FootBallDataStore.MATCH_SUMMARY);
        Host.settle();
        BusProvider.getBus().unregister(results);
        // Exactly one post: an EmptyValue for the key and no MatchSummaryResponse.
        assertEquals(1, results.posted.size());
        assertEquals(FootBallDataStore.MATCH_SUMMARY, ((KeyValueLoader.EmptyValue) results.posted.get(0)).getKey());
    }

    @Test
    public void scoreUpdateAlarmSyncsTheSummary() throws Exception {
        Bundle bundle = new Bundle();
        // The alarm's bundle under MyReminderBundle names match 50 and the score_update type.
        bundle.putInt("match_id", 50);
        bundle.putString("type", "score_update");
        new MatchAlarm().onReceive(app, new Intent().putExtra("MyReminderBundle", bundle));
        // The receiver's sync runs in services and posted work, which settle drains.
        Host.settle();

        assertEquals("OV", store.getMatchById(50).getMatchStatus());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After the update the alarm has scheduled a further alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
