/*
 * Turns each list item into one or more RecyclerView rows. convert maps an item to a part
 * definition, groups are flattened into single parts, and each single part yields a row that pairs
 * its binder with its view layout. mBinderViewLayout is the flat row list the RecyclerView sees,
 * mItemToBinderMapping records which rows belong to which item, and mViewTypeLookup maps each
 * layout value to the layout that creates its holder. With infinite scrolling on, a loading row is
 * kept as the last row. setItems rebuilds everything, while addItems, addItemsAt, removeItem and
 * notifyItemChanged edit the rows and notify RecyclerView.
 */
package com.norvofen.library.multirow;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.library.multirow.ui.LoadingProgressPartDefinition;
import com.norvofen.library.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is for hybrid list, which can have multiple view layout with different structure and binding
 */
public abstract class MultiRowAdaptor<T, P extends PartDefinition> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set while a loading row is in the list; setupInfiniteScrollingView moves it back to the end
     * after rows are appended.
     */
    BinderViewLayout mProgressBinderViewLayout = null;
    private BinderContext mBinderContext;
    private List<BinderViewLayout> mBinderViewLayout = new ArrayList<>();
    /**
     * HashMap keyed by the items' own equals and hashCode, so T needs consistent versions of both,
     * and equal items share one entry.
     */
    private Map<T, List<BinderViewLayout>> mItemToBinderMapping = new HashMap<>();
    /**
     * The first layout registered for a layout value wins; later parts with the same value get
     * their holders from it.
     */
    private SparseArray<ViewLayout> mViewTypeLookup = new SparseArray<>();
    private List<T> mItems = new ArrayList<>();
    private boolean mInfiniteScrolling = false;

    public MultiRowAdaptor() {
        mBinderContext = new BinderContext(this);
    }

    private ChangeEvent diff(List<BinderViewLayout> oldItems, List<BinderViewLayout> newItems) {
        int right = 0;
        for (int left = 0; left < oldItems.size(); left++) {
            Class<?> leftClass = oldItems.get(left).getBinder().getClass();
            Class<?> rightClass = newItems.get(right).getBinder().getClass();

            if (!leftClass.equals(rightClass)) {
                for (int j = right + 1; j < newItems.size(); j++) {
                    if (leftClass.equals(newItems.get(j).getBinder().getClass())) {
                        notifyItemInserted(right);
                        LogUtils.log("Multirow", "Added new on right : " + right + " : " + j);
                        return null;
                    }
                }
                notifyItemRemoved(left);
                LogUtils.log("Multirow", "Missing item on left : " + left);
            } else {
                right++;
            }
        }
        return null;
    }

    /**
     * Flattens depth-first, in definition order, so a group [A, group[B], C] yields A, B, C.
     * Definitions that are neither single nor group are dropped.
     */
    private List<SinglePartDefinition> getSinglePartDefinitions(T t) {
        List<SinglePartDefinition> singlePartDefinitions = new ArrayList<>();
        P partDefinition = convert(t);
        LinkedList<PartDefinition> queue = new LinkedList<>();
        queue.addLast(partDefinition);
        while (queue.size() > 0) {
            PartDefinition definition = queue.removeFirst();
            if (definition instanceof SinglePartDefinition) {
                singlePartDefinitions.add((SinglePartDefinition) definition);
                continue;
            }
            if (definition instanceof GroupPartDefinition) {
                List<PartDefinition<T>> singleGroupResult = ((GroupPartDefinition) definition)
                        .getPartDefinitions(t);
                // The group's parts go first in the queue, ahead of the group's later siblings.
                int at = 0;
                for (PartDefinition childDefinition : singleGroupResult) {
                    queue.add(at++, childDefinition);
                }
            }
        }
        return singlePartDefinitions;
    }

    /**
     * When enabled, builds the loading row once, registers its layout, and moves the row to the
     * end by a remove followed by an add, because createBinder appends new rows after it. When
     * disabled, drops the row and forgets it, so enabling again later builds a new one.
     */
    private void setupInfiniteScrollingView() {
        if (mInfiniteScrolling) {
            if (mProgressBinderViewLayout == null) {
                LoadingProgressPartDefinition progressDefinition = new LoadingProgressPartDefinition();
                ViewLayout<LoadingProgressPartDefinition.BodyView> viewLayout = progressDefinition.getViewLayout();
                if (mViewTypeLookup.get(viewLayout.getLayout()) == null) {
                    mViewTypeLookup.put(viewLayout.getLayout(), viewLayout);
                }
                Binder binder = progressDefinition.newBinder("Loading..");
                mProgressBinderViewLayout = new BinderViewLayout(binder, viewLayout);
            }
            mBinderViewLayout.remove(mProgressBinderViewLayout);
            mBinderViewLayout.add(mProgressBinderViewLayout);
        } else {
            if (mProgressBinderViewLayout != null) {
                mBinderViewLayout.remove(mProgressBinderViewLayout);
                mProgressBinderViewLayout = null;
            }
        }
    }

    /**
     * Replaces one item's rows and refreshes the whole list. The old rows are treated as one
     * contiguous run that starts at the first of them. For rows [a0, b0, b1, c0], with b now
     * giving three parts, startIndex is 1, two removals leave [a0, c0], and the new rows go in at
     * 1, 2 and 3. An item with no rows yet gets its rows just before the current last row.
     */
    private void updateBinder(T t) {
        int index = 0;
        List<SinglePartDefinition> singlePartDefinitions = getSinglePartDefinitions(t);
        List<BinderViewLayout> binderViewLayouts = mItemToBinderMapping.get(t);
        int startIndex = mBinderViewLayout.size() - 1;
        if (binderViewLayouts != null) {
            // Remove old entries
            startIndex = mBinderViewLayout.indexOf(binderViewLayouts.get(0));
            for (int i = 0; i < binderViewLayouts.size(); i++) {
                // Removing at the same index works because each removal shifts the next old row
                // into that slot.
                mBinderViewLayout.remove(startIndex);
            }
        }
        List<BinderViewLayout> singleItems = new ArrayList<>();
        for (SinglePartDefinition singlePartDefinition : singlePartDefinitions) {
            ViewLayout viewLayout = singlePartDefinition.getViewLayout();
            if (mViewTypeLookup.get(viewLayout.getLayout()) == null) {
                mViewTypeLookup.put(viewLayout.getLayout(), viewLayout);
            }
            Binder binder = singlePartDefinition.createBinder(t);
            BinderViewLayout binderViewLayout = new BinderViewLayout(binder, viewLayout);
            mBinderViewLayout.add(startIndex + index, binderViewLayout);

            singleItems.add(binderViewLayout);
            index++;
        }
        mItemToBinderMapping.put(t, singleItems);
        notifyDataSetChanged();
    }

    /**
     * positionStart is the row count before appending. When a progress row existed, it was last
     * and is moved back to the end, so new rows start one earlier. For example, 4 rows plus
     * progress gives 5, and the new rows begin at 4. Every row from there on is notified as
     * inserted, but for a progress row that stays.
     */
    public void addItems(List<T> items) {
        mItems.addAll(items);
        int positionStart = mBinderViewLayout.size();
        boolean hadProgress = mProgressBinderViewLayout != null;
        createBinder(items);
        setupInfiniteScrollingView();
        if (hadProgress) {
            positionStart--;
            if (!mInfiniteScrolling) {
                // The old progressbar view is there is remove it
                notifyItemRemoved(positionStart);
            }
        }
        // Take 4 data rows plus the loading row, and two new one-row items. positionStart 5
        // becomes 4, the list grows to 7 with the loading row last, and 7 - 4 - 1 = 2 rows are
        // reported. If infinite scrolling was only just enabled, keptProgress is 0, so the new
        // loading row counts as inserted.
        int keptProgress = hadProgress && mInfiniteScrolling ? 1 : 0;
        notifyItemRangeInserted(positionStart, mBinderViewLayout.size() - positionStart - keptProgress);
    }

    /**
     * Every existing item at index or later is removed, with notifications, and appended to the
     * given list, which addItems then adds at the end. For [A, B, C], index 1 and [X], C and then
     * B are removed, the list becomes [X, B, C], and the result is [A, X, B, C]. The caller's list
     * is changed in place, and an index past the end simply appends.
     */
    public void addItemsAt(int index, List<T> items) {
        // Remove all items greater than index
        List<T> combinedItems = new ArrayList<>();
        for (int i = mItems.size() - 1; i >= index; i--) {
            T t = mItems.get(i);
            combinedItems.add(0, t);
            removeItem(t);
        }
        items.addAll(combinedItems);
        // Add new item
        addItems(items);
    }

    public abstract P convert(T t);

    /**
     * Appends each item's rows to the end of the row list and records them. It does not touch
     * mItems or notify RecyclerView; addItems and setItems handle those steps and then reposition
     * the loading row.
     */
    public void createBinder(List<T> items) {
        for (T t : items) {
            List<BinderViewLayout> singleItems = new ArrayList<>();
            List<SinglePartDefinition> singlePartDefinitions = getSinglePartDefinitions(t);
            for (SinglePartDefinition singlePartDefinition : singlePartDefinitions) {
                ViewLayout viewLayout = singlePartDefinition.getViewLayout();
                if (mViewTypeLookup.get(viewLayout.getLayout()) == null) {
                    mViewTypeLookup.put(viewLayout.getLayout(), viewLayout);
                }
                Binder binder = singlePartDefinition.createBinder(t);
                BinderViewLayout binderViewLayout = new BinderViewLayout(binder, viewLayout);
                mBinderViewLayout.add(binderViewLayout);
                singleItems.add(binderViewLayout);
            }
            mItemToBinderMapping.put(t, singleItems);
        }
    }

    @Override
    public int getItemCount() {
        return mBinderViewLayout.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout value is the view type, so rows with the same layout share recycled holders.
        return mBinderViewLayout.get(position).getViewLayout().getLayout();
    }

    public List<T> getItems() {
        return mItems;
    }

    public void notifyItemChanged(T t) {
        updateBinder(t);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Binder binder = mBinderViewLayout.get(position).getBinder();
        binder.prepare(mBinderContext);
        binder.bind(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewLayout viewLayout = mViewTypeLookup.get(viewType);
        return viewLayout.createLayout(parent.getContext(), parent);
    }

    /**
     * Tells every row's binder it has been recycled and clears all state. The context is dropped,
     * so any later bind passes null to prepare.
     */
    public void onDestroy() {
        // TODO : call this in the release of activity/fragment
        LogUtils.log("MultirowAdaptor", "OnDestroy");
        for (BinderViewLayout binderViewLayout : mBinderViewLayout) {
            binderViewLayout.binder.onViewRecycled();
        }
        mBinderViewLayout.clear();
        mItemToBinderMapping.clear();
        mBinderContext = null;
        mViewTypeLookup.clear();
        mItems.clear();
    }

    public void onRowClick(T t, View v, Bundle bundle) {

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // RecyclerView reports -1 (NO_POSITION) for a holder no longer tied to a row, so the range
        // check comes before reaching the row's binder.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < mBinderViewLayout.size()) {
            mBinderViewLayout.get(holder.getAdapterPosition()).getBinder().onViewRecycled();
        }
    }

    /**
     * Removes each of the item's rows, wherever the earlier items' rows put them.
     */
    public void removeItem(T t) {
        int index = mItems.indexOf(t);
        if (index > -1) {
            mItems.remove(index);
            // Each row's index is looked up again because every removal shifts the rows after it,
            // and each removal is notified at its index at that moment.
            for (BinderViewLayout row : mItemToBinderMapping.remove(t)) {
                int rowIndex = mBinderViewLayout.indexOf(row);
                mBinderViewLayout.remove(rowIndex);
                notifyItemRemoved(rowIndex);
            }
        }
    }

    public void setInfiniteScrolling(boolean infiniteScrolling) {
        // Only records the flag; the loading row is added or dropped at the next addItems or
        // setItems.
        mInfiniteScrolling = infiniteScrolling;
        //TODO : need to handle it dynamically
    }

    /**
     * Resets every structure, including the view types and the loading row, rebuilds rows for the
     * new list, and lets setupInfiniteScrollingView add a fresh loading row when enabled.
     */
    public void setItems(List<T> list) {
        mItems.clear();
        mBinderViewLayout.clear();
        mItemToBinderMapping.clear();
        mViewTypeLookup.clear();
        mProgressBinderViewLayout = null;
        mItems.addAll(list);
        createBinder(mItems);
        setupInfiniteScrollingView();
        notifyDataSetChanged();
    }

    private static class ChangeEvent {
    }

    /**
     * There is no equals override, so indexOf and remove on the row list match this exact object,
     * which lets an item's rows be found by identity.
     */
    public static class BinderViewLayout {
        private final Binder binder;
        private final ViewLayout viewLayout;

        public BinderViewLayout(Binder binder, ViewLayout viewLayout) {
            this.binder = binder;
            this.viewLayout = viewLayout;
        }

        public Binder getBinder() {
            return binder;
        }

        public ViewLayout getViewLayout() {
            return viewLayout;
        }
    }
}
