package com.norvofen.football.entity;

/**
 * One team's numbers in group_standing_2018; id is the team's id.
 */
public class GroupStanding {

    private int id;
    private int draw;
    private int goalAgainst;
    private int goalFor;
    private int lost;
    private int match_played;
    private int win;
    private int points;
    private int rank;

    public int getId() {
        return id;
    }

    public int getDraw() {
        return draw;
    }

    public int getGoalAgainst() {
        return goalAgainst;
    }

    public int getGoalFor() {
        return goalFor;
    }

    public int getLost() {
        return lost;
    }

    public int getMatch_played() {
        return match_played;
    }

    public int getWin() {
        return win;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }
}
