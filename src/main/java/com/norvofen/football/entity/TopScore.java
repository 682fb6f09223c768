package com.norvofen.football.entity;

/**
 * Goals of one scorer, with the id of the scorer's team.
 */
public class TopScore {
    private int team_id;
    private int score;

    public int getTeam_id() {
        return team_id;
    }

    public int getScore() {
        return score;
    }
}
