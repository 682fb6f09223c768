package com.norvofen.news.model;

import com.norvofen.news.ui.instant.GenericViewComponent;

/**
 * The title row above a group of smart actions: a text row in the given layout.
 */
public class SmartActionHeaderComponent extends GenericViewComponent {

    public SmartActionHeaderComponent(String title, int layoutId) {
        super(title, layoutId);
    }
}
