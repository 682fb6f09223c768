package com.norvofen.football.entity;

import java.util.List;

/**
 * The value of match_summary_2018.
 */
public class MatchSummaryResponse {

    private List<MatchSummary> summaries;

    public List<MatchSummary> getSummaries() {
        return summaries;
    }
}
