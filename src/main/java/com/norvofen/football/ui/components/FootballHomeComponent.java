/*
 * Defines the contract each home-screen section meets: it hands out a multirow part definition
 * that renders it and a type key string, with the constants here listing the section keys.
 */
package com.norvofen.football.ui.components;

import com.norvofen.library.multirow.PartDefinition;

public interface FootballHomeComponent<P extends PartDefinition<FootballHomeComponent>> {
    String HOME_FAVOURITES_COMPONENT = "favourites_component";
    String HOME_POPULAR_PLAYERS_COMPONENT = "popular_players_component";
    String HOME_NEWS_COMPONENT = "news_component";
    String HOME_STATS_COMPONENT = "stats_component";
    String HOME_LIVE_COMPONENT = "live_component";
    String HOME_UPCOMING_COMPONENT = "upcoming_component";
    String HOME_RECENT_COMPONENT = "recent_component";

    String HOME_PADDING_COMPONENT = "padding_component";

    P getPartDefinition();

    String getType();
}
