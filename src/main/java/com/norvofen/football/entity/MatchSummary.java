/*
 * Carries one match's state: the two team ids and scores, a status code from the three constants,
 * a description, elapsed time, the tweeterWidgetId and tweeterHashTag strings, and penalty
 * shootout scores. It is a plain holder with getters and setters and no logic.
 */
package com.norvofen.football.entity;

public class MatchSummary
{
    /**
     * match_status is compared against these codes, but setMatch_status accepts any string without
     * checking it.
     */
    public static final String NOT_STARTED = "NS";
    public static final String IN_PROGRESS = "IP";
    public static final String OVER = "OVER";

    private int match_id;
    private int team1_id;
    private int team2_id;
    private int team1_score;
    private int team2_score;
    private String match_status;
    private String match_desc;
    private int time_elapsed;
    private String tweeterWidgetId;
    private String tweeterHashTag;
    //shootout info
    private int team1PenaltyScore = -1;
    /**
     * Both penalty scores start at -1, a value no real score can take, so a -1 reading means no
     * shootout score was recorded rather than a score of 0.
     */
    private int team2PenaltyScore = -1;

    public String getMatch_desc()
    {
        return match_desc;
    }

    public int getMatch_id()
    {
        return match_id;
    }

    public String getMatch_status()
    {
        return match_status;
    }

    /**
     * Returns -1 unless a shootout score has been stored.
     */
    public int getTeam1PenaltyScore()
    {
        return team1PenaltyScore;
    }

    public int getTeam1_id()
    {
        return team1_id;
    }

    public int getTeam1_score()
    {
        return team1_score;
    }

    /**
     * Returns -1 unless a shootout score has been stored, as with team1.
     */
    public int getTeam2PenaltyScore()
    {
        return team2PenaltyScore;
    }

    public int getTeam2_id()
    {
        return team2_id;
    }

    public int getTeam2_score()
    {
        return team2_score;
    }

    public int getTime_elapsed()
    {
        return time_elapsed;
    }

    public String getTweeterHashTag()
    {
        return tweeterHashTag;
    }

    public String getTweeterWidgetId()
    {
        return tweeterWidgetId;
    }

    public void setMatch_desc(String match_desc)
    {
        this.match_desc = match_desc;
    }

    public void setMatch_id(int match_id)
    {
        this.match_id = match_id;
    }

    public void setMatch_status(String match_status)
    {
        this.match_status = match_status;
    }

    public void setTeam1_id(int team1_id)
    {
        this.team1_id = team1_id;
    }

    public void setTeam1_score(int team1_score)
    {
        this.team1_score = team1_score;
    }

    public void setTeam2_id(int team2_id)
    {
        this.team2_id = team2_id;
    }

    public void setTeam2_score(int team2_score)
    {
        this.team2_score = team2_score;
    }

    public void setTime_elapsed(int time_elapsed)
    {
        this.time_elapsed = time_elapsed;
    }

    public void setTweeterHashTag(String tweeterHashTag)
    {
        this.tweeterHashTag = tweeterHashTag;
    }

    public void setTweeterWidgetId(String tweeterWidgetId)
    {
        this.tweeterWidgetId = tweeterWidgetId;
    }
}
