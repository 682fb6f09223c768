/*
 * Downloads news lists, related news and instant news over HTTP, parses the JSON with Gson and
 * posts the result as an event on the shared bus. Each public fetch method wraps the work in a
 * Runnable handed to Tasks.execute, and each task calls back into the singleton or reads its
 * cache. loadNews caches the first page of each source and category. For the unfiltered first page
 * it also records the feed's last-update time and resets an unread counter in preferences.
 * Failures travel as a message string on the event instead of as exceptions, and a null message
 * marks success.
 */
package com.norvofen.news.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvofen.Utilities;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.library.BusProvider;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.CacheBasedKeyValueAdaptor;
import com.norvofen.library.sync.DownloadUtil;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Tasks;
import com.norvofen.news.InstantNewsFetchResultEvent;
import com.norvofen.news.NewsFetchResultEvent;
import com.norvofen.news.SimilarNewsFetchEvent;
import com.norvofen.news.model.CollectionResponseNewsItem;
import com.norvofen.news.model.InstantNews;
import com.norvofen.news.model.NewsItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NewsStore {
    /**
     * Volatile so the double-checked locking in getInstance hands a fully constructed store to
     * threads that skip the lock.
     */
    private static volatile NewsStore instance;

    /**
     * Resolved on every call, so the list and related endpoints follow the current
     * AppConfig.fallbackBaseUrl; loadNews and RelatedNewsFetchTask append their path segments to
     * it.
     */
    private static String baseUrl() {
        return AppConfig.fallbackBaseUrl + "news";
    }

    /**
     * The query passed to loadInstantNews is appended directly after the trailing slash, e.g.
     * query "abc" gives the base URL plus "api/news/instant/abc".
     */
    private static String instantUrl() {
        return AppConfig.fallbackBaseUrl + "api/news/instant/";
    }

    /**
     * The unsynchronized null test skips the lock once the store exists, and the second test
     * inside the lock stops two racing threads from each creating a store.
     */
    public static NewsStore getInstance() {
        if (instance == null) {
            synchronized (NewsStore.class) {
                if (instance == null) {
                    instance = new NewsStore();
                }
            }
        }
        return instance;
    }

    private NewsStore() {

    }

    /**
     * Example: source "x" with category "y" gives "news_cached_key_x_y", and a null category gives
     * "news_cached_key_x". An empty category is not null, so it yields "news_cached_key_x_", a
     * different entry from the null case even though loadNews builds the same URL for both.
     */
    private String cacheKey(String source, String category) {
        return category != null ? "news_cached_key_" + source + "_" + category : "news_cached_key_" + source;
    }

    /**
     * Blocks on the network, so it runs through InstantNewsFetchTask; the event carries the
     * caller's key so subscribers can match it to their request, and it is posted on success and
     * after every caught failure.
     */
    private void loadInstantNews(String q, String key) {
        String newsUrl = instantUrl() + q;
        LogUtils.debug("NewsStore", "Fetching Instant News URL= " + newsUrl);

        InstantNewsFetchResultEvent event = new InstantNewsFetchResultEvent(key);
        // Stays set when a non-IO exception, such as a Gson parse failure, is swallowed below;
        // only a parsed 200 response clears it to null.
        String error = "Unexpected Error";

        try {
            final DownloadUtil.WebResult result = DownloadUtil.downloadUrl(newsUrl);
            if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String res = result.getContent();

                // Gson returns null for an empty body, so the event can carry null news together
                // with a null message.
                event.setNews(new Gson().fromJson(res, InstantNews.class));
                error = null;
            } else {
                // Non-200 replies report the localized system error followed by the code, e.g. the
                // message then " : 404".
                error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStroreErrSystem)) + " : " + result.getStatusCode();
            }
        } catch (IOException e) {
            error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStoreConnectionErr));
        } catch (Exception e) {
        }

        event.setMessage(error);
        BusProvider.getBus().post(event);
    }

    /**
     * Fetches news related to one item from the "/related/" path plus its id and posts a
     * SimilarNewsFetchEvent tagged with that id; it reports through setError, where the
     * instant-news event uses setMessage.
     */
    public static class RelatedNewsFetchTask implements Runnable {
        private final long newsId;

        public RelatedNewsFetchTask(long id) {

            this.newsId = id;
        }

        @Override
        public void run() {
            SimilarNewsFetchEvent event = new SimilarNewsFetchEvent(newsId);

            String error = "Unexpected Error";

            try {

                String newsUrl = baseUrl() + "/related/" + newsId;
                LogUtils.debug("NewsStore", "fetching url " + newsUrl);
                final DownloadUtil.WebResult result = DownloadUtil.downloadUrl(newsUrl);
                if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String res = result.getContent();

                    CollectionResponseNewsItem item = new Gson().fromJson(res, CollectionResponseNewsItem.class);
                    // A null parse, such as from an empty body, is replaced by a response with
                    // empty item and action lists, so subscribers of a successful event get a
                    // non-null response.
                    if (item != null) {
                        event.setResponse(item);
                    } else {
                        item = new CollectionResponseNewsItem();
                        item.setItems(new ArrayList<NewsItem>());
                        item.setActions(new ArrayList<>());
                        event.setResponse(item);
                    }
                    error = null;

                } else {
                    error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStroreErrSystem)) + " : " + result.getStatusCode();
                }
            } catch (IOException e) {
                error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStoreConnectionErr));
            } catch (Exception e) {
            }

            event.setError(error);

            LogUtils.debug("NewsStore", "Posting SimilarNewsFetchEvent");

            BusProvider.getBus().post(event);
        }
    }

    /**
     * Runs loadInstantNews on the singleton from whatever thread Tasks.execute runs it on.
     */
    private static class InstantNewsFetchTask implements Runnable {

        private final String query;
        private final String key;

        public InstantNewsFetchTask(String query, String key) {
            this.query = query;
            this.key = key;
        }

        @Override
        public void run() {
            NewsStore.getInstance().loadInstantNews(query, key);
        }
    }

    public static class NewsFetchTask implements Runnable {
        private final String category;
        private final String pageToken;
        private final String source;

        public NewsFetchTask(String source, String category, String pageToken) {
            this.source = source;
            this.category = category;
            this.pageToken = pageToken;
        }

        @Override
        public void run() {
            NewsStore.getInstance().loadNews(source, category, pageToken);
        }
    }

    /**
     * Posts the cached first page under the same "source.category" key and null page token that
     * loadNews uses, so subscribers treat it like a fresh first page; on a cache miss nothing is
     * posted.
     */
    public static class OffLineNewsFetchTask implements Runnable {
        private final String source;
        private final String category;

        public OffLineNewsFetchTask(String source, String category) {
            this.source = source;
            this.category = category;
        }

        @Override
        public void run() {

            CollectionResponseNewsItem item = NewsStore.getInstance().getCachedNews(source, category);
            if (item != null) {
                String key = source + "." + category;
                NewsFetchResultEvent event = new NewsFetchResultEvent(key, source, null);
                event.setResponse(item);
                BusProvider.getBus().post(event);
            }
        }
    }

    /**
     * Synchronized with cacheNews on the store, so a read never overlaps a write made through
     * these two methods. Returns null when nothing is cached or the stored text is empty.
     */
    public synchronized CollectionResponseNewsItem getCachedNews(String source, String category) {
        CacheBasedKeyValueAdaptor adapter = new CacheBasedKeyValueAdaptor(FreeKickApplication.getInstance());
        String res = adapter.getValue(cacheKey(source, category));
        if (!TextUtils.isEmpty(res)) {
            return new Gson().fromJson(res, CollectionResponseNewsItem.class);
        } else {
            return null;
        }
    }

    /**
     * Persists the feed's newest update time, sets the unread count to zero in memory and in
     * preferences, and stamps the count-fetched time with now; loadNews calls it only when that
     * update time changed.
     */
    public void recordUpdate(long lastUpdate) {

        SyncManager.getInstance().saveToPreference("NEWS_LAST_UPDATED", lastUpdate);
        // getInstance() returns this same singleton, so this writes this store's own field.
        getInstance().unreadCount = 0;
        SyncManager.getInstance().saveToPreference("NEWS_UNREAD_COUNT", getInstance().unreadCount);
        SyncManager.getInstance().saveToPreference("NEWS_COUNT_LAST_FETCHED_TIMESTAMP", System.currentTimeMillis());


    }

    /**
     * Stores the raw JSON text rather than the parsed object, so getCachedNews parses it again on
     * each read.
     */
    public synchronized void cacheNews(String source, String category, String json) {
        CacheBasedKeyValueAdaptor adapter = new CacheBasedKeyValueAdaptor(FreeKickApplication.getInstance());
        adapter.put(cacheKey(source, category), json);
    }

    private boolean syncing = false;

    public void fetchRelatedNews(long id) {
        Tasks.execute(new RelatedNewsFetchTask(id));
    }

    public void fetchOfflineNews(String source, String category) {
        Tasks.execute(new OffLineNewsFetchTask(source, category));
    }

    public void fetchNews(String source, String category, String pageToken) {
        Tasks.execute(new NewsFetchTask(source, category, pageToken));
    }

    public void fetchInstantNews(String query, String key) {
        Tasks.execute(new InstantNewsFetchTask(query, key));
    }

    /**
     * Starts at Integer.MAX_VALUE and is set to zero only by recordUpdate in this class.
     */
    private int unreadCount = Integer.MAX_VALUE;

    /**
     * Example: source "x", category "y" and token "t" request the base plus
     * "/source:x/category:y?nextPageToken=t"; a null source or a null or empty category drops its
     * segment. Blocks on the network, so callers go through fetchNews.
     */
    public void loadNews(String source, String category, String pageToken) {
        String newsUrl = baseUrl();
        if (source != null) {
            newsUrl += "/source:" + source;
        }
        if (!TextUtils.isEmpty(category)) {
            newsUrl += "/category:" + category;
        }
        if (pageToken != null) {
            newsUrl += "?nextPageToken=" + pageToken;
        }
        LogUtils.debug("NewsStore", "Fetching News URL= " + newsUrl);
        // String concatenation turns nulls into text, so an unfiltered request gets the key
        // "null.null"; OffLineNewsFetchTask builds its keys the same way.
        String key = source + "." + category;
        NewsFetchResultEvent event = new NewsFetchResultEvent(key, source, pageToken);

        String error = "Unexpected Error";
        try {

            final DownloadUtil.WebResult result = DownloadUtil.downloadUrl(newsUrl);

            if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String res = result.getContent();
                CollectionResponseNewsItem responseNewsItems = new Gson().fromJson(res, CollectionResponseNewsItem.class);
                // A null parse or an empty item list falls to the else branch and still counts as
                // success.
                if (responseNewsItems != null && responseNewsItems.getItems().size() > 0) {
                    // Only the first page, the one without a token, is cached, so an offline load
                    // returns page one only.
                    if (pageToken == null) {
                        getInstance().cacheNews(source, category, res);

                    }

                    event.setResponse(responseNewsItems);
                    // Only the unfiltered first page drives the last-updated bookkeeping, and its
                    // first item's lastUpdate is taken as the feed's newest change.
                    if (source == null && pageToken == null) {

                        SyncManager.getInstance().saveToPreference("NEWS_LAST_FETCHED_TIMESTAMP", System.currentTimeMillis());
                        long lastRefreshed = SyncManager.getInstance().getLongFromPreference("NEWS_LAST_UPDATED");
                        long fetchedLastUpdated = responseNewsItems.getItems().get(0).getLastUpdate();
                        //only when changed
                        if (lastRefreshed != fetchedLastUpdated) {

                            getInstance().recordUpdate(fetchedLastUpdated);

                        }
                    }
                } else {
                    // Unlike RelatedNewsFetchTask, this empty response gets an item list but no
                    // actions list.
                    CollectionResponseNewsItem item = new CollectionResponseNewsItem();
                    item.setItems(new ArrayList<NewsItem>());
                    event.setResponse(item);
                }
                error = null;

            } else {
                error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStroreErrSystem)) + " : " + result.getStatusCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
            error = Utilities.formatText(FreeKickApplication.getInstance().getString(R.string.newsStoreConnectionErr));
        } catch (Exception e) {

        }

        // A null error marks success, and the page token stored on the event lets subscribers tell
        // page one from later pages.
        event.setError(error);
        BusProvider.getBus().post(event);
    }


}
