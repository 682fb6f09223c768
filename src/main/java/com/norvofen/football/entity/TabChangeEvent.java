package com.norvofen.football.entity;

/**
 * Bus event asking the main screen to show the page with the given untranslated name.
 */
public class TabChangeEvent {
    private final String tabName;

    public TabChangeEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
