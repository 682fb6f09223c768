/*
 * Shows one news story as a vertical list of row components in a RecyclerView and reacts to row
 * taps, bus events and visibility changes. onCreateView finds the story, either from setNewsData
 * or from a cached list named by an intent extra. populateItems then builds header rows plus
 * either instant-article sections or summary paragraphs, and starts background fetches. Their
 * results arrive on the event bus in onInstantNewsLoadedEvent and onRelatedNewsResult, which
 * remove the shared loading row and append ads, smart actions and similar stories. Row taps come
 * back through the adapter into handleComponentClick. setUserVisibleHint schedules delayed
 * analytics and an up-count that are cancelled when the page is hidden.
 */
package com.norvofen.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.norvofen.Utilities;
import com.norvofen.activities.GalleryViewerActivity;
import com.norvofen.activities.NewsDetailActivity;
import com.norvofen.activities.VideoActivity;
import com.norvofen.activities.WebBrowserActivity;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.library.BusProvider;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.analytics.Banalytics;
import com.norvofen.library.analytics.HamroAnalytics;
import com.norvofen.library.component.FacebookNotLoggedInDialog;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.multirow.MultiRowAdaptor;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdRegistry;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.library.sync.DownloadUtil;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.NewsTracker;
import com.norvofen.library.util.ShareUtils;
import com.norvofen.library.util.Tasks;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.library.util.Utility;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsSection;
import com.norvofen.news.model.SmartAction;
import com.norvofen.news.model.SmartActionContainer;
import com.norvofen.news.model.SmartActionHeaderComponent;
import com.norvofen.news.service.NewsStore;
import com.norvofen.news.service.NewsUtil;
import com.norvofen.news.ui.instant.FacebookNativeAdComponent;
import com.norvofen.news.ui.instant.GenericViewComponent;
import com.norvofen.news.ui.instant.ImageComponent;
import com.norvofen.news.ui.instant.MoPubNativeAdComponent;
import com.norvofen.news.ui.instant.NativeAdvancedAdComponent;
import com.norvofen.news.ui.instant.NewsComponent;
import com.norvofen.news.ui.instant.NewsHeaderComponent;
import com.norvofen.news.ui.instant.ParagraphComponent;
import com.norvofen.news.ui.instant.ShareComponent;
import com.norvofen.news.ui.instant.SimilarNewsComponent;
import com.norvofen.news.ui.instant.TweetComponent;
import com.norvofen.news.ui.instant.VideoComponent;
import com.norvofen.news.ui.instant.WebViewComponent;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailFragmentV2 extends NewsDetailFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * One placeholder row reused by both the instant-news fetch and the similar-news fetch.
     * removeLoadingComponent removes this exact instance, so it must be the same object that was
     * added to the adapter.
     */
    private NewsComponent loadingComponent;
    /**
     * Endpoint that receives the story id as a form field "id" in UpCountTask.
     */
    private static final String upCountUrl = AppConfig.fallbackBaseUrl + "newsv2/stat/upcount/";
    private NewsItem news = null;
    private MultiRowAdaptor<NewsComponent, PartDefinition> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Index of this story inside the cached news list. It starts at 1 and can be overridden by
     * saved state and then by the intent extra in onCreateView.
     */
    private int position = 1;
    private String newsListKey;

    private SwipeRefreshLayout swipeRefreshLayout;
    private int imageWidth;
    private boolean showingSimilarNews = false;
    private Handler handler;
    /**
     * Static, so every instance of this fragment shares it. Consecutive detail pages therefore
     * rotate through the configured detail ads instead of each starting at the first.
     */
    static int adRotationIndex = 0;
    /**
     * Set once an ad has been appended after a failed similar-news load, so a repeated error
     * response adds no second ad. It survives recreation through onSaveInstanceState.
     */
    private boolean adAdded = false;
    private AnalyticsPostingTask analyticsTask = null;
    private UpCountDelayedTask upCountTask = null;
    /**
     * Carries the delayed analytics and up-count tasks; the separate handler field is the one
     * cleared in onStop.
     */
    Handler uiHandler = new Handler();

    /**
     * Runs ten seconds after the page becomes visible. The weak reference lets a pending callback
     * outlive the fragment without keeping it in memory, and the isAdded and isVisible check at
     * run time drops the event when the page has gone in the meantime.
     */
    private static class AnalyticsPostingTask implements Runnable {
        private final WeakReference<NewsDetailFragmentV2> fragmentRef;
        private final NewsItem news;

        AnalyticsPostingTask(NewsDetailFragmentV2 fragment, NewsItem news) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.news = news;
        }

        @Override
        public void run() {
            NewsDetailFragmentV2 fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                LogUtils.debug("NewsListFragment", "Sending Analytics" + news.getTitle() + "\n\n");
                fragment.sendAnalytics(news);
            }
        }
    }

    /**
     * Runs thirty seconds after a fully shown instant story becomes visible, counting it as read.
     * The read events use the fragment's current news, while the up-count uses the item captured
     * when the task was posted.
     */
    private static class UpCountDelayedTask implements Runnable {
        private final WeakReference<NewsDetailFragmentV2> fragmentRef;
        private final NewsItem news;

        UpCountDelayedTask(NewsDetailFragmentV2 fragment, NewsItem news) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.news = news;
        }

        @Override
        public void run() {
            NewsDetailFragmentV2 fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                LogUtils.debug("NewsListFragment", "\n\nupvoting news :" + news.getTitle() + "\n\n");
                Analytics.logReadInBrowser(fragment.news.getTitle(), fragment.news.getLink(), "news_read_full_instant");
                Analytics.logInstantNewsRead(fragment.news.getTitle(), fragment.news.getLink(), "news_read_full_instant");
                fragment.upvoteNews(news);
            }
        }
    }

    /**
     * Sends nothing unless loaded is true; setUserVisibleHint sets that flag. Stories whose source
     * is exactly "bbc.com" go to Banalytics with the story id as the story URL. All other stories
     * go to HamroAnalytics under the story's own tracking id, or under a fixed fallback id when
     * that is empty.
     */
    private void sendAnalytics(NewsItem news) {
        if (loaded) {
            LogUtils.debug("NewsListFragment", "Sending analytics event for news: " + news.getTitle());
            if (news.getSource().equals("bbc.com")) {
                LogUtils.debug("NewsListFragment", "Sending BBC Analytics event for news: " + news.getTitle());
                Banalytics banalytics = new Banalytics(FreeKickApplication.getInstance());
                banalytics.setStoryUrl(news.getId());
                banalytics.setPageName(news.getTitle());
                banalytics.send();
            } else {
                String trackingId = news.getTrackingId();
                if (TextUtils.isEmpty(trackingId)) {
                    trackingId = "UA-00000000-0";
                }
                HamroAnalytics.getInstance().sendScreenView(trackingId, news.getLink(), news.getTitle());
            }
        }
    }

    /**
     * Maps a section's network name to an ad type and returns null for any unrecognised network.
     * buildInstantNewsComponents skips the section in that case.
     */
    private NativeAdRequest createAdRequest(String networkName, String placementId) {
        NativeAdRequest request = null;
        if (networkName.equals(NewsSection.PROVIDER_AD_GOOGLE)) {
            request = new NativeAdRequest(NativeAdType.GOOGLE_APP_INTALL, placementId);
        } else if (networkName.equals(NewsSection.PROVIDER_AD_FACEBOOK)) {
            request = new NativeAdRequest(NativeAdType.FACEBOOK, placementId);
        } else if (networkName.equals(NewsSection.PROVIDER_AD_MOPUB)) {
            request = new NativeAdRequest(NativeAdType.MOPUB, placementId);
        }
        return request;
    }

    /**
     * Returns at most five rows, and the section header counts as one of them. Image stories are
     * taken first, so the loop stops once the header plus four image stories are present.
     * Text-only stories then fill the remaining slots, and an app-install ad may be inserted at
     * index 3. An empty input returns an empty list.
     */
    private List<NewsComponent> buildSimilarNewsComponents(List<NewsItem> newsItems) {
        List<NewsComponent> components = new ArrayList<>();
        final int maxSimilarNewsContent = 5;
        if (newsItems.size() > 0) {
            //Add section header
            String similarNewsHeader = LanguageUtility
                    .getLocalizedString(FreeKickApplication.getInstance(), "en:Similar News,ne:उस्तै समाचारहरू");
            components.add(new GenericViewComponent(similarNewsHeader, R.layout.layout_inews_similar_section_header));
        }
        List<NewsItem> textOnlyItems = new ArrayList<>();
        //Add articles
        for (NewsItem newsItem : newsItems) {
            if (TextUtils.isEmpty(newsItem.getImage_url())) {
                textOnlyItems.add(newsItem);
            } else {
                components.add(new SimilarNewsComponent(newsItem));
                // The size counts the header, so this breaks once the list holds five rows: the
                // header plus four image stories.
                if (components.size() > maxSimilarNewsContent - 1) {
                    break;
                }
            }
        }
        //fill with text only stories
        if (components.size() < maxSimilarNewsContent) {
            int needed = maxSimilarNewsContent - components.size();
            needed = Math.min(needed, textOnlyItems.size());
            for (int i = 0; i < needed; i++) {
                NewsItem newsItem = textOnlyItems.get(i);
                components.add(1, new SimilarNewsComponent(newsItem));
            }
        }
        // The ad goes in only when the list is full (five rows). Only the first request that
        // resolves to a Google app-install type is used; other ad types are skipped here.
        if (components.size() > maxSimilarNewsContent - 1) {
            List<NativeAdRequest> newsDetailAds = NativeAdRegistry.getInstance().getNewsDetailAds(getActivity());
            for (NativeAdRequest newsDetailAd : newsDetailAds) {
                newsDetailAd = HamroNativeAdManagerFactory.getInstance().resolve(newsDetailAd);
                if (newsDetailAd.getAdType() == NativeAdType.GOOGLE_APP_INTALL) {
                    components.add(3, new NativeAdvancedAdComponent(newsDetailAd, imageWidth, false));
                    break;
                }
            }
        }
        return components;
    }

    /**
     * Picks the share target from the tapped view's id. Facebook, Messenger and email work only
     * when the host is a NewsDetailActivity and do nothing otherwise. The Twitter path builds a
     * java.net.URL from the link, so a malformed link is caught and only logged.
     */
    private void handleShareClick(View view) {
        String title = news.getTitle();
        String link = news.getLink();
        if (view.getId() == R.id.fb_share_btn) {
            if (getActivity() instanceof NewsDetailActivity) {
                ((NewsDetailActivity) getActivity()).shareToFacebook(title + " - shared from Sample News app",
                        Uri.parse(link));
            }
        } else if (view.getId() == com.norvofen.library.R.id.messenger_send_button) {
            if (getActivity() instanceof NewsDetailActivity) {
                ((NewsDetailActivity) getActivity()).shareToMessenger(title + " - shared from Sample News app",
                        Uri.parse(link));
            }
        } else if (view.getId() == R.id.tweet_send_button) {
            try {
                ShareUtils.shareOnTwitter(getActivity(), title + " -via #samplenews", new URL(link));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.email_send_button) {
            if (getActivity() instanceof NewsDetailActivity) {
                ((NewsDetailActivity) getActivity()).sendEmail(news);
            }
        }
    }

    /**
     * A deeplink wins over the plain URL. isActionLaunchable has already required either a
     * non-empty deeplink or an http/https URL, so uri is normally non-empty here.
     */
    private void handleSmartAction(SmartActionComponent component) {
        SmartAction smartAction = component.getSmartAction();
        if (isActionLaunchable(smartAction)) {
            String uri;
            if (!TextUtils.isEmpty(smartAction.getDeeplink())) {
                uri = smartAction.getDeeplink();
            } else {
                uri = smartAction.getUrl();
            }
            if (!TextUtils.isEmpty(uri)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the link: the tap does nothing.
                }
            }
        }
    }

    /**
     * Marks the item as loading and asks NewsStore for related stories. The answer comes back as a
     * SimilarNewsFetchEvent to onRelatedNewsResult, which matches it by this item's id.
     */
    private void loadSimilarNews(NewsItem newsItem) {
        LogUtils.debug("NewsListFragment", "loading similar news");
        newsItem.setLoadingSimilarNews(true);
        newsItem.setSimilarNewsLoadStatus("LOADING");
        NewsStore.getInstance().fetchRelatedNews(newsItem.getId());
    }

    /**
     * Collects every image row in adapter order into the gallery list. i counts only image rows,
     * so position is the tapped image's index within the gallery, not within the adapter. The list
     * goes to GalleryViewerActivity as JSON.
     */
    private void openImageGallery(ImageComponent imageComponent) {
        List<NewsComponent> items = adapter.getItems();
        if (items != null) {
            List<GalleryViewerActivity.ImageModel> images = new ArrayList<>();
            int i = 0;
            int position = 0;
            for (NewsComponent component : items) {
                if (component instanceof ImageComponent) {
                    ImageComponent image = (ImageComponent) component;
                    if (image == imageComponent) {
                        position = i;
                    }
                    String title = image.getSection().getCaption();
                    String footer = image.getSection().getAttribute("footer");
                    // A missing caption falls back to the story title, and a footer is put in
                    // front. Example: footer "F" and no caption give "F | <story title>".
                    if (TextUtils.isEmpty(title)) {
                        title = this.news.getTitle();
                    }
                    if (!TextUtils.isEmpty(footer)) {
                        title = footer + " | " + title;
                    }
                    images.add(new GalleryViewerActivity.ImageModel(
                            image.getSection().getSrc(),
                            title
                    ));
                    i++;
                }
            }
            if (images.size() > 0) {
                Intent intent = new Intent(getContext(), GalleryViewerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("images", new Gson().toJson(images));
                intent.putExtra("position", position);
                intent.putExtra("site", news.getSource());
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Routes on the "action" string in the row's bundle. Each cast assumes that the row type sent
     * that action, for example "openImage" comes only from an ImageComponent. Unknown actions are
     * ignored.
     */
    private void handleComponentClick(NewsComponent newsComponent, View v, Bundle data) {
        String event = data.getString("action");
        if ("share".equals(event)) {
            handleShareClick(v);
        } else if ("openImage".equals(event)) {
            openImageGallery((ImageComponent) newsComponent);
        } else if ("open_youtube".equals(event)) {
            //open video activity
            openVideo((VideoComponent) newsComponent);
        } else if ("similarNewsItemClick".equals(event)) {
            openSimilarNews((SimilarNewsComponent) newsComponent);
        } else if ("smartActionClicked".equals(event)) {
            handleSmartAction((SmartActionComponent) newsComponent);
        }
    }

    private void openVideo(VideoComponent component) {
        Intent i = new Intent(getActivity(), VideoActivity.class);
        // Only the YouTube id extracted from the section source is passed to VideoActivity.
        i.putExtra("videoId", Utility.extractYoutubeId(component.getSection().getSrc()));
        startActivity(i);
    }

    /**
     * Opening the full article in the in-app browser logs a read and counts an up-vote
     * immediately; it does not wait for the delayed task.
     */
    private void openWebBrowser(String urlToLoad) {
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        intent.putExtra("url", urlToLoad);
        intent.putExtra("title", news.getTitle());
        intent.putExtra("source", news.getSource());
        startActivity(intent);
        Analytics.logReadInBrowser(news.getTitle(), urlToLoad, "news_read_full_btn");
        upvoteNews(news);
    }

    private boolean isActionLaunchable(SmartAction smartAction) {
        boolean showAction = false;
        if (!TextUtils.isEmpty(smartAction.getDeeplink())) {
            showAction = true;
        }
        if (!showAction) {
            String url = smartAction.getUrl();
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                showAction = true;
            }
        }
        return showAction;
    }

    /**
     * Prefers the complete content and falls back to the summary. populateItems and the
     * instant-news error path split the result on blank lines.
     */
    private String getContentText(NewsItem newsItem) {
        String text;
        if (!TextUtils.isEmpty(newsItem.getCompleteContent())) {
            text = newsItem.getCompleteContent();
        } else {
            text = newsItem.getSummary();
        }
        return text;
    }

    /**
     * Containers with no actions, or whose actions all fail isActionLaunchable, add nothing, not
     * even a header. A container with at least one launchable action adds its title header
     * followed by those actions. A null or empty input returns an empty list.
     */
    private List<NewsComponent> buildSmartActionComponents(List<SmartActionContainer> actionContainers) {
        List<NewsComponent> components = new ArrayList<>();
        if (actionContainers != null && !actionContainers.isEmpty()) {
            for (SmartActionContainer container : actionContainers) {
                if (container.getActions() != null && !container.getActions().isEmpty()) {
                    List<NewsComponent> containerComps = new ArrayList<>();
                    for (SmartAction smartAction : container.getActions()) {
                        if (isActionLaunchable(smartAction)) {
                            containerComps.add(new SmartActionComponent(smartAction));
                        }
                    }
                    if (!containerComps.isEmpty()) {
                        containerComps.add(0,
                                new SmartActionHeaderComponent(
                                        container.getTitle(), R.layout.layout_inews_smart_section_header)
                        );
                        components.addAll(containerComps);
                    }
                }
            }
        }
        return components;
    }

    /**
     * NewsTracker stops the same story being posted twice. UpCountTask marks the story only after
     * the POST succeeds, so a failed post leaves it open for a later call.
     */
    private void upvoteNews(NewsItem newsItem) {
        if (!NewsTracker.isUpCounted(newsItem.getId())) {
            Tasks.execute(new UpCountTask(newsItem));
        }
    }

    /**
     * Called once from onCreateView after the adapter exists. Stories shown fully on Android
     * either render cached instant sections or start a fetch and show the loading row. Other
     * stories render summary paragraphs, an optional video, a read-in-web button, the share block,
     * and either the cached similar-news results or a fetch with the loading row.
     */
    private void populateItems() {
        boolean videoAdded = false;
        loadingComponent = new GenericViewComponent("", R.layout.layout_inews_loading);

        List<NewsComponent> items = new ArrayList<>();
        items.addAll(buildHeaderComponents());
        if (news.isDisplayedFullOnAndroid()) {
            if (news.getInstantNews() != null) {
                items.addAll(buildInstantNewsComponents());
            } else {
                fetchInstantNews();
                items.add(loadingComponent);
            }
        } else {
            //show content
            String text = getContentText(news);
            // A separator follows paragraph i only when i is neither first nor last. Example: four
            // paragraphs give P0, P1, separator, P2, separator, P3, so there is none between the
            // first two. Blank paragraphs add nothing and also get no separator.
            String[] split = text.split("\n\n");
            for (int i = 0; i < split.length; i++) {
                String paragraph = split[i];
                if (!TextUtils.isEmpty(paragraph.trim())) {
                    items.add(new ParagraphComponent(paragraph, false));
                    if (i > 0 && i != split.length - 1) {
                        items.add(new GenericViewComponent("", R.layout.layout_inews_paragraph_separator));
                    }
                }
            }

            if (!TextUtils.isEmpty(news.getVideoURL())) {
                //add video to items
                NewsSection videoSection = new NewsSection();
                videoSection.setType(NewsSection.Type.VIDEO);
                videoSection.setSrc(news.getVideoURL());
                items.add(new VideoComponent(videoSection, imageWidth));
                videoAdded = true;
            }
            //add readmore unless only a video was added without a summary
            if (!videoAdded || !TextUtils.isEmpty(news.getSummary())) {
                //add readmore button

                String readInWeb = LanguageUtility.getLocalizedString(getContext(), "en:Read in Web,ne:पुरा समाचार पढ्नुहोस्");
                GenericViewComponent readMore =
                        new GenericViewComponent(readInWeb, R.layout.layout_inews_open_in_web);
                readMore.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebBrowser(NewsDetailFragmentV2.this.news.getLink());
                    }
                });
                items.add(readMore);
            }

            //add header component
            GenericViewComponent header = new GenericViewComponent(
                    "यो सामग्री शेयर गर्नुहोस्", R.layout.layout_inews_share_header);
            ShareComponent shareComponent = new ShareComponent();
            items.add(header);
            items.add(shareComponent);
            // "SUCCESS" means a previous load already stored the results on this item, so they are
            // rebuilt from the item without a new request. Any other status, including an earlier
            // error string, starts a new fetch.
            if ("SUCCESS".equals(news.getSimilarNewsLoadStatus())) {
                items.addAll(buildAdComponents());
                if (news.getSmartActions() != null) {
                    items.addAll(buildSmartActionComponents(news.getSmartActions()));
                }
                if (news.getSimilarNewsItems() != null && news.getSimilarNewsItems().size() > 0) {
                    items.addAll(buildSimilarNewsComponents(news.getSimilarNewsItems()));
                }
            } else {
                loadSimilarNews(news);
                items.add(loadingComponent);
            }
        }
        adapter.addItems(items);
    }

    /**
     * Builds, in order: the title header, an optional kicker, the byline, a share row and an
     * optional cover image. The byline is an HTML fragment such as "by <font
     * color='#e91e63'>author</font> • " followed by the formatted time. The author part is dropped
     * when the author is empty.
     */
    private List<NewsComponent> buildHeaderComponents() {
        List<NewsComponent> components = new ArrayList<>();
        //add header
        components.add(new NewsHeaderComponent(news, imageWidth));

        //add clickbait header
        String kicker = news.getKicker();
        if (!TextUtils.isEmpty(kicker)) {
            components.add(new GenericViewComponent(kicker, R.layout.layout_inews_header_kicker));
        }

        //add byline
        String timeText = NewsUtil.formatItemTime(news);
        String by = "";
        if (!TextUtils.isEmpty(news.getAuthor())) {
            by = "by " + "<font color='#e91e63'>" + news.getAuthor() + "</font> • ";
        }
        by += timeText;
        components.add(new GenericViewComponent(by, R.layout.layout_inews_header_byline));

        //add share component
        components.add(new ShareComponent());

        //add header image
        if (!TextUtils.isEmpty(news.getImage_url())) {
            NewsSection section = new NewsSection();
            section.setType(NewsSection.Type.IMAGE);
            section.setSrc(news.getImage_url());
            section.setBackgroundColor(news.getBackgroundColor());
            if (!TextUtils.isEmpty(news.getImgCaption())) {
                section.setCaption(news.getImgCaption());
            }
            if (!TextUtils.isEmpty(news.getImgFooter())) {
                section.addAttribute("footer", news.getImgFooter());
            }
            components.add(new ImageComponent(section, imageWidth));
        }
        return components;
    }

    /**
     * Requests the instant article under getInstantNewsKey(). onInstantNewsLoadedEvent compares
     * the event's key with the same value, so only this story's result is applied.
     */
    private void fetchInstantNews() {
        if (news.getInstantNews() == null) {
            LogUtils.debug("NewsListFragment", "Instant querying from server");
            NewsStore.getInstance().fetchInstantNews(String.valueOf(news.getId()), getInstantNewsKey());
        }
    }

    private String getInstantNewsKey() {
        if (news == null) {
            return null;
        } else {
            return "instant-news-" + news.getId();
        }
    }

    /**
     * Chooses one configured detail ad per call, in turn, using the shared static index; an empty
     * registry list returns an empty list. Example: with 3 requests and index 2, request 2 is
     * used, the index becomes 3 and is reset to 0. The modulo keeps the pick in range if the list
     * shrank since the last call. A resolved type outside the three handled ones yields an empty
     * list.
     */
    private List<NewsComponent> buildAdComponents() {
        List<NativeAdRequest> newsDetailAds =
                NativeAdRegistry.getInstance()
                        .getNewsDetailAds(getActivity());
        List<NewsComponent> adComponents;
        if (newsDetailAds.size() < 1) {
            adComponents = Collections.emptyList();
        } else {
            NativeAdRequest request = newsDetailAds.get(adRotationIndex % newsDetailAds.size());
            NativeAdRequest adRequest = HamroNativeAdManagerFactory.getInstance().resolve(request);
            adRotationIndex++;
            if (adRotationIndex >= newsDetailAds.size()) {
                adRotationIndex = 0;
            }
            adComponents = new ArrayList<>();
            if (adRequest.getAdType().equals(NativeAdType.GOOGLE_APP_INTALL)) {
                adComponents.add(new NativeAdvancedAdComponent(adRequest, imageWidth, true));
            } else if (adRequest.getAdType().equals(NativeAdType.FACEBOOK)) {
                adComponents.add(new FacebookNativeAdComponent(adRequest, imageWidth));
            } else if (adRequest.getAdType().equals(NativeAdType.MOPUB)) {
                adComponents.add(new MoPubNativeAdComponent(adRequest, imageWidth));
            }
        }
        return adComponents;
    }


    private void removeLoadingComponent() {
        adapter.removeItem(loadingComponent);
    }

    /**
     * Turns each instant-article section into at most one row, except that a plain paragraph after
     * another plain paragraph gets a separator row first. Sections with a null type or missing
     * data are skipped. A type with no case in the switch adds no row but still becomes
     * prevSection. The similar-news list from the instant payload is copied onto the story so that
     * openSimilarNews can build its pager list from it.
     */
    private List<NewsComponent> buildInstantNewsComponents() {
        List<NewsComponent> components = new ArrayList<>();
        if (news.getInstantNews() != null && news.getInstantNews().getSections() != null) {
            NewsSection prevSection = null;
            for (NewsSection section : news.getInstantNews().getSections()) {
                if (section.getType() == null) {
                    continue;
                }
                // skipped sections do not become the previous section
                switch (section.getType()) {
                    case AD: {
                        if (!TextUtils.isEmpty(section.getPlacementId()) && !TextUtils.isEmpty(section.getNetworkName())) {
                            NativeAdRequest newsDetailAd = createAdRequest(section.getNetworkName(), section.getPlacementId());
                            if (newsDetailAd != null) {
                                newsDetailAd = HamroNativeAdManagerFactory.getInstance().resolve(newsDetailAd);
                                if (newsDetailAd.getAdType().equals(NativeAdType.GOOGLE_APP_INTALL)) {
                                    components.add(new NativeAdvancedAdComponent(newsDetailAd, imageWidth, true));
                                } else if (newsDetailAd.getAdType().equals(NativeAdType.FACEBOOK)) {
                                    components.add(new FacebookNativeAdComponent(newsDetailAd, imageWidth));
                                } else if (newsDetailAd.getAdType().equals(NativeAdType.MOPUB)) {
                                    components.add(new MoPubNativeAdComponent(newsDetailAd, imageWidth));
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    break;
                    case YOUTUBE: {
                        if (!TextUtils.isEmpty(section.getSrc())) {
                            components.add(new VideoComponent(section, imageWidth));
                        } else {
                            continue;
                        }
                    }
                    break;
                    case IMAGE: {
                        // Skips an image whose source equals the story's cover image, because
                        // buildHeaderComponents already shows that image.
                        if (!TextUtils.isEmpty(section.getSrc()) &&
                                !section.getSrc().equals(news.getImage_url())) {
                            //we dont need to show the cover image
                            components.add(new ImageComponent(section, imageWidth));
                        } else {
                            continue;
                        }
                    }
                    break;
                    case IFRAME: {
                        if (!TextUtils.isEmpty(section.getContent())) {
                            components.add(new WebViewComponent(section, imageWidth));
                        } else {
                            continue;
                        }
                    }
                    break;
                    case HTML: {
                        if (!TextUtils.isEmpty(section.getContent())) {
                            components.add(new WebViewComponent(section, imageWidth));
                        } else {
                            continue;
                        }
                    }
                    break;
                    case TWITTER: {
                        if (!TextUtils.isEmpty(section.getAttribute("tweetID"))) {
                            components.add(new TweetComponent(section, imageWidth));
                        } else {
                            continue;
                        }
                    }
                    break;
                    case PARAGRAPH: {
                        if (!TextUtils.isEmpty(section.getAttribute("blockQuote"))) {
                            components.add(new GenericViewComponent(section.getContent(), R.layout.layout_inews_blockquote));
                        } else {
                            if (prevSection != null) {
                                if (prevSection.getType() == NewsSection.Type.PARAGRAPH) {
                                    if (TextUtils.isEmpty(prevSection.getAttribute("blockQuote"))) {
                                        components.add(new GenericViewComponent(section.getContent(),
                                                R.layout.layout_inews_paragraph_separator));
                                    }
                                }
                            }
                            components.add(new ParagraphComponent(section.getContent(), true));
                        }
                    }
                    break;
                }
                prevSection = section;
            }
            // Only add share section if there are more than 3 components (sections) in instant news.
            if (components.size() > 3) {
                String shareHeaderText = "यो सामग्री शेयर गर्नुहोस्";
                GenericViewComponent header = new GenericViewComponent(shareHeaderText, R.layout.layout_inews_share_header);
                ShareComponent shareComponent = new ShareComponent();
                NewsComponent lastItem = components.get(components.size() - 1);
                if (lastItem instanceof FacebookNativeAdComponent
                        || lastItem instanceof NativeAdvancedAdComponent
                        || lastItem instanceof MoPubNativeAdComponent) {
                    components.add(components.size() - 1, header);
                    components.add(components.size() - 1, shareComponent);
                } else {
                    components.add(header);
                    components.add(shareComponent);
                }
            }
            if (news.getInstantNews().getSmartAtions() != null) {
                components.addAll(buildSmartActionComponents(news.getInstantNews().getSmartAtions()));
            }
            if (news.getInstantNews().getSimilarNewsItems() != null) {
                news.setSimilarNewsItems(news.getInstantNews().getSimilarNewsItems());
                components.addAll(buildSimilarNewsComponents(news.getInstantNews().getSimilarNewsItems()));
            }
        }

        return components;
    }

    /**
     * Lays out 300 extra pixels off-screen when the default extra space is zero, so rows beyond
     * the visible area are prepared ahead of scrolling.
     */
    private static class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            int extra = super.getExtraLayoutSpace(state);
            if (extra == 0) {
                return 300;
            } else {
                return extra;
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

                private static final float SPEED = 3f;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel. Three per dpi is quicker than the library's
                    // default of 25 per dpi; at 480 dpi that is 0.00625 ms per pixel, or about 6
                    // ms for 1000 px.
                    return SPEED / displayMetrics.densityDpi;
                }

            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        // Lets RecyclerView prefetch up to eight rows of a nested list ahead of time.
        linearLayoutManager.setInitialPrefetchItemCount(8);
        return linearLayoutManager;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // notifyDataSetChanged runs only when the fragment is attached and has a story; see
        // refreshAdapter.
        refreshAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // position comes from the saved state first, then from the intent's "mPosition" extra,
        // which overrides it when present. The activity's "isShowingSimilarNews" extra adds
        // margins to the list.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("mPosition", position);
            adAdded = savedInstanceState.getBoolean("isAdAdded", false);
        }

        imageWidth = Utility.getScreenWidthDp(getActivity());

        position = getActivity().getIntent().getIntExtra("mPosition", position);
        showingSimilarNews = getActivity().getIntent().getBooleanExtra("isShowingSimilarNews", false);

        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view;
        // Pull-to-refresh starts disabled. The listener is still attached below, and onRefresh
        // re-requests similar news.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        if (showingSimilarNews) {
            int sidePadding = Utility.dpToPx(recyclerView.getContext(), 16);
            int topPadding = Utility.dpToPx(recyclerView.getContext(), 24);
            Utility.setMargins(recyclerView, sidePadding, topPadding, sidePadding, 0);
        }
        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);


        adapter = new MultiRowAdaptor<NewsComponent, PartDefinition>() {
            @Override
            public PartDefinition convert(NewsComponent newsComponent) {
                return newsComponent.getPartDefinition();
            }

            @Override
            public void onRowClick(NewsComponent newsComponent, View v, Bundle data) {
                handleComponentClick(newsComponent, v, data);
            }
        };
        recyclerView.setAdapter(adapter);

        // When setNewsData was not called, the story is taken from the list cached under the
        // intent's "news_list_key". It is used only if position is a valid index, so an
        // out-of-range position leaves news null and onResume then finishes the activity.
        if (news == null && getActivity() != null) {
            String activityNewsListKey = getActivity().getIntent().getStringExtra("news_list_key");
            List<NewsItem> newsList = (List<NewsItem>) TempObjectCache.getInstance().getObject(activityNewsListKey);
            if (newsList != null && position <= newsList.size() - 1) {
                news = newsList.get(position);
            }
        }
        populateItems();
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * Releases the adapter and views. The bus is unregistered in onPause, which runs before this,
     * so the event handlers are not reached after the adapter is nulled.
     */
    @Override
    public void onDestroyView() {
        adapter.onDestroy();
        adapter = null;
        loadingComponent = null;
        recyclerView.removeAllViews();
        recyclerView = null;
        layoutManager = null;
        super.onDestroyView();
    }


    /**
     * Ignores results for other stories by key. On success it stores the instant article on the
     * story and appends its rows. On a non-empty error message it falls back to a summary layout
     * like populateItems: paragraphs, optional video, an always-present read-in-web button, the
     * share block, an ad, and any smart actions and similar stories already stored on the story.
     */
    @Subscribe
    public void onInstantNewsLoadedEvent(InstantNewsFetchResultEvent instantNewsLoadedEvent) {
        //check if key matches
        if (TextUtils.equals(instantNewsLoadedEvent.getKey(), getInstantNewsKey())) {
            removeLoadingComponent();
            if (TextUtils.isEmpty(instantNewsLoadedEvent.getMessage())) {
                LogUtils.debug("NewsListFragment", "Instant news loaded from server.");
                news.setInstantNews(instantNewsLoadedEvent.getNews());
                adapter.addItems(buildInstantNewsComponents());
            } else {
                List<NewsComponent> items = new ArrayList<>();
                //add paragraphs
                String text = getContentText(news);
                String[] split = text.split("\n\n");
                for (int i = 0; i < split.length; i++) {
                    String paragraph = split[i];
                    if (!TextUtils.isEmpty(paragraph.trim())) {
                        items.add(new ParagraphComponent(paragraph, false));
                        if (i > 0 && i != split.length - 1) {
                            items.add(new GenericViewComponent("", R.layout.layout_inews_paragraph_separator));
                        }
                    }
                }

                if (!TextUtils.isEmpty(news.getVideoURL())) {
                    //add video to items
                    NewsSection videoSection = new NewsSection();
                    videoSection.setType(NewsSection.Type.VIDEO);
                    videoSection.setSrc(news.getVideoURL());
                    items.add(new VideoComponent(videoSection, imageWidth));
                }

                //add readmore button
                String readInWeb = LanguageUtility.getLocalizedString(getContext(), "en:Read in Web,ne:पुरा समाचार पढ्नुहोस्");
                GenericViewComponent readMore = new GenericViewComponent(readInWeb,
                        R.layout.layout_inews_open_in_web);
                readMore.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebBrowser(news.getLink());
                    }
                });
                items.add(readMore);

                //add header component
                GenericViewComponent header = new GenericViewComponent(
                        "यो सामग्री शेयर गर्नुहोस्", R.layout.layout_inews_share_header);
                ShareComponent shareComponent = new ShareComponent();
                items.add(header);
                items.add(shareComponent);
                adapter.addItems(items);
                adapter.addItems(buildAdComponents());

                if (news.getSmartActions() != null && !news.getSmartActions().isEmpty()) {
                    adapter.addItems(buildSmartActionComponents(news.getSmartActions()));
                }
                if (news.getSimilarNewsItems() != null && !news.getSimilarNewsItems().isEmpty()) {
                    adapter.addItems(buildSimilarNewsComponents(news.getSimilarNewsItems()));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        openWebBrowser(news.getLink());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Because the bus registration is dropped here, fetch results that arrive while the page
        // is paused are not applied and the loading row stays.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadSimilarNews(news);
    }

    /**
     * Matches the event to this story by id. Either outcome removes the loading row and stops the
     * refresh spinner. An error is stored as the load status, so the next populateItems retries,
     * and adds one ad at most once. Success stores "SUCCESS", appends an ad each time, and saves
     * and shows any smart actions and similar stories from the response.
     */
    @Subscribe
    public void onRelatedNewsResult(SimilarNewsFetchEvent similarNewsResultEvent) {
        long requestId = similarNewsResultEvent.getRequestId();
        if (news == null || requestId != news.getId()) {
            return;
        }
        removeLoadingComponent();
        swipeRefreshLayout.setRefreshing(false);
        news.setLoadingSimilarNews(false);
        if (!TextUtils.isEmpty(similarNewsResultEvent.getError())) {
            news.setSimilarNewsLoadStatus(similarNewsResultEvent.getError());
            if (!adAdded) {
                adapter.addItems(buildAdComponents());
                adAdded = true;
            }
        } else {
            news.setSimilarNewsLoadStatus("SUCCESS");
            adapter.addItems(buildAdComponents());
            if (similarNewsResultEvent.getResponse().getActions() != null
                    && !similarNewsResultEvent.getResponse().getActions().isEmpty()) {
                news.setSmartActions(similarNewsResultEvent.getResponse().getActions());
                adapter.addItems(buildSmartActionComponents(news.getSmartActions()));
            }
            if (similarNewsResultEvent.getResponse().getItems() != null) {
                news.setSimilarNewsItems(similarNewsResultEvent.getResponse().getItems());
                adapter.addItems(buildSimilarNewsComponents(news.getSimilarNewsItems()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the @Subscribe handlers run only while
        // the page is resumed.
        BusProvider.getBus().register(this);
        if (news == null) {
            LogUtils.debug("NewsListFragment", "News is empty, closing activity");
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mPosition", position);
        // The list key is stored along with position and adAdded; onCreateView reads back only
        // position and adAdded.
        outState.putString("mNews_list_key", newsListKey);
        outState.putBoolean("isAdAdded", adAdded);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (news != null) {
            sendEvent("news", "view", news.getSource(), 1L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears only the handler field; the delayed analytics and up-count tasks on uiHandler are
        // cancelled only through setUserVisibleHint(false).
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getBackendTableName() {
        return null;
    }

    /**
     * Must be called before onCreateView for the given story to be used instead of the cached-list
     * lookup there.
     */
    public void setNewsData(NewsItem newsDetail, int position, String newsListKey) {
        this.news = newsDetail;
        this.position = position;
        this.newsListKey = newsListKey;
    }

    /**
     * Builds a list holding the current story followed by its similar stories, and finds the
     * tapped one by matching links (0 when none matches). It caches the list under "news_list"
     * plus the current id and opens a new detail screen on it. When this page is itself a
     * similar-news screen, its host activity is finished, so the new screen replaces it instead of
     * stacking on top.
     */
    protected void openSimilarNews(SimilarNewsComponent component) {
        NewsItem item = component.getNewsItem();
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        List<NewsItem> items = new ArrayList<>(news.getSimilarNewsItems().size() + 1);
        items.add(news);
        items.addAll(news.getSimilarNewsItems());

        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            NewsItem newsItem = items.get(i);
            if (newsItem.getLink().equals(item.getLink())) {
                position = i;
                break;
            }
        }
        intent.putExtra("position", position);
        String newsListKey = getNewsListKey();
        TempObjectCache.getInstance().addObject(newsListKey,
                new ArrayList<>(items));
        intent.putExtra("news_list_key", newsListKey);
        intent.putExtra("isShowingSimilarNews", true);
        intent.putExtra("name",
                Utilities.localize(getString(com.norvofen.library.R.string.newsDetailFragmentV2_title)));
        //navigate to internal
        getActivity().startActivity(intent);
        sendEvent("SimilarNews", "News-Detail-Similar-Open",
                position + "@" + news.getLink(), 1L);
        if (showingSimilarNews) {
            try {
                final NewsDetailActivity newsDetailActivity = (NewsDetailActivity) getActivity();
                if (newsDetailActivity != null) {
                    newsDetailActivity.finish();
                }
            } catch (ClassCastException ex) {
                //ignore
            }
        }
    }

    public void setShowingSimilarNews(boolean showingSimilarNews) {
        this.showingSimilarNews = showingSimilarNews;
    }

    /**
     * Closes the login prompt dialog tagged "dialog" if it is still showing.
     */
    @Override
    protected void afterLoginProcedure(String str) {
        LogUtils.debug("NewsListFragment", "after login procedure invoked");
        FacebookNotLoggedInDialog facebookNotLoggedInDialog =
                (FacebookNotLoggedInDialog) getActivity().getSupportFragmentManager()
                        .findFragmentByTag("dialog");
        if (facebookNotLoggedInDialog != null) {
            facebookNotLoggedInDialog.dismiss();
        }
    }

    protected String getNewsListKey() {
        return "news_list" + news.getId();
    }

    @Override
    protected boolean isFacebookEnabled() {
        return true;
    }

    @Override
    public String getFragmentTrackingName() {
        return "NewsDetailFragment";
    }

    /**
     * Posts the story id to upCountUrl and records it in NewsTracker only after the post returns
     * without IOException. A failure is only logged, so the story stays uncounted.
     */
    public static class UpCountTask implements Runnable {

        private NewsItem newsItem;

        public UpCountTask(NewsItem newsItem) {
            this.newsItem = newsItem;
        }

        @Override
        public void run() {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", newsItem.getId() + "");
                DownloadUtil.makePost(upCountUrl, map);
                NewsTracker.markUpCounted(newsItem.getId());
            } catch (IOException e) {
                e.printStackTrace();
                //ignore
            }
        }
    }

    private void refreshAdapter() {
        if (!isAdded() || news == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void syncData() {
        refreshAdapter();
    }

    /**
     * Sets the inherited loaded flag that sendAnalytics checks. Becoming visible posts analytics
     * after 10 s and, for fully shown stories not opened from a push notification, an up-count
     * after 30 s. Becoming hidden removes both pending tasks. The log line reads news.getTitle(),
     * so the story must be set before the pager calls this.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        loaded = isVisibleToUser;
        boolean push = false;
        String medium = null;
        if (getActivity() != null) {
            medium = getActivity().getIntent().getStringExtra("medium");
            if ("push_notification".equals(medium)) {
                push = true;
            }
        }
        LogUtils.debug("HamroAnalytics", "Visibility : " + isVisibleToUser + " | " + news.getTitle() + " medium = " + medium);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //handle analytics
            analyticsTask = new AnalyticsPostingTask(this, news);
            uiHandler.postDelayed(analyticsTask, 10 * 1000);
            if (news.isDisplayedFullOnAndroid() && !push) {
                upCountTask = new UpCountDelayedTask(this, news);
                uiHandler.postDelayed(upCountTask, 30 * 1000);
            }
        } else {
            if (analyticsTask != null) {
                uiHandler.removeCallbacks(analyticsTask);
            }
            if (upCountTask != null) {
                uiHandler.removeCallbacks(upCountTask);
            }
        }
    }
}
