/*
 * Robolectric tests that drive the main football screen through its launcher entry, Home tab,
 * favourites strip, refresh menu and banner ads, checking the texts laid out, the activities
 * started and the ad loads logged. Each test builds its own FootBallActivity, three of the five
 * through start(), which runs Host.settle() before any view is read. texts() flattens a view tree
 * into its shown, non-empty TextView strings so whole cards can be compared against fixed lists,
 * and MainTabsClockTest imports the same helper. bannerLoads() reads and then clears the shared
 * ShadowLog, so each call returns only the loads logged since the call before it.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.library.BannerAdManager;
import com.norvofen.library.config.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The main screen and its Home tab, on 2018-07-01 18:45 (51 in progress, 52 at half time, 53- upcoming). */
@RunWith(BackendRunner.class)
@Config(qualifiers = "h2000dp")
public class MainScreenClockTest {
    /**
     * The Robolectric application, whose package manager resolves the launcher intent in the first
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume; Host.settle() follows so views
     * filled after setup are present before a test reads them.
     */
    private static FootBallActivity start() throws Exception {
        FootBallActivity activity = Robolectric.buildActivity(FootBallActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    /** Texts of the shown TextViews under a view, in tree order. */
    static List<String> texts(View view) {
        // Pre-order, depth-first walk: a node's own text comes before its children's, which keeps
        // the result in on-screen tree order.
        List<String> out = new ArrayList<>();
        // A hidden view cuts off its whole subtree, so text under an INVISIBLE or GONE parent is
        // never reported even if the child itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // length() > 0 drops empty TextViews, so blank placeholders never show up as "" entries in
        // the expected lists.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void launcherOpensFourTitledTabs() {
        // The intent comes from the manifest's launcher entry, so the assertion proves
        // FootBallActivity is what the launcher opens, and the activity is then built with that
        // same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FootBallActivity.class.getName(), launch.getComponent().getClassName());
        FootBallActivity activity = Robolectric.buildActivity(FootBallActivity.class, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Matches", "Groups", "Favourites"), titles);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Selecting the third tab must move the ViewPager to page 2, which shows the tabs and the
        // pager are linked.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeShowsLiveRecentUpcomingAndStats() throws Exception {
        FootBallActivity activity = start();
        RecyclerView home = activity.findViewById(R.id.dashboard);
        // Rows 0, 1, 2 and 4 are checked below; this test reads nothing from row 3.
        assertEquals(5, home.getChildCount());

        // The live matches come from a set, in no fixed order.
        View game1 = home.getChildAt(0).findViewById(R.id.game1);
        View game2 = home.getChildAt(0).findViewById(R.id.game2);
        List<String> spain = Arrays.asList("Spain", "1 : 1", "LIVE 67'", "Russia", "Round of 16 | Luzhniki Stadium");
        List<String> croatia = Arrays.asList("Croatia", "0 : 1", "Half Time", "Denmark", "Round of 16 | Nizhny Novgorod Stadium");
        // Whichever card holds the half-time texts is found first, then the pair is compared in a
        // fixed order with the in-progress match first. For example, if game1 holds the half-time
        // match, halfTime is game1, halfTime == game2 is false, and the compared list is
        // [texts(game2), texts(game1)].
        View halfTime = texts(game1).equals(croatia) ? game1 : game2;
        assertEquals(Arrays.asList(spain, croatia), halfTime == game2
                ? Arrays.asList(texts(game1), texts(game2)) : Arrays.asList(texts(game2), texts(game1)));
        // Newest result first; 50 went to penalties (3) 1 : 1 (4); 47 and 48 kicked off together.
        assertEquals(Arrays.asList("Results", "Uruguay", "(", "3", ")", "1 : 1", "(", "4", ")", "Portugal",
                "France", "4 : 3", "Argentina", "Panama", "0 : 1", "Tunisia", "England", "1 : 1", "Belgium"),
                texts(home.getChildAt(1)));
        // The countdowns are measured from the test clock, so they change if that clock moves.
        assertEquals(Arrays.asList("Upcoming", "Brazil", "19 hr", "Mexico", "England", "23 hr", "Japan",
                "Sweden", "1 day 19 hr", "Switzerland", "Colombia", "1 day 23 hr", "Belgium"), texts(home.getChildAt(2)));
        // subList(0, 4) keeps only the first two stat headings and their leaders, so rows after
        // them do not affect the test.
        assertEquals(Arrays.asList("Goals", "M. Kulbin - 4", "Goals", "H. Lorente - 3"),
                texts(home.getChildAt(4)).subList(0, 4));
        // The stats row bound again into a new holder, as a change animation does, gets its own layout.
        RecyclerView stats = home.getChildAt(4).findViewById(R.id.stats);
        // Creating a holder for row 4's view type and binding it by hand does what RecyclerView
        // does during a change animation; equal item counts show the new holder's inner list is
        // filled just like the one already laid out.
        RecyclerView.ViewHolder fresh = home.getAdapter().createViewHolder(home, home.getAdapter().getItemViewType(4));
        home.getAdapter().bindViewHolder(fresh, 4);
        assertEquals(stats.getAdapter().getItemCount(), ((RecyclerView) fresh.itemView.findViewById(R.id.stats)).getAdapter().getItemCount());

        // The half-time card is the one clicked, so the detail intent must carry matchId 52; the
        // default of 0 makes a missing extra fail.
        halfTime.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(52, detail.getIntExtra("matchId", 0));
    }

    @Test
    public void plusCellTurnsThePagerToFavourites() throws Exception {
        FootBallActivity activity = start();
        RecyclerView strip = activity.findViewById(R.id.favourite);
        // With no favourites saved, the strip holds a single cell, the plus cell.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).performClick();
        // Idling the main looper runs any posted page change before the current item is read; 3 is
        // the Favourites page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void failedSyncShowsTheErrorMessage() throws Exception {
        FootBallActivity activity = start();
        // The refresh sync that follows then cannot connect and fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/"; // nothing listens there
        shadowOf(activity).clickMenuItem(R.id.my_menu_refresh);
        Host.settle();
        assertTrue(Screen.visibleTexts(activity).contains("Could not update - please check your internet connection"));
    }

    /** Unit ids of the banner loads the ad stand-ins logged, in order. */
    private static List<String> bannerLoads() {
        List<String> units = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only INFO lines starting with "loadAd " count. The unit id is the second token after
            // splitting on spaces or colons, so "loadAd fb:x" yields "fb".
            if (item.type == Log.INFO && item.msg.startsWith("loadAd ")) {
                units.add(item.msg.split("[ :]")[1]);
            }
        }
        // Clearing the log here is what lets the loop below compare each case's loads on their
        // own.
        ShadowLog.clear();
        return units;
    }

    @Test
    public void bannerFallsBackToAdMobWhenEachNetworkHasNoFill() throws Exception {
        // Unlike start(), only the main looper is idled here, with no Host.settle().
        FootBallActivity activity = Robolectric.buildActivity(FootBallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout banner = activity.findViewById(R.id.ad_container);
        // The screen's own banner has only an AdMob unit: one load, no fallback.
        assertEquals(1, bannerLoads().size());
        assertEquals(1, banner.getChildCount());

        // Each case gives an ad_type value, then the unit ids expected to load, in order. The
        // "facebook" and "mopub" cases try their own unit, then load "admob2" after no fill;
        // "admob" loads only "admob", with no fallback.
        String[][] cases = {{"facebook", "fb", "admob2"}, {"mopub", "mopub", "admob2"}, {"admob", "admob"}};
        for (String[] c : cases) {
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ad_type", c[0]));
            activity.loadRemoteConfigAds("Test", banner, true, "admob", "fb", "mopub", "admob2");
            shadowOf(Looper.getMainLooper()).idle();
            // The case's ad_type doubles as the assertion message, so a failure names the case.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), bannerLoads());
        }
        // Facebook is passed over once it has failed five times in a row (once above).
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ad_type", "facebook"));
        // Counting the one failure from the cases loop, passes 1 to 4 still try "fb" and raise the
        // run of failures to five; on pass 5, "fb" is skipped.
        for (int failures = 1; failures <= 5; failures++) {
            activity.loadRemoteConfigAds("Test", banner, true, "admob", "fb", "mopub", "admob2");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(failures < 5, bannerLoads().contains("fb"));
        }

        // The news list's banner manager: the picked network, then the AdMob fallback.
        banner.removeAllViews();
        // With all the weight on the middle slot, "fb" is tried first and the last id, "admob2",
        // loads after it.
        new BannerAdManager(banner, new BannerAdManager.BannerAdWeight(0, 100, 0))
                .showWeightedAd("Test", "admob", "fb", "", "admob2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fb", "admob2"), bannerLoads());
        // The view left first in the container is an AdMob AdView.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }
}
