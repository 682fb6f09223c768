/*
 * Drives the match detail, team detail and generic result screens against the local backend that
 * BackendRunner serves, so most tests first sync the match summary and group standings and then
 * open a screen with Robolectric. start takes an activity through its whole setup and then lets
 * Host.settle run the started services and the main looper, so data loaded in the background is on
 * screen before the asserts. The static helpers text and texts read what is shown, selectTab
 * switches pages the way a tap does, and fragment finds the n-th attached fragment of a type,
 * which is how each tab's content is reached.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.football.activities.TeamDetailActivity;
import com.norvofen.football.entity.MatchEvent;
import com.norvofen.football.fragments.FootBallMatchScheduleDetailFragment;
import com.norvofen.football.fragments.FootBallSingleGroupFragment;
import com.norvofen.football.fragments.FootBallTeamDetailFragment;
import com.norvofen.football.fragments.FootballCountryFragment;
import com.norvofen.football.fragments.MatchEventFragment;
import com.norvofen.football.fragments.MatchLineUpFragment;
import com.norvofen.library.sync.KeyValueUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Match detail, team detail and the team screen in GenericResultActivity. */
@RunWith(BackendRunner.class)
public class DetailScreensTest {
    /**
     * Each test gets the application that BackendRunner prepared, with the app's stateful
     * singletons cleared, so nothing synced here carries over into the next test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The summary and standings that the main screen has synced before a detail screen opens. */
    private void syncSummary() throws Exception {
        // The keys go as one comma-joined list; the last argument is the flag that
        // KeyValueSyncTest.sync calls diskCache, and it is off here.
        KeyValueUtil.requestKeyUpdate(app, FootBallUtil.BACKEND_URL,
                FootBallDataStore.MATCH_SUMMARY + "," + FootBallDataStore.GROUP_STANDING_KEY, true, false);
        // The request is carried out by started services and posted work, which settle drains, so
        // the store holds the synced values when this returns.
        Host.settle();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) throws Exception {
        // setClass points the caller's bare intent at cls, so tests pass an Intent with only
        // extras; setup takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        // Screens fill in their data after setup through services and posted work, so asserts must
        // wait for settle.
        Host.settle();
        return controller;
    }

