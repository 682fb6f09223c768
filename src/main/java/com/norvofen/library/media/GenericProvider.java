package com.norvofen.library.media;

/**
 * A list of media items with a current position.
 */
public interface GenericProvider<T> {
    int getCount();

    T getCurrentItem();

    T getNext();

    int getPosition();

    T getPrevious();

    void setPosition(int position);
}
