/*
 * Shows a tappable video thumbnail for a NewsSection, sized to the list width. The width given to
 * the component passes through ComponentDefinition and ComponentViewLayout into each holder. There
 * bindSection works out the thumbnail's pixel size from that width and from the section's own
 * width and height. The thumbnail URL comes from the section's "thumbnail" attribute or, when that
 * is empty, from HamroUtils.getVideoThumbnailUrl applied to the section src. A tap reports to the
 * adaptor's onRowClick with action "open_youtube".
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvofen.HamroUtils;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LogUtils;
import com.norvofen.news.model.NewsSection;

public class VideoComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private static String TAG = "VideoComponent";
    private final NewsSection section;
    /**
     * Passed on to each ComponentDefinition. Holders subtract 32 from it to get the thumbnail
     * width in pixels.
     */
    private final int width;

    public VideoComponent(NewsSection section, int width) {
        this.section = section;
        this.width = width;
    }

    public NewsSection getSection() {
        return section;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition(width);
    }

    public static class ComponentDefinition implements SinglePartDefinition<NewsComponent, ComponentDefinition.ComponentViewHolder> {
        private final int width;

        ComponentDefinition(int width) {
            this.width = width;
        }

        @Override
        public ComponentBinder createBinder(NewsComponent component) {
            return new ComponentBinder(component);
        }

        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new ComponentViewLayout(width);
        }

        public static class ComponentViewLayout implements ViewLayout<ComponentViewHolder>{
            private final int width;
            ComponentViewLayout(int width) {
                this.width = width;
            }

            @Override
            public ComponentViewHolder createLayout(Context context, ViewGroup parent) {
                return inflateHolder(context, parent);
            }

            public ComponentViewHolder inflateHolder(Context context, ViewGroup parent){
                View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                return new ComponentViewHolder(view, width);
            }

            @Override
            public int getLayout() {
                return R.layout.layout_inews_video;
            }
        }

        public static class ComponentBinder implements Binder<ComponentViewHolder> {
            public VideoComponent component;
            private View.OnClickListener clickListener;
            /**
             * Makes sure the listener is built only on the first prepare. A bind before any
             * prepare would attach a null listener.
             */
            private boolean prepared = false;

            public ComponentBinder(NewsComponent component) {
                this.component = (VideoComponent) component;
            }

            @Override
            public void prepare(final BinderContext binderContext) {
                if (!prepared){
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action","open_youtube");
                            binderContext.getAdaptor().onRowClick(component, v, bundle);
                        }
                    };
                }
                prepared = true;
            }

            public void bindContent(ComponentViewHolder holder){
                holder.bindSection(component.getSection());
                holder.setClickListener(clickListener);
            }

            @Override
            public void bind(ComponentViewHolder holder) {
                bindContent(holder);
            }

            @Override
            public void onViewRecycled() {
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            private final int width;
            public ImageView thumbnail;

            public ComponentViewHolder(View itemView, int width) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.video_thumbnail);
                this.width = width;
            }

            public void setClickListener(View.OnClickListener clickListener){
                // Only the thumbnail responds to taps, not the rest of the row.
                thumbnail.setOnClickListener(clickListener);
            }

            public void bindSection(NewsSection section){
                // Made visible first so that a holder hidden by an earlier bind can show again. It
                // is hidden again below if this section has no URL either.
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setContentDescription(section.getAlt());

                if (!TextUtils.isEmpty(section.getBackgroundColor())){
                    // A string Color.parseColor does not accept counts as no color. An empty
                    // value clears whatever background the holder already had.
                    try {
                        thumbnail.setBackgroundColor(Color.parseColor(section.getBackgroundColor()));
                    } catch (IllegalArgumentException e) {
                        thumbnail.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    thumbnail.setBackgroundColor(Color.TRANSPARENT);
                }

                final String src = section.getSrc();
                String thumbnailUrl = section.getAttribute("thumbnail");
                // Falls back from the explicit attribute to a URL derived from src. If both are
                // empty, the thumbnail is hidden.
                if (TextUtils.isEmpty(thumbnailUrl)){
                    thumbnailUrl = HamroUtils.getVideoThumbnailUrl(src);
                }
                LogUtils.debug(TAG, "Thumnail  = "+thumbnailUrl);
                if(!TextUtils.isEmpty(thumbnailUrl)){
                    // The ratio is the section's width over its height, or 1.778 when the height
                    // is zero. Example: a list width of 392 gives a thumbnail width of 360. A
                    // 640x480 section then gives a ratio of 1.333 and a height of 270. A
                    // zero-height section gives 360 / 1.778 = 202.47, truncated to 202.
                    float aspectRatio = (float) (section.getHeight() == 0 ? 1.778 :  (float) section.getWidth() / section.getHeight());
                    int thumbnailWidth = width - 32;
                    int thumbnailHeight = (int) (thumbnailWidth / aspectRatio);
                    // The view is resized before the load so that the image request and the view
                    // use the same pixel size.
                    HamroUtils.setViewSize(thumbnail, thumbnailWidth, thumbnailHeight);
                    String url = ImageURLGenerator.getImageUrl(thumbnailUrl, thumbnailWidth, thumbnailHeight);
                    CustomPicasso.INSTANCE.getPicasso(thumbnail.getContext()).load(url).config(Bitmap.Config.RGB_565).into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                }else {
                    thumbnail.setVisibility(View.GONE);
                }
            }
        }
    }
}
