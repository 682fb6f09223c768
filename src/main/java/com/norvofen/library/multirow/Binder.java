/*
 * Row binder: MultiRowAdaptor calls prepare, then bind, and onViewRecycled on release.
 */
package com.norvofen.library.multirow;

import android.support.v7.widget.RecyclerView;

public interface Binder<V extends RecyclerView.ViewHolder> {
    void prepare(BinderContext binderContext);

    void bind(V holder);

    void onViewRecycled();
}
