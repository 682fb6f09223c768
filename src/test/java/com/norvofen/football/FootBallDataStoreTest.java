/*
 * Checks the football data store and its helpers directly, without screens: the tournament that
 * exists once the application has started, its grouping by day and by team, how stored summary and
 * standing values are merged in, and the language and key-value utilities. Tests that change data
 * write JSON through a KeyValueAdaptor and then call loadDataFromDB, so the store picks them up
 * without a sync.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.util.LanguageUtility;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(BackendRunner.class)
public class FootBallDataStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton the app itself uses; the first test shows it is filled at start without any
     * sync.
     */
    private final FootBallDataStoreImpl store = FootBallDataStoreImpl.getInstance();

    @Test
    public void applicationBuildsTheTournament() {
        // The application Robolectric created from the manifest, whose startup fills the store.
        assertTrue(app instanceof FreeKickApplication);
        List<Match> matches = store.getAllMatchs();
        assertEquals(64, matches.size());
        // Sorted by date: each match must not be before the previous one, so matches at the same
        // time are allowed.
        for (int i = 1; i < matches.size(); i++) {
            assertFalse(matches.get(i).getDate().before(matches.get(i - 1).getDate()));
        }
        assertEquals("Russia", matches.get(0).getTeam1().getName());
        assertEquals(8, store.getAllGroups().size());
        // Collecting team ids in a set proves 8 groups of 4 hold 32 different teams, none in two
        // groups.
        Set<Integer> teams = new HashSet<>();
        for (Group group : store.getAllGroups()) {
            assertEquals(4, group.getTeamStandings().size());
            for (TeamStanding standing : group.getTeamStandings()) {
                teams.add(standing.getTeam().getId());
            }
        }
        assertEquals(32, teams.size());
    }

    @Test
    public void matchesAreGroupedByDayAndByTeam() {
        int total = 0;
        for (MatchGroupedByDay day : store.getAllMatchsByDay()) {
            // Comparing yyyyMMdd strings checks the calendar day as the app formats it, not the
            // exact time.
            String label = LanguageUtility.formatDate(app, day.getDate(), "yyyyMMdd");
            for (Match match : day.getMatches()) {
                assertEquals(label, LanguageUtility.formatDate(app, match.getDate(), "yyyyMMdd"));
            }
            total += day.getMatches().size();
        }
        // Every one of the 64 matches falls in exactly one day group.
        assertEquals(64, total);
        List<Match> russia = store.getMatchForTeam(1);
        assertEquals(3, russia.size());
        // assertSame: a match points at the store's own Group object, not at a copy.
        assertSame(store.getGroupById(1), russia.get(0).getGroup());
    }

    @Test
    public void summaryFillsKnockoutSlotsAndStandingsFollowRank() {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(app);
        // Match 50 gets team1 4 and team2 0 with a 1 - 1 score and a 3 to 4 shootout.
        adaptor.put(FootBallDataStore.MATCH_SUMMARY, "{\"summaries\":[{\"match_id\":50,\"team1_id\":4,\"team2_id\":0,"
                + "\"team1_score\":1,\"team2_score\":1,\"match_status\":\"OV\",\"team1PenaltyScore\":3,\"team2PenaltyScore\":4}]}");
        // Standings for teams 1 to 3 only; teams 1 and 3 tie on rank 2 and 3 points, and only team
        // 3 has goals, 4 for and 1 against.
        adaptor.put(FootBallDataStore.GROUP_STANDING_KEY, "{\"groups\":[{\"id\":1,\"points\":3,\"rank\":2},"
                + "{\"id\":2,\"points\":6,\"rank\":1},{\"id\":3,\"points\":3,\"rank\":2,\"goalFor\":4,\"goalAgainst\":1}]}");
        // The placeholder name of match 50's empty knockout slot, read before the merge.
        String placeholder = store.getMatchById(50).getTeam2().getName();
        store.loadDataFromDB(app);

        Match match = store.getMatchById(50);
        assertEquals(4, match.getTeam1().getId());
        // team2_id 0 leaves the slot's placeholder in place.
        assertEquals(placeholder, match.getTeam2().getName());
        assertEquals(4, match.getTeam2PenaltyScore());
        // Filling team1 with Uruguay adds match 50 as its fourth game, after its three group
        // matches.
        assertEquals(match, store.getMatchForTeam(4).get(3));
        List<TeamStanding> groupA = store.getGroupById(1).getTeamStandings();
        // Team 4 has no standing entry and keeps rank 0, so it sorts first; then team 2 at rank 1,
        // then team 3 ahead of team 1 on goals.
        assertEquals(0, groupA.get(0).getRank());
        assertEquals(2, groupA.get(1).getTeam().getId());
        assertEquals(3, groupA.get(2).getTeam().getId());
        assertEquals(1, groupA.get(3).getTeam().getId());
    }

    @Test
    public void recentResultsAreTheLatestFinishedMatches() {
        // A second store class, in the ui package, that is initialised here by hand.
        com.norvofen.football.ui.FootBallDataStoreImpl copy = com.norvofen.football.ui.FootBallDataStoreImpl.getInstance();
        copy.init(app);
        List<Match> all = copy.getAllMatchs();
        // Five finished matches in date order; the recent results are the last three, newest
        // first: 4, 3, 2.
        for (Match match : all.subList(0, 5)) {
            match.setMatchStatus("OV");
        }
        assertEquals(List.of(all.get(4), all.get(3), all.get(2)), copy.getRecentlyCompletedMatch());
    }

    @Test
    public void languageUtilityPicksTheLanguageAndNepaliDigits() {
        assertEquals("Home", LanguageUtility.getLocalizedString(app, "en:Home,ne:होम", "en"));
        assertEquals("होम", LanguageUtility.getLocalizedString(app, "en:Home,ne:होम", "ne"));
        // The text has no hi entry, so the en part is the fallback.
        assertEquals("Home", LanguageUtility.getLocalizedString(app, "en:Home,ne:होम", "hi"));
        assertEquals("रुस", LanguageUtility.getLocalizedResource(app, R.string.RUSSIA, "ne"));
        assertEquals("४२", LanguageUtility.getLocalizedNumber(app, 42, "ne"));
        // With the flag true the number is padded to two digits, 5 becomes ०५; the sign is kept
        // for negatives.
        assertEquals("०५", LanguageUtility.toNepaliDigits(5, true));
        assertEquals("-४२", LanguageUtility.toNepaliDigits(-42, false));
    }

    @Test
    public void keyValueProviderGivesBackWhatWasPut() {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(app);
        assertNull(adaptor.getValue("k"));
        // The third argument is the last-updated time; the second put for the same key replaces
        // both value and time, so 7 wins.
        adaptor.put("k", "v1", 5);
        adaptor.put("k", "v2", 7);
        assertEquals("v2", adaptor.getValue("k"));
        assertEquals(7, adaptor.get("k").getLastUpdated());
    }
}
