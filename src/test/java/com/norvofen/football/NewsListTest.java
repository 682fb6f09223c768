/*
 * Robolectric tests of the news list that GenericResultActivity hosts, and of the native ad pool
 * behind its ad rows. startNewsList opens the list as the main menu would, then shown() creates
 * and binds a new holder for every adapter position, so it reports items laid out or not, footer
 * included. Titles are gathered by view id through collect, and each ad row is reduced to one of
 * two markers. The tests cover paging until no token is left, refresh from the menu and from a
 * drag gesture, the cached first page when the server is down, category changes from the action
 * bar spinner, and the pool's eviction and failure counting.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Spinner;
import android.widget.TextView;
import com.norvofen.activities.NewsDetailActivity;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.fragments.NewsListFragmentV2;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.nativeads.pool.HamroNativeAdManager;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdInfo;
import com.norvofen.library.nativeads.pool.NativeAdLoadListener;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.news.model.NewsItem;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news list behind the main screen's News entry, its paging, refresh, offline copy, categories and ad pool. */
@RunWith(BackendRunner.class)
public class NewsListTest {
    /**
     * Marker for an ad row whose content is hidden; on page 1 it comes after the fourth title.
     */
    private static final String AD = "(ad row, content hidden)";
    /**
     * The footer's text while another page can still load; it is gone once the last page is in.
     */
    private static final String LOADING = "Loading..";
    /** The stand-in's Ujyaaloonline.com POLITICS items, newest first: page 1 (its ad row after the 4th group), then page 2. */
    private static final List<String> PAGE_1 = Arrays.asList("Local council sets up big screens in every ward",
            "Parliament pauses for the big match", "Five things we learned from the group stage",
            "Ministers debate a public screening budget", AD, "Group H goes down to the wire", "Host cities count the visitors");
    /**
     * Page 2 has no ad row, and once it is shown no footer follows it.
     */
    private static final List<String> PAGE_2 = Arrays.asList("Fan zone concert draws a record crowd",
            "Referees meet ahead of the knockout round");

