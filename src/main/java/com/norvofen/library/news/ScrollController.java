/*
 * A single callback that scrolls to a position at a speed per millisecond.
 */
package com.norvofen.library.news;

public interface ScrollController {
    void scrollTo(final int position, float speedPerMillis);
}
