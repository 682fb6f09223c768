/*
 * Robolectric tests for the Matches, Groups and Favourites pages of the main screen's pager.
 * open() builds the activity, keeps the controller and the activity in fields, turns the pager to
 * a page without animation, calls Host.settle() and returns that page's RecyclerView. Card texts
 * are read with MainScreenClockTest.texts, and assertOpened checks the class and one int extra of
 * the next activity started. The favourites test clears two static FavouriteUtils fields by
 * reflection and calls init again, so saved favourites are read back the way a new process would
 * read them.
 */
package com.norvofen.football;

import static com.norvofen.football.MainScreenClockTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.football.activities.TeamDetailActivity;
import com.norvofen.football.ui.GroupedMatchHolder;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Matches, Groups and Favourites tabs, on 2018-07-01 18:45 (51 in progress, 52 at half time). */
@RunWith(BackendRunner.class)
@Config(qualifiers = "h2000dp")
public class MainTabsClockTest {
    /**
     * Kept so a test can drive the lifecycle after setup; the groups test pauses through it.
     */
    private ActivityController<FootBallActivity> controller;
    private FootBallActivity activity;

    /** Starts the main screen, turns to the tab, lets the app settle and returns the tab's list. */
    private RecyclerView open(int tab, int list) throws Exception {
        // Both fields are set only here, and assertOpened, brazil() and assertHomeStrip read
        // activity, so every test calls open first.
        controller = Robolectric.buildActivity(FootBallActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        Host.settle();
        return activity.findViewById(list);
    }

    private void assertOpened(Class<?> screen, String extra, int value) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls check
        // consecutive starts; the default of 0 makes a missing extra fail.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(extra, 0));
    }

    @Test
    public void matchesTabShowsACardPerDayAndOpensAtToday() throws Exception {
        RecyclerView list = open(1, R.id.matches);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        View jumper = activity.findViewById(R.id.today_jump);
        // 64 matches on 25 days; today's card (the 17th) is at the top, the live rows tinted.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(16, layout.findFirstVisibleItemPosition());
        GroupedMatchHolder today = (GroupedMatchHolder) list.findViewHolderForAdapterPosition(16);
        assertEquals(Arrays.asList("Sunday 01 July", "Round of 16 -", "Spain", "1 - 1", "LIVE 67'", "Russia",
                "Luzhniki Stadium - Moscow", "Croatia", "0 - 1", "Half Time", "Denmark",
                "Nizhny Novgorod Stadium - Nizhny Novgorod"), texts(today.itemView));
        // The half-time row's background must be a ColorDrawable with this exact colour.
        assertEquals(0x1000FF00, ((ColorDrawable) today.row2.getBackground()).getColor());
        // The today label stays hidden while today's card is at the top.
        assertEquals(View.INVISIBLE, jumper.getVisibility());
        assertEquals(Arrays.asList("Monday 02 July", "19 hr", "Round of 16 -", "Brazil", "02:00 PM", "19 hr", "Mexico",
                "Cosmos Arena - Samara", "England", "06:00 PM", "23 hr", "Japan", "Rostov Arena - Rostov-on-Don"),
                texts(list.findViewHolderForAdapterPosition(17).itemView));
        // row2 is the half-time match, so the detail opens with id 52.
        today.row2.performClick();
        assertOpened(MatchDetailActivity.class, "matchId", 52);

        // Away from today the label shows; a group day holds its four matches in kick-off order.
        layout.scrollToPositionWithOffset(11, 0);
        Host.settle();
        assertEquals(View.VISIBLE, jumper.getVisibility());
        assertEquals(Arrays.asList("Monday 25 June", "Saudi Arabia", "2 - 1", "Full Time", "Egypt",
                "Group A | Volgograd Arena - Volgograd", "Uruguay", "2 - 0", "Full Time", "Russia",
                "Group A | Cosmos Arena - Samara", "Spain", "2 - 2", "Full Time", "Morocco",
                "Group B | Kaliningrad Stadium - Kaliningrad", "Iran", "1 - 1", "Full Time", "Portugal",
                "Group B | Mordovia Arena - Saransk"), texts(list.findViewHolderForAdapterPosition(11).itemView));
        // Clicking the label scrolls back to index 16 and hides it again.
        jumper.performClick();
        Host.settle();
        assertEquals(16, layout.findFirstVisibleItemPosition());
        assertEquals(View.INVISIBLE, jumper.getVisibility());

        // The day before: finished, one on penalties.
        assertEquals(Arrays.asList("Saturday 30 June", "Round of 16 -", "France", "4 - 3", "Full Time", "Argentina",
                "Kazan Arena - Kazan", "Uruguay", "Pen. ", "3", "1 - 1", "Full Time", "Portugal", "Pen. ", "4",
                "Fisht Olympic Stadium - Sochi"),
                texts(bind(list, 15)));
    }

