/*
 * A part that becomes exactly one row: its binder plus its layout.
 */
package com.norvofen.library.multirow;

import android.support.v7.widget.RecyclerView;

public interface SinglePartDefinition<T, V extends RecyclerView.ViewHolder> extends PartDefinition<T> {
    Binder<V> createBinder(T t);

    ViewLayout<V> getViewLayout();
}
