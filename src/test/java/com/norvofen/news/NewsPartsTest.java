/*
 * Robolectric tests that bind news rows the way the list does and check what the bound views end
 * up with. The bind helper inflates a definition's layout into a new holder and runs the binder on
 * it. The background helper reads the color an image view was given, so each test can check colors
 * and taps without a RecyclerView. Two tests feed colors in through models parsed by Gson, one
 * color readable and one not; the third binds two components into one holder in turn.
 */
package com.norvofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import com.google.gson.Gson;
import com.norvofen.football.BackendRunner;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.news.model.FeaturedStory;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsRowGroup;
import com.norvofen.news.ui.NewsListFeaturedStoryPartDefinition;
import com.norvofen.news.ui.NewsListMultipleItemInColumnPartDefinition;
import com.norvofen.news.ui.instant.GenericViewComponent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Rows of the news list and the article page, bound as the list binds them, and bound again on recycling. */
@RunWith(BackendRunner.class)
public class NewsPartsTest {
    /**
     * The Robolectric application is the context for every inflated layout and for its FrameLayout
     * parent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Prepares and binds the definition's row for the group into a new holder, as the list does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private RecyclerView.ViewHolder bind(SinglePartDefinition definition, Object item) {
        RecyclerView.ViewHolder holder = definition.getViewLayout().createLayout(app, new FrameLayout(app));
        Binder binder = definition.createBinder(item);
        binder.prepare(null);
        binder.bind(holder);
        return holder;
    }

    private static int background(View view, int imageId) {
        // A view with no background counts as Color.TRANSPARENT (0); any background other than a
        // ColorDrawable throws ClassCastException, which fails the test.
        return view.findViewById(imageId).getBackground() == null ? Color.TRANSPARENT
                : ((ColorDrawable) view.findViewById(imageId).getBackground()).getColor();
    }

    @Test
    public void featuredStoriesEachKeepTheirOwnColor() {
        Gson gson = new Gson();
        List<FeaturedStory> stories = List.of(
                gson.fromJson("{\"title\":\"Final tickets\",\"backgroundColor\":\"#112233\"}", FeaturedStory.class),
                gson.fromJson("{\"title\":\"Fan zones\",\"backgroundColor\":\"deep-sea\"}", FeaturedStory.class));
        View row = bind(new NewsListFeaturedStoryPartDefinition(stories), null).itemView;
        // Six hex digits carry no alpha, so #112233 is expected back as the opaque 0xFF112233.
        assertEquals(0xFF112233, background(row.findViewById(R.id.story_container_1), R.id.imageView));
        // "deep-sea" is no color, so the second image must stay without a background rather than
        // take the first story's color.
        assertEquals(Color.TRANSPARENT, background(row.findViewById(R.id.story_container_2), R.id.imageView));
    }

    @Test
    public void aColumnItemWhoseColorCannotBeReadHasNone() {
        NewsRowGroup group = new NewsRowGroup();
        List<NewsItem> news = new ArrayList<>();
        news.add(new Gson().fromJson("{\"title\":\"Big screens\",\"bgc\":\"deep-sea\"}", NewsItem.class));
        group.setNews(news);
        // The group is passed both to the definition and as the bound item; its one news item has
        // the unreadable bgc.
        View row = bind(new NewsListMultipleItemInColumnPartDefinition(group, 360), group).itemView;
        assertEquals(Color.TRANSPARENT, background(row, R.id.imageView));
    }

    @Test
    public void aRecycledTextRowLosesTheTapOfTheRowBefore() {
        List<String> taps = new ArrayList<>();
        GenericViewComponent readInWeb = new GenericViewComponent("Read in Web", R.layout.layout_inews_open_in_web);
        readInWeb.setListener(v -> taps.add("web"));
        GenericViewComponent plain = new GenericViewComponent("Share this", R.layout.layout_inews_open_in_web);
        GenericViewComponent.ComponentDefinition definition = new GenericViewComponent.ComponentDefinition(R.layout.layout_inews_open_in_web);
        RecyclerView.ViewHolder holder = definition.getViewLayout().createLayout(app, new FrameLayout(app));
        // Both binders fill the same holder, as happens when a row is recycled, and the second
        // component has no listener set.
        definition.newBinder(readInWeb).bind(holder);
        definition.newBinder(plain).bind(holder);
        // A tap after the second bind must not reach the first component's listener, so taps stays
        // empty.
        holder.itemView.findViewById(R.id.button).performClick();
        assertTrue(taps.isEmpty());
    }
}
