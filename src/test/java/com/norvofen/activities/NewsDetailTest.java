/*
 * Robolectric tests for the news detail screen, starting it the way the news list does. open()
 * loads stub items from JSON files, puts the list in TempObjectCache under KEY and passes the key
 * and a position as extras. start() then settles until the page on screen stops showing a progress
 * bar or the activity finishes. page() finds the list of the visible fragment, and rows() turns
 * each adapter item into a "Kind:texts" string from its laid-out view, which matches() and
 * assertRows() compare with loose expected patterns. The tests cover row order per item type,
 * links and shares, read counts on the backend, paging through similar news, and date formatting.
 */
package com.norvofen.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.norvofen.football.BackendRunner;
import com.norvofen.football.Host;
import com.norvofen.football.R;
import com.norvofen.library.multirow.MultiRowAdaptor;
import com.norvofen.library.nepcal.DateConverter;
import com.norvofen.library.nepcal.EnglishDate;
import com.norvofen.library.util.NewsTracker;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.news.NewsDetailFragmentV2;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.service.NewsUtil;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The news detail screen (a tall screen, so that every row of a page is laid out). */
@RunWith(BackendRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NewsDetailTest {
    /**
     * The cache key that open() stores its list under; the paging test checks that leaving the
     * screen removes the entry.
     */
    private static final String KEY = "news_listtest";
    /**
     * Used by the share test to register a mail app with the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static NewsItem item(long id) throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs/. The same items are read back to build expected titles, links and
        // contents.
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data/news/items/" + id + ".json")), UTF_8);
        return new Gson().fromJson(json, NewsItem.class);
    }

    /** Opens the screen as the news list does: the list in TempObjectCache, its key and a position as extras. */
    static NewsDetailActivity open(int position, long... ids) throws Exception {
        List<NewsItem> list = new ArrayList<>();
        for (long id : ids) {
            list.add(item(id));
        }
        // The list must be in the cache before the activity starts, because the screen finds it
        // only through the "news_list_key" extra.
        TempObjectCache.getInstance().addObject(KEY, list);
        return start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("position", position).putExtra("news_list_key", KEY));
    }

    static NewsDetailActivity start(Intent intent) throws Exception {
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The isFinishing() check comes first, so page() is never called on a finished screen,
        // where it would throw for lack of a visible fragment.
        settleUntil(() -> activity.isFinishing() || !spinning(page(activity)));
        return activity;
    }

    /** Background work (a first request loads many classes) may outlast one Host.settle(). */
    static void settleUntil(BooleanSupplier done) throws Exception {
        // One settle always runs, then up to 40 more while the condition is false, 41 at most.
        // Running out does not fail here; the caller's next assertion does.
        Host.settle();
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    private static boolean spinning(View view) {
        // A hidden view hides its whole subtree, so a progress bar inside a hidden container does
        // not count as spinning.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        // The instanceof test in the loop condition makes plain views skip the loop and return
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The list of the page on screen. */
    static RecyclerView page(NewsDetailActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment manager can hold fragments for other pages as well; only the current
            // page has its user-visible hint set, which is what singles it out here.
            if (fragment instanceof NewsDetailFragmentV2 && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Each row as "Kind: its shown texts". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Iterates the adapter's items rather than the RecyclerView's children, so the count
        // includes every item. Each row must still be laid out for row() to work, which the tall
        // test screen allows.
        List<?> items = ((MultiRowAdaptor<?, ?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            List<String> texts = new ArrayList<>();
            collect(row(list, i), texts);
            // Example: the share row of item 1015 becomes "ShareComponent:Facebook|Twitter|Email",
            // and a row with no visible text becomes "Kind:".
            rows.add(items.get(i).getClass().getSimpleName() + ":" + String.join("|", texts));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int find(RecyclerView list, String expected) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (matches(rows.get(i), expected)) {
                return i;
            }
        }
        // The message lists every row, so a failing lookup shows what the screen actually held.
        throw new AssertionError("no row " + expected + " in " + rows);
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and everything below them are skipped, so only text a reader could see is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The length check runs before trimming, so a text of only spaces still adds an empty
        // entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in their order, so the texts come out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Whether a row is as expected: "Kind:text" matches a row whose kind ends with Kind and that
     * shows the text ("AdComponent:" is any ad: the ad pool picks the network); "" matches any row.
     */
    static boolean matches(String row, String expected) {
        int colon = expected.indexOf(':');
        int rowColon = row.indexOf(':');
        // The expected string splits at its first colon and the row at its first colon; kind names
        // hold no colon, so colons in the text are kept (e.g. "Uruguay v Portugal: how..."). &&
        // binds tighter than ||, so a pattern without a colon, such as "", matches everything. For
        // example, "NewsHeaderComponent:" (HEADER_1015[0] cut to 20 characters) matches any
        // header, because every row text contains the empty string.
        return colon < 0 || row.substring(0, rowColon).endsWith(expected.substring(0, colon))
                && row.substring(rowColon + 1).contains(expected.substring(colon + 1));
    }

    static void assertRows(RecyclerView list, String... expected) {
        List<String> rows = rows(list);
        // Counts are compared first, with the full row list as the message; the pairwise checks
        // then run in order and report "expected / actual".
        assertEquals(rows.toString(), expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(expected[i] + " / " + rows.get(i), matches(rows.get(i), expected[i]));
        }
    }

    /**
     * The five header rows of item 1015: title, category, byline with its Bikram Sambat date,
     * share buttons and cover image. The other tests reuse the first entry cut to its kind, and ""
     * for the rest.
     */
    static final String[] HEADER_1015 = {"NewsHeaderComponent:France edge a seven-goal thriller",
            "GenericViewComponent:Sports", "GenericViewComponent:by Anish Gurung • Asar 17, 2075",
            "ShareComponent:Facebook|Twitter|Email", "ImageComponent:"};

    @Test
    public void instantItemShowsItsSectionsInOrder() throws Exception {
        // 1015 comes without its body: the page fetches api/news/instant/1015 from the backend.
        NewsDetailActivity activity = open(0, 1015, 1014);
        // The screen's title is the section name, not the item's title.
        assertEquals("News", activity.getTitle());
        assertRows(page(activity), HEADER_1015[0], HEADER_1015[1], HEADER_1015[2], HEADER_1015[3], HEADER_1015[4],
                "ParagraphComponent:France beat Argentina 4-3 in a match that turned three times in the second half.",
                "GenericViewComponent:",
                "ParagraphComponent:The winners now meet Portugal in the quarter-final on 6 July.",
                "GenericViewComponent:“We never stopped believing,” said the captain.",
                "ImageComponent:Celebration after the fourth goal|Photo: cdn.example",
                "ParagraphComponent:The fans stayed long after the final whistle.",
                "TweetComponent:Match Centre @matchcentre_ex|Full time: France 4-3 Argentina. What a match! #FRAARG",
                "AdComponent:Ad",
                "ParagraphComponent:Full match report and ratings follow tomorrow.",
                "GenericViewComponent:यो सामग्री शेयर गर्नुहोस्", "ShareComponent:",
                "SmartActionHeaderComponent:Follow the tournament",
                "SmartActionComponent:Match centre|Live scores and line-ups",
                "SmartActionComponent:Fixtures|All 64 matches",
                "GenericViewComponent:Similar News",
                "SimilarNewsComponent:|Uruguay v Portugal: how the shoot-out was won|",
                "SimilarNewsComponent:|Five things we learned from the group stage|");

        // The other section types: YouTube, iframe and HTML web views, ads of other networks (an ad
        // stays last; 1009's image is its cover, shown once).
        assertRows(page(open(0, 1012)), HEADER_1015[0].substring(0, 20), "", "", "", "",
                "ParagraphComponent:", "VideoComponent:", "ParagraphComponent:", "WebViewComponent:",
                "AdComponent:Ad", "ParagraphComponent:", "GenericViewComponent:", "ShareComponent:",
                "GenericViewComponent:Similar News", "SimilarNewsComponent:", "SimilarNewsComponent:");
        // Here the ad follows the share row, unlike in 1015 and 1012, where an ad sits between
        // paragraphs.
        assertRows(page(open(0, 1009)), HEADER_1015[0].substring(0, 20), "", "", "", "",
                "ParagraphComponent:", "WebViewComponent:", "ParagraphComponent:", "TweetComponent:Valley Times",
                "GenericViewComponent:", "ShareComponent:", "AdComponent:Ad",
                "GenericViewComponent:Similar News", "SimilarNewsComponent:", "SimilarNewsComponent:");

        // 1002 has no instant body on the backend: the page falls back to the item's own text,
        // without a related fetch.
        assertRows(page(open(0, 1002)), "NewsHeaderComponent:Referees meet ahead of the knockout round", "", "", "", "",
                "ParagraphComponent:Referees meet ahead", "ParagraphComponent:The second paragraph", "GenericViewComponent:",
                "ParagraphComponent:The last paragraph", "GenericViewComponent:Read in Web",
                "GenericViewComponent:यो सामग्री शेयर गर्नुहोस्", "ShareComponent:", "AdComponent:Ad");
    }

    @Test
    public void plainItemShowsParagraphsAndSimilarNewsFromTheRelatedFetch() throws Exception {
        // 1014 is a plain item; its smart actions and three similar items come after the body.
        NewsDetailActivity activity = open(0, 1014);
        RecyclerView list = page(activity);
        assertRows(list, "NewsHeaderComponent:Spain and Russia level at the break", "GenericViewComponent:Sports",
                "GenericViewComponent:by Mira Thapaliya • Asar 17, 2075", "ShareComponent:", "ImageComponent:",
                "ParagraphComponent:Spain and Russia level at the break. This made-up report",
                "ParagraphComponent:The second paragraph adds background, quotes and the numbers that matter.",
                "GenericViewComponent:",
                "ParagraphComponent:The last paragraph says what happens next and when.",
                "GenericViewComponent:Read in Web", "GenericViewComponent:यो सामग्री शेयर गर्नुहोस्", "ShareComponent:",
                "AdComponent:Ad",
                "SmartActionHeaderComponent:Follow the tournament", "SmartActionComponent:Match centre",
                "SmartActionComponent:Fixtures", "GenericViewComponent:Similar News",
                "SimilarNewsComponent:|Uruguay v Portugal: how the shoot-out was won|",
                "SimilarNewsComponent:|Five things we learned from the group stage|",
                "SimilarNewsComponent:|Group H goes down to the wire|");

        // Read in Web opens the item's page in the in-app browser.
        row(list, 9).findViewById(R.id.button).performClick();
        // Row 9 is the "Read in Web" row (header rows 0–4, then paragraphs and a divider up to 8).
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(item(1014).getLink(), browse.getStringExtra("url"));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, browse).setup().get();
        assertEquals("Spain and Russia level at the break", browser.getTitle());
        // The browser's title is the item's title, and its web view loads exactly the item's link.
        assertEquals(item(1014).getLink(), shadowOf(((android.webkit.WebView) browser.findViewById(R.id.webView))).getLastLoadedUrl());

        // A smart action opens its link; where no app takes the link, the tap does nothing.
        row(list, 15).performClick();
        // Row 15 is the "Fixtures" smart action, whose link is a deep link.
        assertEquals("freekick://matches", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checks on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity takes the intent. The second click exercises that path, and the test
        // reaching the assertion shows the exception does not escape the click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 15).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void upCountIsPostedOncePerItem() throws Exception {
        // The stub backend counts up-count posts per item id; the test compares against the count
        // at the start, because other tests can post too.
        backend.BackendServer server = BackendRunner.server();
        int before = server.getUpCount(1015);
        open(0, 1015, 1014);
        // Advancing the main looper's clock by 25 s stays under the 30 s threshold, so nothing is
        // posted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Host.settle();
        assertEquals(before, server.getUpCount(1015));
        // After 30 s on screen an instant item counts as read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Another 6 s brings the total to 31 s. The post is then sent off the main thread, so the
        // test settles until the server sees it.
        settleUntil(() -> server.getUpCount(1015) > before);
        assertEquals(before + 1, server.getUpCount(1015));
        assertTrue(NewsTracker.isUpCounted(1015L));
        // Read again: counted once only.
        open(0, 1015);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.settle();
        assertEquals(before + 1, server.getUpCount(1015));

        // A plain item counts when it is read in the web, once.
        int plain = server.getUpCount(1013);
        NewsDetailActivity activity = open(0, 1013);
        View readInWeb = row(page(activity), find(page(activity), "GenericViewComponent:Read in Web")).findViewById(R.id.button);
        readInWeb.performClick();
        // The first Read in Web click posts the count; the second, after settling, posts nothing,
        // since the count goes up by exactly one.
        settleUntil(() -> server.getUpCount(1013) > plain);
        readInWeb.performClick();
        Host.settle();
        assertEquals(plain + 1, server.getUpCount(1013));

        // A count the backend refuses is not remembered, so it is posted again next time.
        NewsItem unknown = new Gson().fromJson("{\"id\":999}", NewsItem.class);
        // run() is called directly on the test thread, so the refused post and its effect on
        // NewsTracker are finished before the next line. The stub backend does not know id 999.
        new NewsDetailFragmentV2.UpCountTask(unknown).run();
        assertFalse(NewsTracker.isUpCounted(999L));
    }

    @Test
    public void similarItemOpensANewDetailThatPagesAndCloses() throws Exception {
        NewsDetailActivity activity = open(0, 1015, 1014);
        RecyclerView list = page(activity);
        // The second similar row of item 1015 is tapped.
        row(list, find(list, "SimilarNewsComponent:|Five things")).performClick();
        Intent similar = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), similar.getComponent().getClassName());
        // Position 2, because the passed list starts with the current item 1015 and the tapped
        // item 1007 is the second similar one after it.
        assertEquals(2, similar.getIntExtra("position", -1));
        assertTrue(similar.getBooleanExtra("isShowingSimilarNews", false));
        List<NewsItem> items = TempObjectCache.getInstance().getObject(similar.getStringExtra("news_list_key"));
        assertEquals(1015L, (long) items.get(0).getId());
        assertEquals(1007L, (long) items.get(2).getId());

        NewsDetailActivity detail = start(similar);
        assertEquals("Similar News", detail.getTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        assertTrue(rows(page(detail)).get(0).endsWith("Five things we learned from the group stage"));
        // Page 1 is the first similar item, one step back from the tapped one.
        detail.pager.setCurrentItem(1);
        Host.settle();
        assertTrue(rows(page(detail)).get(0).endsWith("Uruguay v Portugal: how the shoot-out was won"));
        // Up (the close icon) leaves and lets the cached list go.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // Closing through Up removes the cached list of the screen it belonged to.
        assertNull(TempObjectCache.getInstance().getObject(similar.getStringExtra("news_list_key")));

        // The list's own screen: the indicator is hidden, it pages, and Back lets its list go.
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
        // The list's own screen pages from 1015 to 1014.
        activity.pager.setCurrentItem(1);
        Host.settle();
        assertTrue(rows(page(activity)).get(0).endsWith("Spain and Russia level at the break"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back also removes the list stored under KEY.
        assertNull(TempObjectCache.getInstance().getObject(KEY));
        // Without its list the screen closes at once.
        assertTrue(open(3, 1015).isFinishing());
    }

    @Test
    public void shareBuildsTheRightContentForEachTarget() throws Exception {
        NewsItem news = item(1015);
        NewsDetailActivity activity = open(0, 1015);
        // Row 3 is the share row (see HEADER_1015).
        View share = row(page(activity), 3);

        share.findViewById(R.id.fb_share_btn).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The Facebook share is started as an activity intent whose method arguments carry a
        // "params" bundle with the link, quote and hashtag.
        Bundle params = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(news.getLink(), params.getString("link"));
        assertEquals(news.getTitle() + " - shared from Sample News app", params.getString("quote"));
        assertEquals("#norvofen", params.getString("hashtag"));

        // Messenger is not installed here: its button is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.messenger_send_button).getVisibility());

        share.findViewById(R.id.tweet_send_button).performClick();
        // The whole URL is decoded before comparing: URLEncoder writes spaces as "+", and
        // URLDecoder turns them back, so the plain title and link can be compared.
        String tweet = URLDecoder.decode(shadowOf(activity).getNextStartedActivity().getDataString(), "UTF-8");
        assertEquals("https://twitter.com/intent/tweet?text=" + news.getTitle() + " -via #samplenews&url=" + news.getLink(), tweet);

        // With a mail app installed, email sends the whole text and the link.
        ComponentName mail = new ComponentName("mail.example", "mail.example.Compose");
        // Registering an activity with a mailto ACTION_SENDTO filter lets the package manager
        // resolve the email intent to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        share.findViewById(R.id.email_send_button).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", email.getDataString());
        // The plain text is the complete content, a blank line and the link; the HTML version
        // wraps the same content in <pre>.
        assertEquals(news.getCompleteContent() + "\n\n" + news.getLink(), email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.getStringExtra(Intent.EXTRA_HTML_TEXT).startsWith("<pre>" + news.getCompleteContent() + "</pre>"));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(news.getTitle() + " - "));

        // The Share menu: title and summary cut to 80 characters, the tag and the link.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // substring(0, 80) needs at least 80 characters, so this holds only while item 1015's
        // title, " - " and summary together are that long. The expected text is those 80
        // characters, "... -via #NorvoFen " and the link.
        String text = (news.getTitle() + " - " + news.getSummary()).substring(0, 80);
        assertEquals(text + "... -via #NorvoFen " + news.getLink(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void olderDatesShowInBikramSambatAndRecentOnesAsTimeAgo() {
        assertEquals("Baisakh 1, 2000", DateConverter.convert(new EnglishDate(1943, 4, 14)).toString());
        // The pairs around each Baisakh 1 pin year boundaries: 2002-04-13 is still the last day of
        // 2058, and 2016-04-13 already opens 2073.
        assertEquals("Chaitra 31, 2058", DateConverter.convert(new EnglishDate(2002, 4, 13)).toString());
        assertEquals("Baisakh 1, 2073", DateConverter.convert(new EnglishDate(2016, 4, 13)).toString());
        assertEquals("Jestha 31, 2075", DateConverter.convert(new EnglishDate(2018, 6, 14)).toString());
        // 2018-06-14 and 2018-06-15 straddle the boundary between Jestha and Asar.
        assertEquals("Asar 1, 2075", DateConverter.convert(new EnglishDate(2018, 6, 15)).toString());
        assertEquals("Baisakh 1, 2081", DateConverter.convert(new EnglishDate(2024, 4, 13)).toString());
        assertEquals("5 minutes ago", NewsUtil.formatTime(System.currentTimeMillis() - 5 * 60 * 1000));
        // 50 × 3600 × 1000 = 180,000,000 ms, which fits in an int. Fifty hours reads as "2 days
        // ago".
        assertEquals("2 days ago", NewsUtil.formatTime(System.currentTimeMillis() - 50 * 3600 * 1000));
        // A time of 0 gives an empty string rather than a date.
        assertEquals("", NewsUtil.formatTime(0));
    }

    @Test
    public void tweetsThatFailShowTheFailureState() throws Exception {
        RecyclerView list = page(open(0, 1004));
        // Relies on item 1004's order: the first tweet row has the id that does not parse, and the
        // next row has the id the backend lacks.
        int first = find(list, "TweetComponent:");
        // "not-a-tweet-id" does not parse: no request, and the row shows neither tweet, spinner nor error.
        View unparsed = row(list, first);
        assertEquals(0, ((ViewGroup) unparsed.findViewById(R.id.tweetContainer)).getChildCount());
        assertEquals(View.GONE, unparsed.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, unparsed.findViewById(R.id.error_view).getVisibility());
        // A tweet the backend does not have fails while loading: the row shows its error.
        View missing = row(list, first + 1);
        assertEquals(0, ((ViewGroup) missing.findViewById(R.id.tweetContainer)).getChildCount());
        // The missing tweet leaves its container empty and shows the error view once the spinner
        // is gone.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.loading).getVisibility());
    }
}