    /** Texts of the visible TextViews under view, in tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing under an INVISIBLE or
        // GONE parent is collected.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are left out, so blank labels never shift the positions that tests
            // check with subList.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            // Depth first, parent before children, which gives the order tests compare against; a
            // match row yields team, score, status, other team, then group and venue.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if the
        // activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Selects the tab, as a tap on it does, and returns the titles of all tabs. */
    private static List<String> selectTab(Activity activity, int position) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Titles are collected before selecting, so the returned list shows every tab, not only
        // the chosen one.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // select fires the TabLayout listeners as a tap would, which swaps the page; settle then
        // lets the new page's fragment load and lay out.
        tabs.getTabAt(position).select();
        Host.settle();
        return titles;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls, int index) {
        List<F> found = new ArrayList<>();
        // Order follows the fragment manager's list, so with two MatchLineUpFragments index 0 is
        // the line-up page and index 1 the substitutes page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                found.add(cls.cast(fragment));
            }
        }
        // Throws IndexOutOfBoundsException when fewer than index + 1 fragments of cls are
        // attached, which fails the test.
        return found.get(index);
    }

    @Test
    public void finishedGroupMatchShowsScoreTimelineAndLineUps() throws Exception {
        syncSummary();
        // Match 1 is the opening group match, Russia against Saudi Arabia, which the summary marks
        // finished.
        MatchDetailActivity activity = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1)).get();

        assertEquals("Russia", text(activity, R.id.teamName1));
        assertEquals("3 - 0", text(activity, R.id.time1));
        assertEquals("Full Time", text(activity, R.id.time_update1));
        assertEquals("Saudi Arabia", text(activity, R.id.teamName1_right));
        assertEquals("Group A | Luzhniki Stadium", text(activity, R.id.comment1));
        // A group match has no shootout, so the penalty row is hidden; INVISIBLE rather than GONE
        // keeps its space in the header.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.penaltyContainer).getVisibility());

        // Timeline: newest event first; a team's event beside its side, a match event in the middle.
        ListView events = fragment(activity, MatchEventFragment.class, 0).getView().findViewById(R.id.ListView01);
        List<Integer> minutes = new ArrayList<>();
        // Reads the adapter's items, not the views, so the order checked is the data order: 94
        // comes first because the full-time event is newest, shown below as 90'+4'.
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            minutes.add(((MatchEvent) events.getAdapter().getItem(i)).getTime_elapsed());
        }
        assertEquals(List.of(94, 71, 58, 45, 43, 30, 12, 1), minutes);
        // The first five texts pin wording and order together: the full-time row, the penalty goal
        // with its minute label, then minute labels and a red card.
        assertEquals(List.of("90'+4' Full time", "Penalty goal - M. Kulbin", "71'", "58'", "Red card - M. Sulaimi"),
                texts(events).subList(0, 5));

        List<String> tabs = selectTab(activity, 1);
        // A group match has four tabs ending in Group; the knockout test below expects
        // Conversation there instead.
        assertEquals(List.of("Timeline", "Line-up", "Substitutes", "Group"), tabs);
        List<String> lineUp = texts(fragment(activity, MatchLineUpFragment.class, 0).getView());
        // A line-up row puts the two sides' players next to each other, framed by their shirt
        // numbers on the outside.
        assertEquals(List.of("1", "Pavel Drozdin", "Fahad Qumairi", "1"), lineUp.subList(0, 4));
        selectTab(activity, 2);
        // The substitutes page is the second MatchLineUpFragment, hence index 1.
        List<String> substitutes = texts(fragment(activity, MatchLineUpFragment.class, 1).getView());
        assertEquals(List.of("12", "Ilya Sedykh", "Khalid Samnan", "12"), substitutes.subList(0, 4));
        selectTab(activity, 3);
        List<String> group = texts(fragment(activity, FootBallSingleGroupFragment.class, 0).getView());
        // containsAll rather than order, because the table's order depends on synced points; the
        // list itself is the failure message.
        assertTrue(group.toString(), group.containsAll(List.of("Russia", "Saudi Arabia", "Egypt", "Uruguay")));

        // A tap on a side opens that team.
        activity.findViewById(R.id.team2_container).performClick();
        // team2_container is the right-hand side; getNextStartedActivity returns null if nothing
        // started, which fails with a NullPointerException on the next line.
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        // Saudi Arabia's team id is 2; the default 0 makes a missing extra fail.
        assertEquals(2, team.getIntExtra("team", 0));
    }

    @Test
    public void knockoutMatchHasNoGroupTabAndAMatchWithoutEventsSaysSo() throws Exception {
        syncSummary();
        // Match 50 is a Round of 16 game that ended 1 - 1, so its penalty shootout, 3 to 4, shows
        // on both sides of the score.
        MatchDetailActivity knockout = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 50)).get();
        assertEquals("1 - 1", text(knockout, R.id.time1));
        assertEquals("3", text(knockout, R.id.penaltyScore));
        assertEquals("4", text(knockout, R.id.penaltyScore_right));
        assertEquals("Round of 16 | Fisht Olympic Stadium", text(knockout, R.id.comment1));
        // Its Twitter widget id adds the conversation tab, about this match.
        assertEquals(List.of("Timeline", "Line-up", "Substitutes", "Conversation"), selectTab(knockout, 3));
        // The fourth tab here holds FootBallMatchScheduleDetailFragment, which shows both teams,
        // the venue and the kick-off time.
        List<String> conversation = texts(fragment(knockout, FootBallMatchScheduleDetailFragment.class, 0).getView());
        assertTrue(conversation.toString(), conversation.containsAll(List.of("Uruguay", "Portugal", "Fisht Olympic Stadium", "06:00 PM")));

        // Match 2 has no events in the backend data, so the timeline's only visible text is its
        // empty message.
        MatchDetailActivity noEvents = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 2)).get();
        View events = fragment(noEvents, MatchEventFragment.class, 0).getView();
        assertEquals(List.of("No data available yet"), texts(events));
    }

    @Test
    public void teamDetailShowsTheTeamsGamesAndProfile() throws Exception {
        syncSummary();
        // Team 1 is Russia, the same side opened by the tap in the first test.
        TeamDetailActivity activity = start(TeamDetailActivity.class, new Intent().putExtra("team", 1)).get();
        assertEquals("Russia", text(activity, R.id.country_name));
        assertEquals("Group A", text(activity, R.id.country_group));

        // The games list is a RecyclerView in the first FootBallTeamDetailFragment; getChildAt
        // below reads laid-out rows, which exist only because setup and settle ran a layout pass.
        RecyclerView games = fragment(activity, FootBallTeamDetailFragment.class, 0).getView().findViewById(R.id.matches);
        assertEquals(4, games.getAdapter().getItemCount());
        List<String> first = texts(games.getChildAt(0));
        assertEquals(List.of("Russia", "3 - 0", "Full Time", "Saudi Arabia", "Group A | Luzhniki Stadium"), first);
        // A tap on the first row opens match 1, the opening game checked in the first test.
        games.getChildAt(0).performClick();
        Intent match = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(1, match.getIntExtra("matchId", 0));

        // Index 1 is the Profile page, shown by a FootballCountryFragment.
        assertEquals(List.of("Games", "Profile"), selectTab(activity, 1));
        View profile = fragment(activity, FootballCountryFragment.class, 0).getView();
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), shown.containsAll(List.of("Arkady Volnov",
                "Hosts of the tournament, building on a young squad and a compact defence.", "Pavel Drozdin")));

        // The favourite toggle.
        assertFalse(FavouriteUtils.isFavourite(1));
        // FavouriteUtils starts each test empty because BackendRunner clears its static fields, so
        // team 1 is not a favourite until this first click, and a second click turns it off again.
        activity.findViewById(R.id.fav).performClick();
        assertTrue(FavouriteUtils.isFavourite(1));
        activity.findViewById(R.id.fav).performClick();
        assertFalse(FavouriteUtils.isFavourite(1));
    }

    @Test
    public void genericResultActivityShowsTheTeamItNames() throws Exception {
        syncSummary();
        // The fragment extra picks what GenericResultActivity hosts; team_fragment with teamId 4
        // gives Uruguay's screen.
        GenericResultActivity activity = start(GenericResultActivity.class,
                new Intent().putExtra("fragment", "team_fragment").putExtra("teamId", 4)).get();
        assertEquals("Uruguay", text(activity, R.id.tvTitle));
        assertEquals("Group A", text(activity, R.id.tvSubTitle));
        ListView games = activity.findViewById(R.id.ListView01);
        List<String> shown = texts(games);
        // Uruguay's group game against Egypt, 0 - 1; containsAll lets the other games sit anywhere
        // in the list.
        assertTrue(shown.toString(), shown.containsAll(List.of("Egypt", "0 - 1", "Uruguay")));
    }

    @Test
    public void fromANotificationBackAndUpGoToTheMainScreen() throws Exception {
        // No syncSummary here: only navigation and the auto-update keys are checked, and
        // isNotificaton marks a launch from a notification.
        ActivityController<MatchDetailActivity> controller =
                start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1).putExtra("isNotificaton", true));
        MatchDetailActivity activity = controller.get();
        // While shown, its keys are kept updated; paused, they are dropped.
        String keys = "match_summary_2018,group_standing_2018,match_lineup_2018_1,match_event_2018_1";
        // getInstance builds a new instance for this test, since BackendRunner clears its static
        // field before each one.
        assertTrue(FootballAutoUpdateUtil.getInstance().getUpdateKeys().contains(keys));
        activity.onBackPressed();
        assertEquals(FootBallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The back press alone leaves the keys registered; only the pause removes them.
        controller.pause();
        assertFalse(FootballAutoUpdateUtil.getInstance().getUpdateKeys().contains(keys));

        MatchDetailActivity up = start(MatchDetailActivity.class,
                new Intent().putExtra("matchId", 1).putExtra("isNotificaton", true)).get();
        // android.R.id.home is the action bar's up button, which from a notification also leads to
        // the main screen.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(FootBallActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());

        MatchDetailActivity plain = start(MatchDetailActivity.class, new Intent().putExtra("matchId", 1)).get();
        plain.onBackPressed();
        // Without the notification extra, back only finishes the activity and starts nothing, so
        // no intent is queued.
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }
}
