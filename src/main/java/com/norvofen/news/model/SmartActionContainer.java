package com.norvofen.news.model;

import java.util.List;

/**
 * A titled group of smart actions, e.g. {"title": "...", "actions": [...]}.
 */
public class SmartActionContainer {
    private String title;
    private List<SmartAction> actions;

    public String getTitle() {
        return title;
    }

    public List<SmartAction> getActions() {
        return actions;
    }
}
