package com.norvofen.football.entity;

import com.norvofen.football.Match;

import java.util.List;

/**
 * What the Home tab shows; stats and popular players come from homeData_2018.
 */
public class FootballHomeData {

    private List<Match> liveMatch;
    private List<Match> matchResults;
    private List<Match> upcomingMatches;
    private List<Stats> stats;
    private List<Player> popularPlayers;

    public List<Match> getLiveMatch() {
        return liveMatch;
    }

    public void setLiveMatch(List<Match> liveMatch) {
        this.liveMatch = liveMatch;
    }

    public List<Match> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(List<Match> matchResults) {
        this.matchResults = matchResults;
    }

    public List<Match> getUpcomingMatches() {
        return upcomingMatches;
    }

    public void setUpcomingMatches(List<Match> upcomingMatches) {
        this.upcomingMatches = upcomingMatches;
    }

    public List<Stats> getStats() {
        return stats;
    }

    public void setStats(List<Stats> stats) {
        this.stats = stats;
    }

    public List<Player> getPopularPlayers() {
        return popularPlayers;
    }

    public void setPopularPlayers(List<Player> popularPlayers) {
        this.popularPlayers = popularPlayers;
    }
}
