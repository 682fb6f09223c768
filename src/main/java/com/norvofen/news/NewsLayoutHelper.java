/*
 * Splits a flat news list into display rows and picks a layout for each row. groupNews chooses a
 * phone or tablet strategy by width. Each strategy copies the input, repeatedly moves items from
 * the head of the copy into a new row, and counts plain rows so that a special row is tried at
 * intervals. Two special layout types alternate through a counter kept modulo 2, and whether an
 * item has a non-empty image URL drives both pairing and layout choice.
 */
package com.norvofen.news;

import android.text.TextUtils;

import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsRowGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NewsLayoutHelper {
    /**
     * Categories that always qualify an item for the large-image row on phones.
     */
    private static final Set<String> specialCategories = new HashSet<String>();

    static {
        specialCategories.add("SPORTS");
        specialCategories.add("ENTERTAINMENT");
    }

    private static int countTrue(boolean[] array) {
        int counter = 0;
        for (boolean b : array) {
            if (b) counter++;
        }
        return counter;
    }

    /**
     * Stable partition: items with a non-empty image URL keep their order and come before the
     * imageless ones, which also keep theirs.
     */
    private static List<NewsItem> sortWithImagesFirst(final List<NewsItem> newsList) {
        List<NewsItem> withImages = new ArrayList<NewsItem>();
        List<NewsItem> noImages = new ArrayList<NewsItem>();

        for (NewsItem newsItem : newsList) {
            if (!TextUtils.isEmpty(newsItem.getImage_url())) {
                withImages.add(newsItem);
            } else {
                noImages.add(newsItem);
            }
        }
        withImages.addAll(noImages);
        return withImages;
    }

    /**
     * Widths under 500 dp use phone rows; 500 and above use tablet rows.
     */
    public static List<NewsRowGroup> groupNews(final List<NewsItem> newsList, int widthDp) {
        if (widthDp < 500)
            return buildSimpleRows(newsList, true, true);
        else
            return buildComplexRows(newsList, true, true);
    }

    // for phones
    private static List<NewsRowGroup> buildSimpleRows(final List<NewsItem> newsList, boolean mixSimilarRows, boolean optimizeHorizontalRows) {
        List<NewsRowGroup> newsRows = new ArrayList<NewsRowGroup>();
        // Working on a copy leaves the caller's list untouched; items are removed as they are
        // placed, so the loop ends once every item is in a row.
        List<NewsItem> inputNews = new LinkedList<NewsItem>(newsList); // clone the list

        int horizontalRows = 0;
        int verticalRows = 0;
        // Set after the third plain row. While set, each row tries to become special, and the flag
        // stays set until one attempt succeeds.
        boolean specialRowDue = false;
        while (inputNews.size() > 0) {
            NewsItem newsItem1 = null, newsItem2 = null;
            Boolean item1Image = null, item2Image = null;
            newsItem1 = inputNews.get(0);
            item1Image = !TextUtils.isEmpty(newsItem1.getImage_url());

            if (inputNews.size() > 1) {
                newsItem2 = inputNews.get(1);
                item2Image = !TextUtils.isEmpty(newsItem2.getImage_url());
            }

            // create a default row
            NewsRowGroup newsRow = new NewsRowGroup();
            newsRows.add(newsRow);
            newsRow.getNews().add(newsItem1);
            // Every row starts as a single item holding the head of the queue.
            inputNews.remove(newsItem1);
            newsRow.setLayoutType(NewsRowGroup.LayoutType.SINGLE_ITEM);

            // after enough plain rows, alternate between a horizontal pair and a large featured item
            if (specialRowDue) {
                // horizontalRows is 0 or 1 here and selects the special type that is due: 0 asks
                // for a large-image row, 1 for a horizontal pair. A pair forms only when both head
                // items have images; otherwise the row stays single and specialRowDue stays true
                // for the next row. With no second item, the large-image branch is tried instead.
                if (horizontalRows != 0 && newsItem2 != null) {
                    if (item1Image && item2Image) {
                        newsRow.getNews().add(newsItem2);
                        inputNews.remove(newsItem2);
                        newsRow.setLayoutType(NewsRowGroup.LayoutType.HORIZONTAL);
                        horizontalRows++;
                        specialRowDue = false;
                        verticalRows = 0;
                    }
                } else {
                    // try to check if the item is featured one allow it
                    if (isFeatured(newsItem1)) {
                        newsRow.setLayoutType(NewsRowGroup.LayoutType.SINGLE_ITEM_LARGE_IMAGE);
                        horizontalRows++;
                        specialRowDue = false;
                        verticalRows = 0;
                    }
                }

                // Example: after a large-image row horizontalRows is 1, and after the following
                // pair it wraps from 2 to 0, so the two special types alternate.
                horizontalRows %= 2;
            }

            // After a special row verticalRows is 0 before this increment, so two plain rows pass
            // before the next attempt; the first attempt comes at row 4.
            verticalRows++;
            if (verticalRows > 2) {
                specialRowDue = true;
            }
        }

        return newsRows;
    }

    /**
     * Featured means a listed category or a similar-news count from 0 to 24; e.g. a count of 10
     * qualifies, while -1 or 30 qualifies only through the category.
     */
    private static boolean isFeatured(NewsItem newsItem1) {
        return specialCategories.contains(newsItem1.getCategory()) || (newsItem1.getTotalSimilarNewsCount() >= 0 && newsItem1.getTotalSimilarNewsCount() < 25);
    }


    // for tablets
    private static List<NewsRowGroup> buildComplexRows(final List<NewsItem> newsList, boolean mixSimilarRows, boolean optimizeHorizontalRows) {
        List<NewsRowGroup> newsRows = new ArrayList<NewsRowGroup>();

        List<NewsItem> inputNews = new LinkedList<NewsItem>(newsList); // clone the list

        // continue until you run out of news
        int horizontalRows = 0;
        int verticalRows = 0;
        boolean specialRowDue = false;
        while (inputNews.size() > 0) {
            NewsItem newsItem1 = null, newsItem2 = null, newsItem3 = null;
            Boolean item1Image = null, item2Image = null, item3Image = null;

            newsItem1 = inputNews.get(0);
            item1Image = !TextUtils.isEmpty(newsItem1.getImage_url());

            if (inputNews.size() > 1) {
                newsItem2 = inputNews.get(1);
                item2Image = !TextUtils.isEmpty(newsItem2.getImage_url());
            }

            if (inputNews.size() > 2) {
                newsItem3 = inputNews.get(2);
                item3Image = !TextUtils.isEmpty(newsItem3.getImage_url());
            }

            // The default pair row is used when no special row is due or when fewer than three
            // items remain, so a due special row waits until three are available.
            if (!specialRowDue || newsItem3 == null) {
                // create a default horizontal layout
                NewsRowGroup newsRow = new NewsRowGroup();
                newsRows.add(newsRow);
                newsRow.getNews().add(newsItem1);
                inputNews.remove(newsItem1);

                // Items pair only when both or neither have an image. Otherwise up to the first
                // ten remaining items, starting with newsItem2 at index 0, are scanned for one
                // that matches newsItem1's image state, and the first match joins the row. With no
                // match the row holds newsItem1 alone.
                if (newsItem2 != null) {
                    if ((item1Image && item2Image) || (!item1Image && !item2Image)) {
                        newsRow.getNews().add(newsItem2);
                        inputNews.remove(newsItem2);
                    } else {
                        // we need to find similar index among the next few items
                        boolean similar = item1Image;
                        for (int index = 0; index < inputNews.size() && index < 10; index++) {
                            NewsItem item = inputNews.get(index);
                            boolean thisItemHasImage = !TextUtils.isEmpty(item.getImage_url());
                            if (similar == thisItemHasImage) {
                                newsRow.getNews().add(item);
                                inputNews.remove(item);
                                break;
                            }
                        }
                    }
                }
            } else {
                // create a default vertical layout
                NewsRowGroup newsRow = new NewsRowGroup();
                newsRows.add(newsRow);

                newsRow.getNews().add(newsItem1);
                newsRow.getNews().add(newsItem2);
                newsRow.getNews().add(newsItem3);
                // sort the news list with news with images first
                newsRow.setNews(sortWithImagesFirst(newsRow.getNews()));
                inputNews.remove(newsItem1);
                inputNews.remove(newsItem2);
                inputNews.remove(newsItem3);
                // Layout by image count: no images gives HORIZONTAL and leaves horizontalRows
                // unchanged; one or two missing gives ONE_N_TWO_IMAGE; all three with images
                // alternates, ONE_N_TWO_IMAGE when horizontalRows is 0 and HORIZONTAL when it is
                // 1. Any row with at least one image advances the counter.
                int trueCount = countTrue(new boolean[]{item1Image, item2Image, item3Image});
                NewsRowGroup.LayoutType type = null;
                int noImages = 3 - trueCount;
                if (noImages == 3) {
                    type = NewsRowGroup.LayoutType.HORIZONTAL;
                } else {
                    if (noImages > 0) {
                        type = NewsRowGroup.LayoutType.ONE_N_TWO_IMAGE;
                    } else if (horizontalRows == 1) {
                        type = NewsRowGroup.LayoutType.HORIZONTAL;
                    } else {
                        type = NewsRowGroup.LayoutType.ONE_N_TWO_IMAGE;
                    }
                    horizontalRows++;
                }
                horizontalRows %= 2;

                newsRow.setLayoutType(type);

                specialRowDue = false;
            }

            // Unlike the phone path, the counter resets as soon as the flag is set. Rows 1-3 are
            // default, row 4 is special, rows 5-6 are default and row 7 is special, as long as
            // three items remain.
            verticalRows++;
            if (verticalRows > 2) {
                specialRowDue = true;
                verticalRows = 0;
            }
        }
        return newsRows;
    }
}
