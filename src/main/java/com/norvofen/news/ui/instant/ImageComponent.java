/*
 * Shows an image section of an article as a list row, with an optional caption and footer. The
 * component holds a NewsSection and the width to draw the image at. Its definition builds a
 * binder, which creates a click listener once in prepare and hands the section and listener to the
 * holder, and a view layout that inflates a fixed layout. The holder sets the background color and
 * the caption and footer visibility. It sizes the image view from the section's aspect ratio and
 * the width, and loads a matching image URL with Picasso. Tapping the image reports an openImage
 * action to the adapter.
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
import android.widget.TextView;

import com.norvofen.HamroUtils;
import com.norvofen.Utilities;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.news.model.NewsSection;
import com.squareup.picasso.Picasso;

public class ImageComponent implements NewsComponent<PartDefinition<NewsComponent>> {

    private final NewsSection section;
    /**
     * Width in pixels the image view is set to; the height follows from it.
     */
    private final int imageWidth;

    public ImageComponent(NewsSection section, int imageWidth) {
        this.section = section;
        this.imageWidth = imageWidth;
    }

    public NewsSection getSection() {
        return section;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition(imageWidth);
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final int imageWidth;

        ComponentDefinition(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public Binder newBinder(NewsComponent component) {
            return new ComponentBinder(component);
        }

        @Override
        public Binder createBinder(Object o) {
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new ComponentViewLayout(imageWidth);
        }

        public static class ComponentBinder implements Binder {
            public ImageComponent component;
            private View.OnClickListener clickListener;
            /**
             * Guards prepare so the listener is made only once per binder, however often prepare
             * runs.
             */
            private boolean prepared = false;

            public ComponentBinder(NewsComponent component) {
                this.component = (ImageComponent) component;
            }

            @Override
            public void prepare(final BinderContext binderContext) {
                if (!prepared) {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("action", "openImage");
                            // The adapter receives this row, the tapped view and a bundle whose
                            // action key is openImage.
                            binderContext.getAdaptor().onRowClick(component, v, extras);
                        }
                    };
                }
                prepared = true;
            }

            public void bindHolder(ComponentViewHolder holder) {
                holder.bindSection(component.getSection());
                // If prepare has not run yet the listener is still null, and setting it removes
                // any listener a recycled holder had.
                holder.setClickListener(clickListener);
            }

            @Override
            public void onViewRecycled() {
            }

            @Override
            public void bind(RecyclerView.ViewHolder holder) {
                bindHolder((ComponentViewHolder) holder);
            }
        }

        public static class ComponentViewLayout implements ViewLayout {
            private final int imageWidth;

            ComponentViewLayout(int imageWidth) {
                this.imageWidth = imageWidth;
            }

            public ComponentViewHolder createViewHolder(Context context, ViewGroup parent) {
                // The parent is given only for layout params; attachToRoot false leaves adding the
                // view to the RecyclerView.
                View root = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                return new ComponentViewHolder(root, imageWidth);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                return R.layout.layout_inews_image;
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            public ImageView pictureView;
            public TextView captionView;
            public TextView footerView;
            public View captionSeparator;
            private final int imageWidth;

            public ComponentViewHolder(View itemView, int imageWidth) {
                super(itemView);
                pictureView = itemView.findViewById(R.id.image_picture);
                captionView = itemView.findViewById(R.id.image_caption);
                footerView = itemView.findViewById(R.id.image_footer);
                captionSeparator = itemView.findViewById(R.id.image_caption_separator);
                this.imageWidth = imageWidth;
            }

            public void setClickListener(View.OnClickListener listener) {
                // Only the picture is clickable; caption and footer get no listener.
                pictureView.setOnClickListener(listener);
            }

            public void bindSection(NewsSection section) {
                // Every view state is set on each bind, in both branches, because a recycled
                // holder still shows the previous section's state.
                pictureView.setVisibility(View.VISIBLE);
                pictureView.setContentDescription(section.getAlt());
                if (!TextUtils.isEmpty(section.getBackgroundColor())) {
                    // A color string that parseColor does not recognise counts as none.
                    try {
                        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and some color
                        // names.
                        pictureView.setBackgroundColor(Color.parseColor(section.getBackgroundColor()));
                    } catch (IllegalArgumentException e) {
                        pictureView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else
                    pictureView.setBackgroundColor(Color.TRANSPARENT);
                if (TextUtils.isEmpty(section.getCaption())) {
                    captionView.setVisibility(View.GONE);
                    captionSeparator.setVisibility(View.GONE);
                } else {
                    captionView.setVisibility(View.VISIBLE);
                    captionSeparator.setVisibility(View.VISIBLE);
                    HamroUtils.setRichText(captionView, section.getCaption());
                }
                // The footer is read as a free-form section attribute; missing or empty hides the
                // view.
                String footer = section.getAttribute("footer");
                if (!TextUtils.isEmpty(footer)) {
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setText(footer);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                // Fall back to a 0.6 aspect ratio when the image size is unknown
                float ratio;
                if(section.getWidth() != 0 && section.getHeight() != 0) {
                    // Example: an 800x600 source gives ratio 0.75, and with imageWidth 360 the
                    // view becomes 360x270.
                    ratio = section.getHeight() / (float) (section.getWidth());
                } else {
                    ratio = 0.6f;
                }
                int width = imageWidth;
                // The cast truncates: ratio 0.6 and width 333 give 199.8, so the height is 199.
                int height = (int) (ratio * width);
                // Floor for very wide images: ratio 0.3 at width 360 gives 108, which is raised to
                // 150, so the view's shape no longer matches the image.
                if (height < 150) {
                    height = 150;
                }
                HamroUtils.setViewSize(pictureView, width, height);

                // The image is requested at the view's size, with each dimension passed through
                // Utilities.convertSize.
                String url = ImageURLGenerator.getImageUrl(section.getSrc(),
                        Utilities.convertSize(width), Utilities.convertSize(height));

                Picasso picasso = CustomPicasso.INSTANCE.getPicasso(pictureView.getContext());
                // RGB_565 stores two bytes per pixel and drops alpha, which halves bitmap memory
                // compared with ARGB_8888.
                picasso.load(url).config(Bitmap.Config.RGB_565).into(pictureView);
            }
        }
    }
}
