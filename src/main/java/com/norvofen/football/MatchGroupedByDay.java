package com.norvofen.football;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The matches of one day, in kickoff order.
 */
public class MatchGroupedByDay {

    private Date date;
    private final List<Match> matches = new ArrayList<Match>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Match> getMatches() {
        return matches;
    }
}
