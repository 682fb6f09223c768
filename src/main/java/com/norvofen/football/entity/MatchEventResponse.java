package com.norvofen.football.entity;

import java.util.List;

/**
 * Value of match_event_2018_<id>.
 */
public class MatchEventResponse {
    private List<MatchEvent> events;

    public List<MatchEvent> getEvents() {
        return events;
    }
}
