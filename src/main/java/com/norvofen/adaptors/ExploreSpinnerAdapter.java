package com.norvofen.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows of items and section headers. Headers can't be picked, indented items are shifted
 * right in the drop-down, and a top-level spinner (one shown in a toolbar) draws its selected text
 * in white.
 */
public class ExploreSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final boolean topLevel;
    private final List<Item> items = new ArrayList<>();

    public ExploreSpinnerAdapter(Context context, boolean topLevel) {
        this.inflater = LayoutInflater.from(context);
        this.topLevel = topLevel;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(String tag, String title, boolean indented, int color) {
        items.add(new Item(false, title, indented, color));
        notifyDataSetChanged();
    }

    public void addHeader(String title) {
        items.add(new Item(true, title, false, 0));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).header;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(items.get(position).title);
        if (topLevel) {
            textView.setTextColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        Item item = items.get(position);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(item.header ? item.title.toUpperCase() : item.title);
        textView.setTypeface(null, item.header ? Typeface.BOLD : Typeface.NORMAL);
        textView.setEnabled(!item.header);
        if (item.color != 0) {
            textView.setTextColor(item.color);
        }
        int padding = view.getPaddingRight();
        view.setPadding(item.indented ? padding * 2 : padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        return view;
    }

    private static class Item {
        private final boolean header;
        private final String title;
        private final boolean indented;
        private final int color;

        Item(boolean header, String title, boolean indented, int color) {
            this.header = header;
            this.title = title;
            this.indented = indented;
            this.color = color;
        }
    }
}