    /**
     * The host activity gets the news fragment extra, so the list opens without going through the
     * main screen.
     */
    private static Activity startNewsList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericResultActivity.class)
                .putExtra("fragment", GenericResultActivity.NEWS_FRAGMENT);
        Activity activity = Robolectric.buildActivity(GenericResultActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * What the rows show, in order, as the adapter binds them: news titles (checking that each row
     * holds one to three items), AD for an ad row whose content is hidden, the footer's text.
     */
    private static List<String> shown(Activity activity) {
        // Holders are made and bound by hand for each position instead of read from laid-out
        // children, so rows below the screen and the footer count too.
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View adContent = holder.itemView.findViewById(android.support.design.R.id.container);
            // Any row with an ad indicator counts as an ad, and its container's visibility picks
            // the marker; the container id comes from the design library's R.
            if (holder.itemView.findViewById(com.norvofen.library.R.id.adIndicator) != null) {
                shown.add(adContent.getVisibility() == View.VISIBLE ? "(ad shown)" : AD);
                continue;
            }
            List<String> texts = new ArrayList<>();
            collect(holder.itemView, texts);
            // Each row may hold one to three items, and the row's texts serve as the failure
            // message.
            assertTrue(texts.toString(), texts.size() <= 3);
            shown.addAll(texts);
        }
        return shown;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only views with these two ids are taken, so other labels in a row do not enter the list.
        if (v.getId() == R.id.titleView || v.getId() == com.norvofen.library.R.id.textView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * A copy, because Arrays.asList lists are fixed-size and would reject addAll.
     */
    private static List<String> plus(List<String> a, String... b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(Arrays.asList(b));
        return all;
    }

    private static void scrollDown(Activity activity) throws Exception {
        // 5000 px is enough to reach the list's end and ask for the next page.
        list(activity).scrollBy(0, 5000);
        Host.settle();
    }

    private static void scrollToTop(Activity activity) throws Exception {
        list(activity).scrollToPosition(0);
        Host.settle();
    }

    /** A finger dragged down the list's top. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // All events share one downTime. The finger goes down at y 10, moves through 40, 200 and
        // 400 at 20 ms steps, and lifts at 100 ms, a 390 px drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = {10, 40, 200, 400};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        // Robolectric runs no view animation to its end, so the end of the spinner's move is played here.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
        Host.settle();
    }

    @Test
    public void newsEntryShowsFirstPageAndOpensAnItem() throws Exception {
        FootBallActivity main = Robolectric.buildActivity(FootBallActivity.class).setup().get();
        Host.settle();
        // The menu starts GenericResultActivity, and the test builds that very intent so the main
        // screen's extras reach the list.
        shadowOf(main).clickMenuItem(R.id.menu_news);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity news = Robolectric.buildActivity(GenericResultActivity.class, intent).setup().get();
        Host.settle();
        assertEquals(plus(PAGE_1, LOADING), shown(news));

        // The second item's detail opens with "position" 1, and the handed list's item 1 is page
        // 1's second title.
        list(news).getLayoutManager().findViewByPosition(2).findViewById(R.id.news_container_1).performClick();
        Host.settle();
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The -1 default makes a missing extra fail.
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals("Ujyaaloonline.com", detail.getStringExtra("source"));
        // The main screen's "name" extra goes on to the detail screen, as its title.
        assertEquals(main.getString(R.string.title_NewsDetailActivity), detail.getStringExtra("name"));
        // The list reaches the detail screen through TempObjectCache, under the key passed in the
        // intent.
        List<NewsItem> handed = TempObjectCache.getInstance().getObject(detail.getStringExtra("news_list_key"));
        assertEquals(PAGE_1.get(1), handed.get(1).getTitle());
    }

    @Test
    public void scrollingPagesUntilTheTokenEndsAndRefreshStartsOver() throws Exception {
        Activity news = startNewsList();
        scrollDown(news);
        List<String> bothPages = new ArrayList<>(PAGE_1);
        bothPages.addAll(PAGE_2);
        assertEquals(bothPages, shown(news));
        // No token left: more scrolling asks for nothing (a request without one would reload page 1).
        list(news).scrollBy(0, -200);
        scrollDown(news);
        assertEquals(bothPages, shown(news));

        scrollToTop(news);
        // Refresh from the menu starts over at page 1, with the footer back.
        shadowOf(news).clickMenuItem(com.norvofen.library.R.id.my_menu_refresh);
        Host.settle();
        assertEquals(plus(PAGE_1, LOADING), shown(news));

        scrollDown(news);
        assertEquals(bothPages, shown(news));
        scrollToTop(news);
        // The drag gesture gives the same reset as the menu refresh.
        pullDown(news.findViewById(com.norvofen.library.R.id.swipe_refresh_layout));
        assertEquals(plus(PAGE_1, LOADING), shown(news));
    }

    @Test
    public void serverDownShowsCachedFirstPageAndTheError() throws Exception {
        // This first start, before the URL change, lets page 1 be shown again by the offline
        // start.
        startNewsList();
        AppConfig.fallbackBaseUrl = "http://127.0.0.1:1/";
        Activity offline = startNewsList();
        assertEquals(plus(PAGE_1, LOADING), shown(offline));
        assertTrue(Screen.visibleTexts(offline).contains("Connection error - please check your internet connection"));
    }

    @Test
    public void pickingACategoryReloadsWithIt() throws Exception {
        // Built without the fragment extra; commitNow adds the list at once, so it exists when the
        // categories sync reports.
        FragmentActivity host = Robolectric.buildActivity(GenericResultActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, NewsListFragmentV2.newInstance()).commitNow();
        // The categories are the "news_categories" key's; its sync tells the list.
        KeyValueUtil.requestKeyUpdate(host, AppConfig.getApiUrl(), "news_categories", true, false);
        Host.settle();
        List<String> allNews = Arrays.asList("France edge a seven-goal thriller", "Spain and Russia level at the break",
                "Local council sets up big screens in every ward", "Inside the Portugal dressing room", AD,
                "Uruguay v Portugal: how the shoot-out was won", "Anthem singers remember their big night", LOADING);
        assertEquals(allNews, shown(host));

        Spinner spinner = host.findViewById(com.norvofen.library.R.id.actionbar_spinner);
        // All news, the "Categories" header, then the key's five categories.
        assertEquals(7, spinner.getAdapter().getCount());
        // Index 0 is all news and 1 the header, so 2 is the first category: four titles and an ad
        // row, with no footer.
        spinner.setSelection(2);
        Host.settle();
        assertEquals(Arrays.asList("France edge a seven-goal thriller", "Spain and Russia level at the break",
                "Inside the Portugal dressing room", "Uruguay v Portugal: how the shoot-out was won", AD), shown(host));
        // Index 4 is the third category, which holds a single item.
        spinner.setSelection(4);
        Host.settle();
        assertEquals(Arrays.asList("Transport strike called off before the quarter-finals"), shown(host));

        // Back to all news; the page shown again builds its spinner again, on all news.
        spinner.setSelection(0);
        Host.settle();
        assertEquals(allNews, shown(host));
        Fragment page = host.getSupportFragmentManager().findFragmentById(R.id.container);
        // Hiding and showing the page again rebuilds its spinner, and the list stays on all news.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        Host.settle();
        assertEquals(allNews, shown(host));
    }

    @Test
    public void adPoolEvictsAndRecordsFailedLoads() throws Exception {
        HamroNativeAdManager pool = HamroNativeAdManagerFactory.getInstance();
        // The unit id is unique per run, so no entry already in the shared pool matches it.
        String unit = "test-unit-" + System.nanoTime();
        NativeAdInfo ad = pool.obtainAd(NativeAdType.FACEBOOK, unit, "row");
        assertEquals(NativeAdInfo.STATUS.LOADING, ad.getStatus());
        pool.releaseAd(ad);
        // A fresh ad is not yet expired, so after release and eviction the same instance comes
        // back.
        pool.evict(HamroNativeAdManager.EvictionType.EXPIRED);
        assertSame(ad, pool.obtainAd(NativeAdType.FACEBOOK, unit, "row"));
        pool.releaseAd(ad);
        // With its load time set five minutes back, the next EXPIRED eviction drops it, and
        // obtainAd hands out a new instance.
        ad.setLoadTime(System.currentTimeMillis() - 5 * 60 * 1000);
        pool.evict(HamroNativeAdManager.EvictionType.EXPIRED);
        NativeAdInfo second = pool.obtainAd(NativeAdType.FACEBOOK, unit, "row");
        assertNotSame(ad, second);
        pool.releaseAd(second);
        // A low-memory trim on the application also empties the pool of the released ad.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        NativeAdInfo third = pool.obtainAd(NativeAdType.FACEBOOK, unit, "row");
        assertNotSame(second, third);

        final List<String> heard = new ArrayList<>();
        third.setListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAdInfo adInfo) {
                heard.add("loaded");
            }

            @Override
            public void onAdFailed(NativeAdInfo adInfo, int errorCode) {
                heard.add("failed");
            }
        });
        NativeAdRequest request = new NativeAdRequest(NativeAdType.FACEBOOK, unit);
        // While the unit has not failed enough, resolve returns the request unchanged.
        assertSame(request, pool.resolve(request));
        // Idling lets the load fail: the ad ends in ERROR, and the listener hears exactly one
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeAdInfo.STATUS.ERROR, third.getStatus());
        assertEquals(Arrays.asList("failed"), heard);
        // The unit's three loads failed: resolve now hands a fallback request instead.
        assertEquals(NativeAdType.MOPUB, pool.resolve(request).getAdType());
    }
}
