/*
 * Shows one news section as an embedded web page inside a row of a multi-row RecyclerView list.
 * ComponentDefinition supplies a ComponentBinder and a ComponentViewLayout, and the layout's
 * ComponentViewHolder gives the binder an empty container. On the first bind, the binder builds a
 * sized and configured WebView and stores it on the WebViewComponent. Later binds resume that same
 * WebView and move it into whichever holder is shown. Recycling a row only pauses the view.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvofen.HamroUtils;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.news.model.NewsSection;

public class WebViewComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private final NewsSection section;
    /**
     * Null until the first bindView; after that the one WebView is kept here and reused for every
     * later bind, so its page is not reloaded.
     */
    private WebView webView;
    private final int width;

    public WebViewComponent(NewsSection section, int width) {
        this.section = section;
        this.width = width;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        // A new definition is made on each call; it carries only the width.
        return new ComponentDefinition(width);
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final int width;

        ComponentDefinition(int width) {
            this.width = width;
        }

        public Binder newBinder(NewsComponent data) {
            return new ComponentBinder(data, width);
        }

        @Override
        public Binder createBinder(Object o) {
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new ComponentViewLayout();
        }

        public static class ComponentBinder implements Binder {

            public WebViewComponent component;
            private final int width;

            public ComponentBinder(NewsComponent component, int width) {
                // The cast means this binder works only with WebViewComponent; any other
                // NewsComponent throws ClassCastException here.
                this.component = (WebViewComponent) component;
                this.width = width;
            }

            @Override
            public void prepare(BinderContext binderContext) {

            }

            @Override
            public void bind(RecyclerView.ViewHolder holder) {
                bindView((ComponentViewHolder) holder);
            }

            public void bindView(ComponentViewHolder holder){
                if (component.webView == null) {
                    WebView webView = (WebView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.layout_inews_webview, null, false);
                    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The 32 is taken off only for the size passed to HamroUtils.setViewSize; the height
                    // scaling below uses the full width.
                    int framedWidth = width - 32;
                    int sectionWidth = component.section.getWidth();
                    int sectionHeight = component.section.getHeight();

                    // Scale the section height to the available width, clamped to 120..1200
                    if (sectionWidth != 0 && sectionHeight != 0) {
                        // The product and division are done in int arithmetic before the float
                        // multiply, so the result is already truncated. For example, height 300,
                        // width 1080 and section width 640 give 324000 / 640 = 506.
                        sectionHeight = Math.round(sectionHeight * width / sectionWidth * 1.0f);
                    } else if (sectionHeight <= 0) {
                        // Reached only when a dimension is zero and the height is not positive;
                        // width 1080 gives 594. If the width is zero but the height is positive,
                        // the raw height is kept.
                        sectionHeight = Math.round(width * 0.55f);
                    }
                    // A width of 200 with no section size gives 110 here, which is raised to 120.
                    if (sectionHeight < 120) {
                        sectionHeight = 120;
                    } else if (sectionHeight > 1200) {
                        sectionHeight = 1200;
                    }
                    HamroUtils.setViewSize(webView, framedWidth, sectionHeight);

                    // The app cache is capped at 5 MB, stored in the application's cache
                    // directory, and JavaScript is on.
                    webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
                    webView.getSettings().setAppCachePath(FreeKickApplication.getInstance().getCacheDir().getAbsolutePath());
                    webView.getSettings().setAllowFileAccess(false);
                    webView.getSettings().setAppCacheEnabled(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The mixed-content setting exists only from API 21, so older devices skip
                        // it.
                        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    webView.setVerticalScrollBarEnabled(true);
                    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    webView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                    WebSettings webSettings = webView.getSettings();
                    // Pinch zoom works without the on-screen zoom buttons.
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setSupportZoom(true);


                    // Stored before loading, so any later bind takes the resume branch instead of
                    // building a new view.
                    component.webView = webView;
                    // A URL in src wins over inline content. If both are empty, the view stays
                    // blank.
                    if (!TextUtils.isEmpty(component.section.getSrc())) {
                        component.webView.loadUrl(component.section.getSrc());
                    } else if (!TextUtils.isEmpty(component.section.getContent())) {
                        // Inline HTML gets a fixed base URL, so its relative links resolve against
                        // that origin.
                        component.webView.loadDataWithBaseURL("http://news-site.example", component.section.getContent(), "text/html", "utf-8", null);
                    }
                } else {
                    // Matches the onPause in onViewRecycled.
                    component.webView.onResume();
                }
                // Runs on first and repeat binds, because the holder may differ from the one that
                // last showed this view.
                holder.attachWebView(component);
            }

            @Override
            public void onViewRecycled() {
                if (component.webView != null) {
                    // The view is paused but stays in its container; attachWebView detaches it on
                    // the next bind.
                    component.webView.onPause();
                }
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            ViewGroup container;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                // The container id comes from the design support library's resources.
                container = itemView.findViewById(android.support.design.R.id.container);
            }

            public void attachWebView(WebViewComponent webViewComponent) {
                // Clearing first keeps at most one web view in this row.
                container.removeAllViews();
                if (webViewComponent.webView != null) {
                    ViewGroup parent = (ViewGroup) webViewComponent.webView.getParent();
                    if (parent != null) {
                        // A view can have only one parent, so addView would throw if the view
                        // stayed attached. This removes every child of the old container, not just
                        // the web view.
                        parent.removeAllViews();
                    }
                    container.addView(webViewComponent.webView);
                }
            }
        }

        public static class ComponentViewLayout implements ViewLayout {
            @Override
            public int getLayout() {
                // This row inflates only an empty container; the web view is added at bind time.
                return R.layout.layout_inews_view_container;
            }

            public ComponentViewHolder createViewHolder(Context context, ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                return new ComponentViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }
        }
    }
}
