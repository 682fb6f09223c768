/*
 * Shows a pager of news articles taken from a list that another screen placed in TempObjectCache
 * under the "news_list_key" extra, with one NewsDetailFragmentV2 per article. The start page comes
 * from the "position" extra and the toolbar title from the "name" or "source" extras. Sharing goes
 * through a plain-text chooser, email, or Facebook share and Messenger dialogs, whose results come
 * back through onActivityResult to the CallbackManager and on to shareCallback. Leaving by back or
 * home removes the cached list and shows an interstitial, and onDestroy evicts all pooled native
 * ads.
 */
package com.norvofen.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.norvofen.football.R;
import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.nativeads.pool.HamroNativeAdManager;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.ui.CirclePageIndicator;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.news.NewsDetailFragmentV2;
import com.norvofen.news.model.NewsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class NewsDetailActivity extends AdAwareActivity {
    private static Random random = new Random();
    CirclePageIndicator pageIndicator;
    ViewPager pager;
    MyAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Created in onCreate only when the list is valid and cleared in onDestroy, so callers check
     * it for null.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String source = "";
    /**
     * Key of the shared list in TempObjectCache; removed on back and home so the cache stops
     * holding the list after leaving.
     */
    private String newsListKey = null;
    private Set<String> stringSet = new HashSet<>();
    /**
     * Filled by the adapter with each fragment it creates; weak references let fragments the state
     * adapter discards be collected.
     */
    private List<WeakReference<NewsDetailFragmentV2>> fragmentRefs = new ArrayList<>();
    /*
     * the callbacks under which we will receive notification of the status of
     * the request.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        // Writes the outcome of a Facebook share to the app log as "result:reason".
        private void logResult(String result, String reason) {
            LogUtils.log("NewsDetailActivity", result + ":" + reason);
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = "Error";
            String alertMessage = error.getMessage();
            logResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            // Success is logged through logResult only when Facebook returns a post id; without
            // one only the debug line is written.
            if (result.getPostId() != null) {
                result.getPostId();
                String title = "sucess";
                String alertMessage = "Posted";
                logResult(title, alertMessage);
            }
        }
    };
    private boolean isDarkTheme;

    private void refreshCurrentItem() {
        int currentPosition = pager.getCurrentItem();
        NewsItem item = adapter.items.get(currentPosition);
    }

    /**
     * Shares the page the pager is on. Title and summary are joined and cut to 80 characters plus
     * "...". For example, a 100-character join keeps its first 80, then " -via #NorvoFen", a
     * space and the link follow.
     */
    private void shareCurrentItem() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.setType("text/plain");

        int currentPosition = pager.getCurrentItem();
        NewsItem item = adapter.items.get(currentPosition);

        String content = item.getTitle() + " - " + item.getSummary();
        if (content.length() > 80) {
            content = content.substring(0, 80) + "...";
        }
        content += " -via #NorvoFen";
        sendIntent.putExtra(Intent.EXTRA_TEXT, content + " " + item.getLink());
        // The subject carries the full title and complete content, not the shortened text used in
        // the body.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle() + " - " + item.getCompleteContent());
        startActivity(Intent.createChooser(sendIntent, "Share using"));
        // Analytics records the article's source with each share.
        sendEvent("news_detail", "news", "share", item.getSource(), 1L);
    }

    /**
     * Builds an email with both HTML and plain bodies: the complete content when present,
     * otherwise the trimmed summary, each followed by the article link.
     */
    public void sendEmail(NewsItem item) {
        StringBuilder htmlBody = new StringBuilder();
        String textBody = "";
        if (!TextUtils.isEmpty(item.getCompleteContent())) {
            textBody = item.getCompleteContent();
            htmlBody.append("<pre>" + item.getCompleteContent() + "</pre>");
        } else {
            textBody = item.getTrimedSummary();
            htmlBody.append("<pre>" + item.getTrimedSummary() + "</pre>");
        }
        htmlBody.append("<br/>");
        htmlBody.append("News URL - <a href='" + item.getLink() + "'>" + item.getLink() + "</a>");
        textBody += "\n\n";
        textBody += item.getLink();
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps.
        Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        sendEmailIntent.setType("message/rfc822");

        sendEmailIntent.setData(Uri.parse("mailto:"));
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle() + " - " + "shared via Hamro Patro");
        sendEmailIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlBody.toString());
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, textBody);

        PackageManager packageManager = getPackageManager();
        // resolveActivity returns null when no app can take the intent; starting it anyway would
        // throw ActivityNotFoundException, so the email is skipped without a message.
        if (sendEmailIntent.resolveActivity(packageManager) != null) {
            startActivity(sendEmailIntent);
        }

        // The share is logged even when no email app was found.
        Analytics.logShare("news", "email");

    }

    /**
     * Uses the ShareDialog created in onCreate, so it must not be called when onCreate finished
     * early or after onDestroy, when shareDialog is null.
     */
    public void shareToFacebook(String msg, Uri link) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(link)
                .setQuote(msg)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#norvofen").build())
                .build();
        shareDialog.show(content);
        Analytics.logShare("news", "facebook");
    }

    public void shareToMessenger(String msg, Uri link) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(link)
                .setQuote(msg)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#norvofen").build())
                .build();
        // A new MessageDialog is built per call and registered with the same callbackManager, so
        // its result also reaches shareCallback via onActivityResult.
        MessageDialog dialog = new MessageDialog(this);

        dialog.registerCallback(callbackManager, shareCallback);
        dialog.show(content);
        Analytics.logShare("news", "facebook_messanger");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // callbackManager is null when onCreate finished early or after onDestroy; forwarding is
        // skipped then.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The cached list is dropped before leaving; the adapter holds its own copy, so the pages
        // still on screen are not affected.
        TempObjectCache.getInstance().removeObject(newsListKey);
        displayInterstitial();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_content_frame);
        Toolbar toolbar = findViewById(com.norvofen.library.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        int position = getIntent().getIntExtra("position", 0);
        source = getIntent().getStringExtra("source");
        newsListKey = getIntent().getStringExtra("news_list_key");
        LogUtils.log("NDA", "newsListKey =" + newsListKey);
        List<NewsItem> list = (List<NewsItem>) TempObjectCache.getInstance().getObject(newsListKey);
        // Finishes when the list is missing or the start position is past its end: with 5 items,
        // position 5 or more finishes.
        if (list == null || position > list.size() - 1) {
            finish();
        } else {
            boolean showingSimilarNews = getIntent().getBooleanExtra("isShowingSimilarNews", false);
            // The adapter gets a copy of the cached list, so later removal or changes of the
            // cached entry do not change the pages.
            adapter = new MyAdapter(getSupportFragmentManager(), new ArrayList<NewsItem>(list), newsListKey, showingSimilarNews);
            // Page changes call refreshCurrentItem, which reads the pager's current item.
            pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    refreshCurrentItem();
                }
            };
            pager = findViewById(com.norvofen.library.R.id.pager);
            pager.addOnPageChangeListener(pageIndicator);
            pager.addOnPageChangeListener(pageChangeListener);
            String name = getIntent().getStringExtra("name");
            // The title falls back from the "name" extra to source, then to the default string
            // resource. The result is passed through LanguageUtility.getLocalizedString.
            if (TextUtils.isEmpty(name)) {
                name = source;
            }
            String title = TextUtils.isEmpty(name) ? getResources().getString(com.norvofen.library.R.string.title_NewsDetailActivity) : name;
            title = LanguageUtility.getLocalizedString(this, title);
            setTitle(title);
            pager.setAdapter(adapter);

            // The start page is set after the adapter is attached so the pager knows the page
            // count.
            pager.setCurrentItem(position);
            refreshCurrentItem();
            pageIndicator = findViewById(R.id.indicator);
            LogUtils.log("NewsDetailActivity", "Showing similar news: " + showingSimilarNews);

            // Similar-news mode shows the close icon and a dot indicator tied to the pager;
            // otherwise the indicator is hidden.
            if (showingSimilarNews) {
                if (toolbar != null) {
                    Drawable clearDismissIcon = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
                    clearDismissIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    toolbar.setNavigationIcon(clearDismissIcon);
                }
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setViewPager(pager);

            } else {
                pageIndicator.setVisibility(View.GONE);
            }

            // Interstitials load only when "showAds" is true; the remote-config key, the Facebook
            // unit id and the AdMob default id are handed to the AdAwareActivity loader.
            boolean showInterstitialAd = getIntent().getBooleanExtra("showAds", false);
            if (showInterstitialAd) {
                String defaultAdId = getResources().getString(com.norvofen.library.R.string.news_detail_interstitial_admob);
                loadMediatedInterstitialAdRemoteConfig("interstetial_type_news", getResources().getString(com.norvofen.library.R.string.news_detail_interstitial_facebook), defaultAdId);
            }

            // Created last, after the early-finish check, so Facebook share results are routed to
            // shareCallback only when the list was valid.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.election_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Fields are cleared before super.onDestroy; onActivityResult's null check relies on
        // callbackManager being null from here on.
        adapter = null;
        pageIndicator = null;
        pager = null;
        pageChangeListener = null;
        callbackManager = null;
        shareDialog = null;
        super.onDestroy();
        // Evicts every native ad from the shared pool when this activity ends.
        HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.ALL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Home repeats the back-button path: drop the cached list, show the interstitial, then
            // finish.
            case android.R.id.home:
                TempObjectCache.getInstance().removeObject(newsListKey);
                displayInterstitial();
                finish();
                result = true;
                break;
            case com.norvofen.library.R.id.share:
                shareCurrentItem();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_dark_theme", isDarkTheme);
        super.onSaveInstanceState(outState);
    }

    /**
     * As a FragmentStatePagerAdapter it destroys off-screen fragments and saves their state, so
     * getItem can run again for the same position and each call builds a new fragment.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        List<NewsItem> items;
        String listKey;
        private boolean showingSimilarNews;

        public MyAdapter(FragmentManager fm, List<NewsItem> items, String listKey, boolean isSimilarNews) {
            super(fm);
            this.items = items;
            this.listKey = listKey;
            this.showingSimilarNews = isSimilarNews;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {

            try {
                LogUtils.log("NewsDetailActivity", "Creating New Fragment");
                NewsDetailFragmentV2 fragment = new NewsDetailFragmentV2();
                fragment.setShowingSimilarNews(showingSimilarNews);
                // Each fragment gets its article along with its index in the list and the cache
                // key.
                fragment.setNewsData(items.get(position), position, listKey);

                fragmentRefs.add(new WeakReference<NewsDetailFragmentV2>(fragment));
                return fragment;
            } catch (NullPointerException e) {
                return new Fragment();
            }
        }

    }

}
