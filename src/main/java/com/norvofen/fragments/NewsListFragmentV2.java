/*
 * Shows a paged, infinitely scrolling news list for an optional source and category, with native
 * ads, a banner ad and a category spinner placed in the activity toolbar. Fetches go out through
 * NewsStore, and results come back as bus events to onNewsFetchResult, which receives them only
 * while the fragment is registered between onResume and onPause. That handler filters each event
 * by key and page token, grows newsItems and converts the items into row groups for the
 * MultiRowAdaptor. Category lists are read in the background and also arrive as bus events, which
 * rebuild the spinner; picking a category clears the list and refetches the first page.
 */
package com.norvofen.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norvofen.Utilities;
import com.norvofen.activities.NewsDetailActivity;
import com.norvofen.adaptors.ExploreSpinnerAdapter;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.library.BannerAdManager;
import com.norvofen.library.BusProvider;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.R;
import com.norvofen.library.fragment.SyncableFragment;
import com.norvofen.library.multirow.MultiRowAdaptor;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdRegistry;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.news.ScrollController;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.KeyValueUpdatedEvent;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Tasks;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.library.util.Utility;
import com.norvofen.news.NewsFetchResultEvent;
import com.norvofen.news.NewsLayoutHelper;
import com.norvofen.news.model.CategoryModel;
import com.norvofen.news.model.FeaturedContent;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsRowGroup;
import com.norvofen.news.service.NewsStore;
import com.norvofen.news.ui.NewsGroupPartDefinition;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a listing of News
 */
public class NewsListFragmentV2 extends SyncableFragment {
    private static String TAG = "NewsListFragmentV2";
    /**
     * Scroll metrics refreshed in onScrolled and read only by its load-more test.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    private Handler handler = new Handler();
    /**
     * How close to the end of the list, in items, the next page is requested.
     */
    private int loadMoreThreshold = 5;
    private boolean adsDisabled = false;
    /**
     * Position of a tapped item waiting for pendingOpenTask; -1 means nothing is pending.
     */
    private int pendingPosition = -1;
    private List<NativeAdRequest> nativeAdRequests = null;
    /**
     * Rotating index into nativeAdRequests; it keeps counting across pages, so appended pages
     * continue the ad rotation instead of restarting at the first request.
     */
    private int nativeAdCursor;
    boolean ready = true;
    /**
     * Token of the page requested last, where null means the first page; onNewsFetchResult drops
     * events with a different token and then replaces this with the response's next token.
     */
    private String nextPageToken = null;
    private ScrollController scrollController;
    private BannerAdManager bannerAdManager;

    private String newsSource = null;
    private String newsCategory = null;
    private int spinnerPosition = 0;
    private String categoriesKey = "news_categories";
    /**
     * Together with endReached, gates onScrolled so that only one page request is in flight and
     * none is made after the last page.
     */
    private boolean loading = false;
    private boolean endReached = false;
    private boolean showCategoriesInToolbar = true;
    private Spinner spinner;
    private ExploreSpinnerAdapter spinnerAdapter;
    private View spinnerView = null;
    private boolean autoAttach = false;
    private long lastUpdated;
    /**
     * All items loaded so far across pages; indexOfId searches it, and openNewsDetail hands a copy
     * of it to the detail screen.
     */
    List<NewsItem> newsItems = new ArrayList<>();
    MultiRowAdaptor adaptor;
    private FeaturedContent featuredContent;
    private int counter = 0;
    private boolean showSimilar = false;

    /**
     * Posted with a delay by handleRowAction. If several taps post it before it runs, the first
     * run opens the latest pendingPosition and resets it to -1, so the later runs do nothing.
     */
    private Runnable pendingOpenTask = new Runnable() {
        @Override
        public void run() {
            if (pendingPosition > -1) {
                openNewsDetail(pendingPosition, showSimilar);
                pendingPosition = -1;
                showSimilar = false;
            }
        }
    };

