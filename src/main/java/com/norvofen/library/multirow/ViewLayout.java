/*
 * Row layout whose getLayout value doubles as the adaptor's view type when matching holders are
 * created.
 */
package com.norvofen.library.multirow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ViewLayout<V extends RecyclerView.ViewHolder> {
    int getLayout();

    RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent);
}
