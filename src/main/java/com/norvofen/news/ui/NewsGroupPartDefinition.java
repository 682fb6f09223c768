/*
 * Expands one NewsRowGroup into the ordered list of row parts shown for it. The news items always
 * come first. If the group has a native ad request, a divider and then one ad part chosen by the
 * request's ad type follow. Next, when there are featured stories, come a featured header and one
 * part per story, and a closing divider always ends the list. An ad type other than the four
 * handled adds only the divider before the ad slot.
 */
package com.norvofen.news.ui;

import com.norvofen.library.multirow.GroupPartDefinition;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.news.model.FeaturedStory;
import com.norvofen.news.model.NewsRowGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsGroupPartDefinition implements GroupPartDefinition<NewsRowGroup> {


    private final int width;

    public NewsGroupPartDefinition(int width) {
        this.width = width;
    }

    private static int maxRows = 6;
    /**
     * Static, so the large/small alternation is shared by every instance and every group in the
     * process, not kept per list.
     */
    private static boolean showLargeAd = true;// flag to determine if next ad should be large or small google app install ad type 

    @Override
    public List<PartDefinition<NewsRowGroup>> getPartDefinitions(NewsRowGroup item) {
        List<PartDefinition<NewsRowGroup>> list = new ArrayList<>();

        list.add(new NewsListMultipleItemInColumnPartDefinition(item, width));
        if (item.getNativeAdRequest() != null) {
            list.add(new NewsListDividerPartDefinition(true));
            if (item.getNativeAdRequest().getAdType() == NativeAdType.GOOGLE_APP_INTALL ||
                    item.getNativeAdRequest().getAdType() == NativeAdType.GOOGLE_CONTENT) {
                NativeAdvancedPartDefinition nativeAdvancedPartDefinition = new NativeAdvancedPartDefinition(item.getNativeAdRequest().getAdType(), width, showLargeAd);
                // Only app-install ads flip the flag, after its current value has been used; three
                // app-install groups in a row get large, small, large, while content ads take the
                // current value and leave it unchanged.
                if (item.getNativeAdRequest().getAdType() == NativeAdType.GOOGLE_APP_INTALL) {
                    showLargeAd = !showLargeAd;
                }
                list.add(nativeAdvancedPartDefinition);
            } else if (item.getNativeAdRequest().getAdType() == NativeAdType.FACEBOOK) {
                list.add(new NativeFacebookPartDefinition(width));
            } else if (item.getNativeAdRequest().getAdType() == NativeAdType.MOPUB) {
                list.add(new NativeMoPubPartDefinition(width));
            }
        }
        // The featured block is skipped when the content is null or its story list is null or
        // empty, so a header never appears without stories.
        if (item.getFeaturedContent() != null &&
                item.getFeaturedContent().getStories() != null && !item.getFeaturedContent().getStories().isEmpty()) {
            list.add(new NewsListFeaturedHeaderPartDefinition(item.getFeaturedContent()));
            for (FeaturedStory featuredStory : item.getFeaturedContent().getStories()) {
                // Each story is wrapped in a one-element list, giving every story its own part.
                list.add(new NewsListFeaturedStoryPartDefinition(Arrays.asList(featuredStory)));
            }
        }

        list.add(new NewsListDividerPartDefinition(true));
        return list;
    }
}