    /** The card at a position, laid out at the top of the list. */
    private static View bind(RecyclerView list, int position) throws Exception {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groupsTabShowsEachTableInRankOrder() throws Exception {
        RecyclerView groups = open(2, R.id.groups);
        // One card per group. The header row comes first, then four teams in rank order, each with
        // played, won, drawn, lost, goals, goal difference and points.
        assertEquals(8, groups.getAdapter().getItemCount());
        View groupA = groups.getChildAt(0);
        assertEquals(Arrays.asList("Group A", "Teams", "MP", "W", "D", "L", "Goals", "GD", "Pts",
                "Uruguay", "3", "3", "0", "0", "4:0", "4", "9", "Russia", "3", "2", "0", "1", "5:3", "2", "6",
                "Saudi Arabia", "3", "1", "0", "2", "2:5", "-3", "3", "Egypt", "3", "0", "0", "3", "2:5", "-3", "0"),
                texts(groupA));
        // row2 is the first team row, which opens team 1.
        groupA.findViewById(R.id.row2).performClick();
        assertOpened(TeamDetailActivity.class, "team", 1);

        // Synced every 10 minutes while the screen is shown, not after.
        assertEquals(10 * 60 * 1000, FootballAutoUpdateUtil.getInstance().getUpdateDiff("group_standing_2018"));
        // After pause the key is no longer in the update set, so the standings stop syncing once
        // the screen is not shown.
        controller.pause();
        assertFalse(FootballAutoUpdateUtil.getInstance().getUpdateKeys().contains("group_standing_2018"));
    }

    /** Brazil's row (team 17) on the Favourites tab. */
    private View brazil() throws Exception {
        // Index 16 is the 17th team, matching the team id 17 asserted later.
        View row = open(3, R.id.teams).getChildAt(16);
        assertEquals(Arrays.asList("Brazil", "Group E"), texts(row));
        return row;
    }

    private static ImageView star(View row) {
        // The star has the same id as the Home strip's RecyclerView, but it is looked up inside
        // the row, so it is a different view.
        return row.findViewById(R.id.favourite);
    }

    private void assertHomeStrip(String... names) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        Host.settle();
        assertEquals(Arrays.asList(names), texts(activity.findViewById(R.id.favourite)));
    }

    @Test
    public void favouriteToggleLastsAcrossARestartAndShowsOnHome() throws Exception {
        View row = brazil();
        RecyclerView teams = activity.findViewById(R.id.teams);
        assertEquals(32, teams.getAdapter().getItemCount());
        View russia = teams.getChildAt(0);
        assertEquals(Arrays.asList("Russia", "Group A"), texts(russia));
        // Stars are compared by drawable identity: two unstarred rows share one drawable, and a
        // different drawable after the click shows the star changed.
        assertSame(star(russia).getDrawable(), star(row).getDrawable());
        star(row).performClick();
        assertNotSame(star(russia).getDrawable(), star(row).getDrawable());
        // Clicking the row itself, not the star, opens team 17.
        row.performClick();
        assertOpened(TeamDetailActivity.class, "team", 17);
        // The strip lists each favourite, then the "Add" cell.
        assertHomeStrip("Brazil", "Add");
        activity.<RecyclerView>findViewById(R.id.favourite).getChildAt(0).performClick();
        assertOpened(TeamDetailActivity.class, "team", 17);

        // A new process reads the favourites back from the preferences.
        for (String name : new String[]{"mFavourite", "mFavouriteTeamsLiveData"}) {
            Field field = FavouriteUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        FavouriteUtils.init(RuntimeEnvironment.getApplication());
        row = brazil();
        // Brazil is still starred after the reload; one more click removes it, leaving only "Add"
        // on Home.
        assertNotSame(star(activity.<RecyclerView>findViewById(R.id.teams).getChildAt(0)).getDrawable(), star(row).getDrawable());
        star(row).performClick();
        assertHomeStrip("Add");
    }
}