    /**
     * Linear search for an item's position by id; a null id or no match returns 0, not -1.
     */
    private int indexOfId(Long id) {
        if (id != null) {
            for (int i = 0; i < newsItems.size(); i++) {
                if (id.equals(newsItems.get(i).getId()))
                    return i;
            }
        }
        return 0;
    }

    public static NewsListFragmentV2 newInstance() {
        return new NewsListFragmentV2();
    }

    @Override
    public String getBackendTableName() {
        return "NewsListFragment";
    }


    @Override
    public String getFragmentTrackingName() {
        return "NewsList";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        spinnerAdapter = new ExploreSpinnerAdapter(context, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            newsSource = savedInstanceState.getString("newsSource");
            newsCategory = savedInstanceState.getString("newsCategory");
            spinnerPosition = savedInstanceState.getInt("newsSpinnerPosition");
            showCategoriesInToolbar = savedInstanceState.getBoolean("showCategoriesInToolbar");
            autoAttach = savedInstanceState.getBoolean("mAutoAttach");
            lastUpdated = savedInstanceState.getLong("lastUpdated");
        } else {
            lastUpdated = Long.MAX_VALUE - 300000;
        }
        // insertNativeAds needs this list to be non-empty, since it indexes it modulo its size.
        nativeAdRequests = NativeAdRegistry.getInstance().getNewsListAds(getActivity());
        View rootView = inflater.inflate(com.norvofen.football.R.layout.fragment_news_list, container, false);
        /* Recycle view*/
        recyclerView = rootView.findViewById(com.norvofen.football.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = createLayoutManager();
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setLayoutManager(layoutManager);

        /* Recycle View Adaptor */
        final int screenWidthDp = Utility.getScreenWidthDp(getActivity());
        // Every row is a NewsRowGroup drawn by a NewsGroupPartDefinition sized to the screen width
        // captured once here; row clicks go to handleRowAction.
        adaptor = new MultiRowAdaptor() {
            @Override
            public PartDefinition convert(Object rowItem) {
                return createPartDefinition((NewsRowGroup) rowItem);
            }

            @Override
            public void onRowClick(Object item, View view, Bundle data) {
                handleRowAction((NewsRowGroup) item, view, data);
            }

            public NewsGroupPartDefinition createPartDefinition(NewsRowGroup rowItem) {
                return new NewsGroupPartDefinition(screenWidthDp);
            }
        };
        adapter = adaptor;
        recyclerView.setAdapter(adapter);
        layoutManager.isSmoothScrolling();
        /* Recycle End*/

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loads tagged with NewsItem.class are paused while the list settles after a
                // fling, and resumed once the user drags or the list stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    CustomPicasso.INSTANCE.getPicasso(FreeKickApplication.getInstance()).resumeTag(NewsItem.class);
                } else {
                    CustomPicasso.INSTANCE.getPicasso(FreeKickApplication.getInstance()).pauseTag(NewsItem.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = NewsListFragmentV2.this.recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // Loads more when the unseen items fall within loadMoreThreshold of the first
                // visible position. Example: 20 items, 6 visible and first visible 9 give 14 <=
                // 14, so the next page is fetched.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + loadMoreThreshold) && endReached == false && loading == false) {
                    fetchNews(nextPageToken, false);
                    loading = true;
                }
                if (scrollController != null) {
                    // Reports the scroll direction as -1, 0 or 1 together with the first visible
                    // position.
                    scrollController.scrollTo((int) Math.signum(dy), firstVisibleItem);
                }
            }
        });

        //Restore Categories
        SyncManager.getInstance().autoSyncKeyValue(getActivity(), categoriesKey);
        PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

        // Categories are reloaded here only when autoAttach was restored as true; otherwise
        // setUserVisibleHint starts the reload.
        ready = true;
        if (autoAttach)
            reloadCategories();

        /* Banner Ads */
        final RelativeLayout adContainer = rootView.findViewById(R.id.ad_container);
        bannerAdManager = new BannerAdManager(adContainer, HamroApplicationBase.getInstance().getBannerAdWeight());
        // The banner placement name includes the category, so with no category set it reads
        // NewsList:null; when ads are disabled the container is hidden instead.
        if (!getAdsDisabled()) {
            if (newsCategory == null && newsSource == null) {
                bannerAdManager.showWeightedAd("NewsList:" + newsCategory, "ca-app-pub-0000000000000000/0000000000", "", "", "ca-app-pub-0000000000000000/0000000000");
            } else {
                bannerAdManager.showWeightedAd("NewsList:" + newsCategory, "ca-app-pub-0000000000000000/0000000000", "", "", "ca-app-pub-0000000000000000/0000000000");
            }

        } else {
            adContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Uses MyLinearLayoutManager, which lays out extra rows off screen, and prefetches 8 items of
     * nested lists.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        linearLayoutManager.setInitialPrefetchItemCount(8);
        return linearLayoutManager;
    }

    /**
     * Centres the list on very wide screens: above 1472dp, the width beyond 1440dp is split into
     * equal side padding. Example: 1600dp gives (1600 - 1440) / 2 = 80dp on each side, while
     * 1472dp or less gives none.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        int screenWidthDp = Utility.getScreenWidthDp(getActivity());
        int paddingDp;
        if (screenWidthDp > 1472) {
            int spare = screenWidthDp - 1440;
            paddingDp = spare / 2;
        } else {
            paddingDp = 0;
        }
        int paddingPx = Utility.dpToPx(getActivity(), paddingDp);
        return new ListItemDecorator(paddingPx);
    }

    /**
     * Hides the spinner and removes it from the activity toolbar when this page goes out of view;
     * a later category event inflates a new one.
     */
    private void hideCategorySpinner() {
        if (spinnerView != null && showCategoriesInToolbar) {
            spinnerView.setVisibility(View.GONE);
            if (getActivity() != null) {
                Toolbar toolbarAlt = getActivity().findViewById(R.id.toolbar);
                if (toolbarAlt != null) {
                    toolbarAlt.removeView(spinnerView);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.log(TAG, "OnDestroy");
        CustomPicasso.INSTANCE.getPicasso(FreeKickApplication.getInstance()).cancelTag(NewsItem.class);
        bannerAdManager.onDestroy();
        adaptor.onDestroy();
        recyclerView.removeAllViews();
        recyclerView = null;
        adaptor = null;
        newsItems.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void onKeyValueLoaded(KeyValueUpdatedEvent event) {
        LogUtils.log(TAG, "On Key Valued Loaded: " + event.getKey() + " key");
        if (event.getKey().equals(categoriesKey) && showCategoriesInToolbar) {
            String value = event.getValue();
            if (!TextUtils.isEmpty(value)) {
                showCategorySpinner(new Gson().fromJson(value, CategoryModel.class));
            }
        }
    }

    /**
     * Calls the news fetch
     *
     * @param pageToken Page Token
     */
    private void fetchNews(String pageToken, boolean overwrite) {
        // Sets loading and the requested token before the request, so onScrolled does not start a
        // second one and onNewsFetchResult can match the response.
        LogUtils.log(TAG, "Fetching More +" + pageToken);
        showRefreshing();
        loading = true;
        nextPageToken = pageToken;
        endReached = false;
        lastUpdated = System.currentTimeMillis();
        NewsStore.getInstance().fetchNews(newsSource, newsCategory, pageToken);

    }

    @Subscribe
    public void onNewsFetchResult(NewsFetchResultEvent event) {
        // Responses are matched on the key source.category (null.null when neither is set), then
        // on the source and the page token, so results for another list or a stale page are
        // ignored.
        if (!(newsSource + "." + newsCategory).equals(event.getKey())) {
            return;
        }

        if (newsSource != null && !newsSource.equals(event.getSource())) {
            return;
        }
        if (nextPageToken != null && !nextPageToken.equals(event.getPageToken())) {
            return;
        }
        loading = false;
        hideRefreshing();
        if (TextUtils.isEmpty(event.getError())) {
            boolean appending;
            // A first-page result replaces the list only if it has items, so an empty refresh
            // keeps what is already shown.
            if (nextPageToken == null) {
                appending = false;
                if (event.getResponse().getItems().size() > 0) {
                    //There are some items
                    newsItems.clear();
                }
            } else {
                appending = true;
            }
            newsItems.addAll(event.getResponse().getItems());
            // No next token, or the same token again, marks the last page and turns off infinite
            // scrolling.
            if (event.getResponse().getNextPageToken() == null || event.getResponse().getNextPageToken().equals(nextPageToken)) {
                endReached = true;
            } else {
                endReached = false;
            }
            nextPageToken = event.getResponse().getNextPageToken();
            adaptor.setInfiniteScrolling(!endReached);
            // A first page rebuilds all rows from newsItems; a later page converts and appends
            // only its own items.
            if (!appending) {
                adaptor.setItems(buildRowGroups(newsItems));
            } else {
                if (event.getResponse().getItems().size() > 0) {
                    adaptor.addItems(buildRowGroups(event.getResponse().getItems()));
                }
            }
        } else {
            showSnackbar(event.getError());
            // Offline news is requested only when the first page failed and nothing is shown.
            if (event.getPageToken() == null && newsItems.size() == 0) {
                NewsStore.getInstance().fetchOfflineNews(newsSource, newsCategory);
            }
        }
    }

    /**
     * Groups items into rows for the screen width, then attaches native ads and, when there are
     * more than 10 groups, attaches the featured content to the group at index 10 of this batch.
     */
    private List<NewsRowGroup> buildRowGroups(List<NewsItem> newsItems) {
        List<NewsRowGroup> newsRowGroups = NewsLayoutHelper.groupNews(newsItems, Utility.getScreenWidthDp(getActivity()));
        insertNativeAds(newsRowGroups);
        if (newsRowGroups.size() > 10) {
            newsRowGroups.get(10).setFeaturedContent(featuredContent);
        }
        return newsRowGroups;
    }

    private FeaturedContent createFeaturedContent() {
        return null;
    }

    private void insertNativeAds(List<NewsRowGroup> newsRowGroups) {
        if (!Utility.isNetworkAvailable(getActivity())) {
            return;
        }
        // Ads go on groups 3, 12, 21 and so on of each batch, each taking the next template in
        // rotation, so two templates alternate; without a network connection nothing is attached.
        for (int insertAt = 3; insertAt < newsRowGroups.size(); insertAt += 9) {
            NativeAdRequest requestTemplate = nativeAdRequests.get(nativeAdCursor++ % nativeAdRequests.size());
            NativeAdRequest adRequest = HamroNativeAdManagerFactory.getInstance().resolve(requestTemplate);
            NewsRowGroup newsRowGroup = newsRowGroups.get(insertAt);
            newsRowGroup.setNativeAdRequest(adRequest);
        }

    }

    /**
     * Row clicks carry an action and a newsId in data. viewDetail opens the detail screen after 30
     * ms through pendingOpenTask; otherwise a deeplink, if present, is opened with ACTION_VIEW,
     * and a failure such as no matching activity is only printed.
     */
    private void handleRowAction(NewsRowGroup newsRowGroup, View view, Bundle data) {
        int position;
        String action = data.getString("action");
        Long newsId = data.getLong("newsId", 0L);
        position = indexOfId(newsId);
        LogUtils.log(TAG, "news id =" + newsId);
        if ("viewDetail".equals(action)) {
            showSimilar = data.getBoolean("show_similar", false);
            // position is never negative, so an id that is not found opens position 0.
            if (position >= 0) {
                pendingPosition = position;
                handler.postDelayed(pendingOpenTask, 30);
            }
            return;
        }

        if (data.containsKey("deeplink")) {
            LogUtils.log(TAG, data.toString());
            String deepLink = data.getString("deeplink");
            try {
                Uri uri = Uri.parse(deepLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While unregistered, fetch results and category events are not delivered to this
        // fragment.
        bannerAdManager.onPause();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAdManager.onResume();
        CustomPicasso.INSTANCE.getPicasso(FreeKickApplication.getInstance()).resumeTag(NewsItem.class);
        BusProvider.getBus().register(this);
        // An empty list, as on first start or after onDestroyView, triggers a first-page fetch.
        if (newsItems.size() == 0) {
            fetchNews(null, false);
        }
    }

    private void showSnackbar(String message) {
        // The isAdded check skips messages for results that arrive after the fragment is detached.
        if (isAdded()) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    /**
     * Fixing a category turns off the toolbar category spinner for this fragment.
     */
    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
        showCategoriesInToolbar = false;
    }

    public boolean getAdsDisabled() {
        return adsDisabled;
    }

    private void fetchCategories() {
        Tasks.execute(new FetchCategories(FreeKickApplication.getInstance(), categoriesKey));
    }

    /**
     * Reads the cached category JSON for the key off the main thread and posts it on the bus; an
     * empty value posts nothing.
     */
    public static class FetchCategories implements Runnable {
        private Context context;
        private String key;

        public FetchCategories(Context context, String categoriesKey) {
            this.context = context;
            this.key = categoriesKey;
        }

        @Override
        public void run() {
            String categories;
            KeyValueAdaptor keyValueAdaptor = new KeyValueAdaptor(context);
            categories = keyValueAdaptor.getValue(key);
            if (!TextUtils.isEmpty(categories))
                BusProvider.getBus().post(new KeyValueUpdatedEvent(key, categories));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones read in onCreateView.
        super.onSaveInstanceState(outState);
        outState.putString("newsSource", newsSource);
        outState.putString("newsCategory", newsCategory);
        outState.putBoolean("showCategoriesInToolbar", showCategoriesInToolbar);
        outState.putInt("newsSpinnerPosition", spinnerPosition);
        outState.putBoolean("mAutoAttach", autoAttach);
        outState.putLong("lastUpdated", lastUpdated);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.log(TAG, "Set Visibility -" + newsCategory + " = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            reloadCategories();
        else
            hideCategorySpinner();
    }

    private void reloadCategories() {
        // The key is rebuilt on each call: news_categories, or news_categories_ followed by the
        // source when one is set.
        categoriesKey = "news_categories";
        if (showCategoriesInToolbar) {
            if (newsSource != null) {
                categoriesKey += ("_" + newsSource);
            }
            fetchCategories();
        }
        if (spinnerView != null && showCategoriesInToolbar) {
            spinnerView.setVisibility(View.VISIBLE);
        }

        featuredContent = createFeaturedContent();

    }

    @Override
    protected void syncData() {
        loadNews(true);
    }

    /**
     * Reads the activity, so it needs the fragment to be attached. Spinner rows are all news (or
     * the launching intent's name when a source is set), then a header, then one row per category
     * value in map order.
     */
    private void showCategorySpinner(final CategoryModel categoryModel) {

        Toolbar toolbarAlt = getActivity().findViewById(R.id.toolbar);
        LogUtils.log(TAG, "toolbar " + (toolbarAlt == null ? "true" : "false"));
        if (toolbarAlt != null) {

            LogUtils.log(TAG, "Adding Spinner");
            spinnerAdapter.clear();
            if (newsSource == null) {
                spinnerAdapter.addItem("", Utilities.localize(FreeKickApplication.getInstance().getString(R.string.NewsListV2_allNews)), false, 0);
            } else {
                String name = getActivity().getIntent().getStringExtra("name");
                if (!TextUtils.isEmpty(name))
                    spinnerAdapter.addItem("", Utilities.localize(name), false, 0);
                else
                    spinnerAdapter.addItem("", Utilities.localize(FreeKickApplication.getInstance().getString(R.string.NewsListV2_allNews)), false, 0);
            }
            spinnerAdapter.addHeader(Utilities.localize(FreeKickApplication.getInstance().getString(R.string.NewsListV2_Category)));
            for (Map.Entry<String, String> entry : categoryModel.getCategories().entrySet()) {
                spinnerAdapter.addItem("", Utilities.localize(entry.getValue()), true, 0);
            }
            spinnerView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_spinner, toolbarAlt, false);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflated into the activity toolbar with full width and height; hideCategorySpinner
            // removes it again.
            toolbarAlt.addView(spinnerView, lp);
            spinner = spinnerView.findViewById(R.id.actionbar_spinner);
            spinner.setAdapter(spinnerAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    String selectedCategory = null;
                    // Maps the position back to a category key by walking the keys in the same
                    // order the rows were added: position 2 is the first key and 3 the second. The
                    // header at 1 matches no key and is treated like all news.
                    if (position != 0) {
                        // categories start after the "all news" item and the header
                        int count = 2;
                        for (String key : categoryModel.getCategories().keySet()) {
                            if (count == position) {
                                selectedCategory = key;
                                spinnerPosition = position;
                                break;
                            } else {
                                count++;
                            }
                        }
                    }
                    if (selectedCategory != null) {
                        // Reselecting the current category, including through the setSelection
                        // call below, does not reset the list.
                        if (!selectedCategory.equals(newsCategory)) {
                            newsCategory = selectedCategory;
                            resetNewsList();
                        }
                    } else if (newsCategory != null) {
                        newsCategory = selectedCategory;
                        // All news is the first row, so a rebuilt spinner restores it.
                        spinnerPosition = 0;
                        resetNewsList();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            if (spinner != null) {
                // Restores the previously chosen row; this fires onItemSelected, which refetches
                // only if the category changed.
                spinner.setSelection(spinnerPosition);
            }
        }
    }

    private void resetNewsList() {
        // Clears the paging state so the next result is treated as a first page and scrolling can
        // load more again.
        newsItems.clear();
        nextPageToken = null;
        loading = false;
        endReached = false;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        fetchNews(null, false);
    }

    /**
     * Calls the news
     */
    private void loadNews(boolean overwrite) {
        if (!isAdded()) {
            return;
        }
        fetchNews(null, overwrite);
    }

    private String newsListKey() {
        // Key under which openNewsDetail stores a snapshot of the list in TempObjectCache; it
        // depends only on the source.
        return "news_list" + newsSource;
    }

    protected void openNewsDetail(int newsItemPosition, boolean showSimilar) {
        // The detail screen gets the position, the cache key for a copy of newsItems, and the name
        // and source of this list.
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("position", newsItemPosition);
        intent.putExtra("show_similar", showSimilar);
        String key = newsListKey();
        TempObjectCache.getInstance().addObject(key, new ArrayList<>(newsItems));
        intent.putExtra("news_list_key", key);
        String name = getActivity().getIntent().getStringExtra("name");
        intent.putExtra("name", name);
        if (newsSource != null)
            intent.putExtra("source", newsSource);
        getActivity().startActivity(intent);
    }

    private static class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            int baseSpace = super.getExtraLayoutSpace(state);
            if (baseSpace == 0) {
                return Utility.dpToPx(FreeKickApplication.getInstance(), 150);
            } else {
                return baseSpace;
            }
        }
    }

    public static class ListItemDecorator extends RecyclerView.ItemDecoration {

        private final int spacing;

        public ListItemDecorator(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);
            // Applies equal left and right spacing to every item and none above or below.
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = spacing;
            outRect.left = spacing;
        }

    }

}
